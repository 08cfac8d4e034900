/*
 * Reads the serialized News from the intent and adds one ImageView per image URL to a vertical
 * LinearLayout, each one filled by Picasso.
 */
package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

/**
 * Shows every image of the news under the extra "news", one below the other.
 */
public class NewsDetailGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_gallery);

        News news = (News) getIntent().getSerializableExtra("news");
        LinearLayout gallery = (LinearLayout) findViewById(R.id.news_gallery);
        for (String url : news.getImages()) {
            ImageView image = new ImageView(this);
            // Keeps each picture's aspect ratio as its height follows the loaded image.
            image.setAdjustViewBounds(true);
            // Views are added in list order, so the first image sits at the top.
            gallery.addView(image);
            Picasso.with(this).load(url).into(image);
        }
    }
}
