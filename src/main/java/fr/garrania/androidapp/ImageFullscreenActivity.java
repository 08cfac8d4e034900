/*
 * Displays one image, loaded by Picasso from the "url" extra, under a toolbar whose up arrow
 * closes the screen.
 */
package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image at the extra "url" full screen.
 */
public class ImageFullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_default);
        setSupportActionBar(myToolbar);
        // The title is emptied so that only the up arrow shows above the picture.
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = (ImageView) findViewById(R.id.image_fullscreen);
        Picasso.with(this).load(getIntent().getStringExtra("url")).into(image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen, which returns to the screen that started it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
