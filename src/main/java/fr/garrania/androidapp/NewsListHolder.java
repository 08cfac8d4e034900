package fr.garrania.androidapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

/**
 * ViewHolder for one news card showing vignette, title, date, categories, comments and visits; a
 * click opens NewsDetailActivity.
 */
public class NewsListHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private ImageView imgVignette;
    private TextView textNewsTitle;
    private TextView textDate;
    private TextView textCategory;
    private TextView textComments;
    private TextView textVisits;

    public News mNews;
    public View view;

    /**
     * Constructor of [NewsListHolder]
     * @param itemView The view of each item in the news list
     */
    public NewsListHolder(View itemView) {
        super(itemView);
        view = itemView;
        context = itemView.getContext();

        imgVignette = (ImageView) itemView.findViewById(R.id.news_vignette);
        textNewsTitle = (TextView) itemView.findViewById(R.id.news_title);
        textDate = (TextView) itemView.findViewById(R.id.news_date);
        textCategory = (TextView) itemView.findViewById(R.id.news_category);
        textComments = (TextView) itemView.findViewById(R.id.news_comments);
        textVisits = (TextView) itemView.findViewById(R.id.news_visits);

        // The font is loaded once per holder, not on every bind.
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "fonts/Guilty Treasure.otf");
        textNewsTitle.setTypeface(myCustomFont);
    }

    /**
     * Fonction which binds all UI elements to [news]
     * @param news The news with all the informations
     *             to display
     */
    public void bind(News news) {
        // Kept in a field so the click listener opens the news last bound to this recycled holder.
        mNews = news;

        textNewsTitle.setText(news.getTitle());
        textCategory.setText(news.getCategories());
        // Concatenation passes a String; setText(int) would look the number up as a resource id.
        textComments.setText("" + news.getComments());

        textVisits.setText(news.getVisits() + " vue(s)");

        // Only the day is shown here, as dd/MM/yyyy; the detail screen adds the time. An unset date
        // shows nothing.
        String formatDate = news.getDateUpdate() == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(news.getDateUpdate());
        textDate.setText(formatDate);

        Picasso.with(imgVignette.getContext()).load(news.getVignette()).centerCrop().fit().into(imgVignette);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // Same "news_id" key that NewsDetailActivity reads in onCreate.
                intent.putExtra("news_id", mNews.getId());
                context.startActivity(intent);
            }
        });
    }
}
