package fr.garrania.androidapp;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks once for the next page when the user nears the end of the loaded rows, and reports the
 * visible rows on each scroll. It can move the app bar up with the scroll.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLinearLayoutManager;
    private final AppBarLayout appBarLayout;
    private final boolean moveAppBar;
    /**
     * Rows left below the visible ones when the next page is asked for.
     */
    private int visibleThreshold = 5;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(Activity activity, LinearLayoutManager linearLayoutManager, AppBarLayout appBarLayout, boolean moveAppBar) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.appBarLayout = appBarLayout;
        this.moveAppBar = moveAppBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // The page asked for has arrived once the row count grows.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            loading = true;
            current_page++;
            onLoadMore(current_page, loading, firstVisibleItem + 1, totalItemCount, visibleItemCount, firstVisibleItem, visibleThreshold);
        }

        // A layout pass also calls this with no movement; only a real scroll is reported.
        if (dy != 0) {
            updateResult(firstVisibleItem + 1, lastVisibleItem + 1);
            if (moveAppBar && appBarLayout != null) {
                float translation = appBarLayout.getTranslationY() - dy;
                appBarLayout.setTranslationY(Math.max(-appBarLayout.getHeight(), Math.min(0, translation)));
            }
        }
    }

    /**
     * Starts the page count over, for a list that is loaded again from page 1.
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        current_page = 1;
    }

    public abstract void onLoadMore(int current_page, boolean loading, int currentItemVisible, int totalItemCount, int visibleItemCount, int firstVisibleItem, int visibleThreshold);

    public abstract void updateResult(int currentItemVisible, int last);
}
