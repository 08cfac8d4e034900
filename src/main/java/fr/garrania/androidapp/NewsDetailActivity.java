/*
 * Shows one news article fetched by id from the web service. onCreate reads the id from the
 * launching intent, sets up the toolbar and starts an asynchronous request. onTaskComplete then
 * receives the JSON, fills the news field and writes the views: vignette, image count with a
 * gallery link, comments, title, HTML body, date and visits. The click listeners it installs read
 * the news field when tapped, so they see the object built in that same callback. Inline images of
 * the body are fetched through getImageHTML() while the body text is converted.
 */
package fr.garrania.androidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity representing a single News detail page.
 * The news is loaded from the web service with the id
 * passed by the [NewsListActivity] when we clicked on a single item
 */
public class NewsDetailActivity extends AppCompatActivity implements TaskCompleted {

    /**
     * The news built from the result of the callWebService() function.
     */
    private News news;

    private boolean zoomOut = false;

    /**
     * The context
     */
    private Context mContext;
    protected Handler handler;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing id still sends a
            // request, for content/news/get/0.
            int value = extras.getInt("news_id");

            Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_default);
            setSupportActionBar(myToolbar);

            setTitle("Actualités");
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            // Setting the StrictMode for all threads
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // permitAll lifts this thread's StrictMode checks, including the one on network
                // access; getImageHTML() downloads body images on whatever thread runs
                // Html.fromHtml in onTaskComplete.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Calling the web service with a query
            callWebService("content/news/get/" + value);

            // These are assigned after the request starts; onTaskComplete and its listeners use
            // mContext, so they rely on the result arriving after onCreate has returned.
            mContext = this;
            mActivity = this;
        } else {
            // Without extras there is no id to load, so the screen closes at once.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen, returning to whatever launched it; the call
        // still falls through to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskComplete(JSONObject JsonResult) {
        try {
            // A missing result array throws and ends in the RuntimeException below; an empty one
            // leaves the screen unfilled. Only the first element is used.
            JSONArray json = JsonResult.getJSONArray("result");
            if(json.length() > 0) {
                JSONObject result = json.getJSONObject(0);

                news = new News();
                news.setId(result.getInt("id"));
                news.setTitle(result.getString("title"));
                news.setBody(result.getString("body"));
                try {
                    JSONObject vignette = result.getJSONObject("vignette");
                    // The image address is the host, filepath and filename joined by slashes:
                    // filepath files/news and filename a.jpg give the host followed by
                    // /files/news/a.jpg.
                    String vignette_url = "https://www.hairsite.example/" + vignette.getString("filepath") + "/" + vignette.getString("filename");
                    news.setVignette(vignette_url);

                    ImageView imgZoom = (ImageView) findViewById(R.id.news_vignette_zoom);
                    // The listener reads news.getVignette() at tap time and hands that address to
                    // the full-screen viewer.
                    imgZoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageFullscreenActivity.class);
                            intent.putExtra("url", news.getVignette());
                            mContext.startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    // A news without a vignette object, or one lacking filepath or filename, gets
                    // the placeholder thumbnail and no zoom button.
                    String vignette_url = "https://www.hairsite.example/files/no-thumb.png";
                    news.setVignette(vignette_url);

                    ImageView imgZoom = (ImageView) findViewById(R.id.news_vignette_zoom);
                    imgZoom.setVisibility(View.GONE);
                }

                ImageView imgVignette = (ImageView) findViewById(R.id.news_vignette);
                Picasso.with(imgVignette.getContext()).load(news.getVignette()).centerCrop().fit()
                        .into(imgVignette);

                // Display the images below the title
                try {
                    // A missing images array lands in the catch below and counts as zero images;
                    // the counter view then keeps the visibility its layout gives it.
                    JSONArray images = result.getJSONArray("images");
                    int nbImages = images.length();
                    news.setNbImages(nbImages);
                    if (nbImages > 0) {
                        TextView newsImg = (TextView) findViewById(R.id.news_images);
                        newsImg.setVisibility(View.VISIBLE);
                        // The counter shows the number after a leading space, " 3" for three
                        // images, and is the tap target that opens the gallery.
                        newsImg.setText(" " + nbImages);

                        ArrayList<String> photos = new ArrayList<>();
                        if (images.length() > 0) {
                            for (int i = 0; i < images.length(); i++) {
                                JSONObject resu = images.getJSONObject(i);
                                String photo_url = "https://www.hairsite.example/" + resu.getString("filepath") + "/" + resu.getString("filename");
                                photos.add(photo_url);
                            }
                            news.setImages(photos);
                        }
                        newsImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, NewsDetailGalleryActivity.class);
                                // The whole News, including the photo address list filled above,
                                // travels to the gallery as an intent extra.
                                intent.putExtra("news", news);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    news.setNbImages(0);
                }

                // visits and comments are required: if either is missing, getInt throws and the
                // RuntimeException below ends the callback with the comments, title, body, date
                // and visits views still unset.
                news.setVisits(result.getInt("visits"));
                // Display the number of comments on that news
                news.setComments(result.getInt("comments"));
                TextView newsComments = (TextView) findViewById(R.id.news_comments);
                newsComments.setText("" + news.getComments());

                TextView newsTitle = (TextView) findViewById(R.id.news_title);
                newsTitle.setText(news.getTitle());
                // The title font is read from the app's assets through mContext, which onCreate
                // has set.
                Typeface myCustomFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Guilty Treasure.otf");
                newsTitle.setTypeface(myCustomFont);

                TextView newsBody = (TextView) findViewById(R.id.news_body);
                // HTML tags in the body are rendered, with inline images resolved by
                // getImageHTML().
                newsBody.setText(Html.fromHtml(news.getBody(), getImageHTML(), null));

                // Display the date of publication
                try {
                    // A missing or unparsable date is only logged; news then holds no date and the
                    // date view below stays empty.
                    JSONObject dateUpdate = result.getJSONObject("dateUpdate");
                    String dateStr = dateUpdate.getString("date");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(dateStr);
                    news.setDateUpdate(date);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TextView newsDate = (TextView) findViewById(R.id.news_date);
                // Shown as dd/MM/yyyy HH:mm followed by " - ", which the visit count continues; an
                // unset date shows nothing.
                if (news.getDateUpdate() != null) {
                    String formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(news.getDateUpdate());
                    newsDate.setText(formatDate + " - ");
                }

                // Display number of visits below the title
                TextView newsVisits = (TextView) findViewById(R.id.news_visits);
                newsVisits.setText(news.getVisits() + " vue(s)");
            }
        } catch (JSONException e) {
            // Any other missing required field is rethrown unchecked, which escapes the callback.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call starts a new WebService whose result comes back to onTaskComplete of this
     * activity.
     */
    protected void callWebService(String query){
        WebService calcul = new WebService(this, query);
        // The task runs in the background; the calling thread does not wait for it.
        calcul.execute();
    }

    /**
     * Returns a new getter on each call. For each img tag, Html.fromHtml passes its src, which is
     * appended to the bare host, so a src of /files/x.png becomes the host followed by
     * /files/x.png. The download runs synchronously on the thread executing fromHtml.
     */
    public Html.ImageGetter getImageHTML() {
        Html.ImageGetter imageGetter = new Html.ImageGetter()
        {
            public Drawable getDrawable(String source)
            {
                Drawable d = null;
                try
                {
                    URL url = new URL("https://www.hairsite.example"+source);
                    // url.getContent() opens the connection and its stream is decoded into a
                    // drawable.
                    d = Drawable.createFromStream((InputStream) url.getContent(), "src");

                    // Important: set the bounds of the drawable
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A malformed or unreachable address is only logged, and the getter then returns
                // null.
                return d;
            }
        };
        return imageGetter;
    }
}
