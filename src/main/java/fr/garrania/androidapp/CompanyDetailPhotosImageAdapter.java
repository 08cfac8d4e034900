/*
 * Adapts the salon's list of photo URLs to a GridView, where Picasso loads each URL into a cropped
 * image cell.
 */
package fr.garrania.androidapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Grid cells of the "Photos" tab: one picture of the salon each.
 */
public class CompanyDetailPhotosImageAdapter extends BaseAdapter {

    private final Context context;
    private final Company company;

    public CompanyDetailPhotosImageAdapter(Context context, Company company) {
        this.context = context;
        this.company = company;
    }

    @Override
    public int getCount() {
        // The photos list must be set before the grid asks for its size.
        return company.getPhotos().size();
    }

    @Override
    public Object getItem(int position) {
        return company.getPhotos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Photos carry no id, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Cells are 300 pixels high and fill the column width; a recycled view keeps these
            // settings.
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loading into a recycled view makes Picasso drop the earlier request for that same view.
        Picasso.with(context).load(company.getPhotos().get(position)).into(imageView);
        return imageView;
    }
}
