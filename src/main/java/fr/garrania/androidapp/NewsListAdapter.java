/*
 * Binds a list of News to card rows in a RecyclerView, one NewsListHolder per visible row.
 */
package fr.garrania.androidapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for the news list
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListHolder> {

    /**
     * Held by reference, not copied, so items the owner adds appear once it notifies the adapter.
     */
    List<News> list;

    public NewsListAdapter(List<News> list) {
        this.list = list;
    }

    @Override
    public NewsListHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_news_cell, viewGroup, false);

        return new NewsListHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsListHolder newsListHolder, int position) {
        // Holders are reused, so bind rewrites the row's texts, image and click listener.
        News news = list.get(position);
        newsListHolder.bind(news);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
