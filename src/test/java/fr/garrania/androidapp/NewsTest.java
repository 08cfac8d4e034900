/*
 * Exercises the news list, detail, full-screen picture and gallery screens against the local web
 * service. The list test opens through openWhileStalled to check that the screen does not block on
 * the network, and openDetail does the same for a detail screen chosen by news id. Cards and
 * detail views are read as text. Intents started by one screen are fed straight into building the
 * next, so extras such as news_id and url must match on both sides.
 */
package fr.garrania.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        WebServiceStandIn.start();
    }

    /**
     * The id goes in the news_id extra, the same key the list puts on a clicked card.
     */
    private static NewsDetailActivity openDetail(int newsId) {
        Intent intent = new Intent().putExtra("news_id", newsId);
        NewsDetailActivity activity = WebServiceStandIn.openWhileStalled(
                () -> Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get());
        Views.idle();
        return activity;
    }


    @Test
    public void listShowsTheNewestFirstAndLoadsTheNextPage() {
        NewsListActivity activity = WebServiceStandIn.openWhileStalled(
                () -> Robolectric.buildActivity(NewsListActivity.class).setup().get());
        Views.idle();
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        NewsListAdapter adapter = (NewsListAdapter) recyclerView.getAdapter();
        // The first page holds ten items, newest first; the card shows the date as day/month/year,
        // the category in capitals, and the visits with a suffix.
        assertEquals(10, adapter.getItemCount());

        NewsListHolder card = (NewsListHolder) recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Les couleurs phares de la saison", Views.text(card.view, R.id.news_title));
        assertEquals("18/03/2024", Views.text(card.view, R.id.news_date));
        assertEquals("COULEUR / TENDANCE", Views.text(card.view, R.id.news_category));
        assertEquals("7", Views.text(card.view, R.id.news_comments));
        assertEquals("210 vue(s)", Views.text(card.view, R.id.news_visits));
        // Row 6 is news id 2, and its vignette is the default image address.
        assertEquals(2, adapter.list.get(6).getId());
        assertEquals("https://www.hairsite.example/files/no-thumb.png", adapter.list.get(6).getVignette());

        List<Integer> inserted = Views.insertions(adapter);
        // One scroll appends the three remaining items one at a time, at positions 10 to 12.
        recyclerView.scrollBy(0, 100000);
        Views.idle();
        assertEquals(13, adapter.getItemCount());
        assertEquals(List.of(10, 11, 12), inserted);
        // The oldest news has a date without its time, which can't be read.
        recyclerView.scrollBy(0, 100000);
        Views.idle();
        // Row 12, the oldest, binds an empty date instead of failing the whole list.
        assertEquals("", Views.text(recyclerView.findViewHolderForAdapterPosition(12).itemView, R.id.news_date));
    }

    @Test
    public void clickingACardOpensTheNewsDetail() {
        // Built without a stall and then idled, so the first page is bound before the click.
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        Views.idle();
        ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 of the list is news id 1, carried in the news_id extra.
        assertEquals(1, intent.getIntExtra("news_id", 0));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        Views.idle();
        assertEquals("Les coupes courtes du printemps", Views.text(detail, R.id.news_title));
        // The body is trimmed before comparing, so only its paragraphs are checked and not any
        // whitespace around them.
        assertEquals("Les coupes courtes du printemps : l'avis de nos coiffeurs.\n\nDemandez conseil à votre salon pour un résultat adapté à vos cheveux.",
                Views.text(detail, R.id.news_body).trim());
        // The detail date includes the time and ends with a separator, and the image count is
        // shown with a leading space in a visible view.
        assertEquals("10/03/2024 09:15 - ", Views.text(detail, R.id.news_date));
        assertEquals("120 vue(s)", Views.text(detail, R.id.news_visits));
        assertEquals("4", Views.text(detail, R.id.news_comments));
        assertEquals(" 2", Views.text(detail, R.id.news_images));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_images).getVisibility());

        // News 2 has no images, so its count view is hidden.
        assertEquals(View.GONE, openDetail(2).findViewById(R.id.news_images).getVisibility());
        // News 6 carries a date without its time, so the detail date is left empty.
        assertEquals("", Views.text(openDetail(6), R.id.news_date));
        // Without a news_id extra the detail screen finishes at once.
        assertTrue(Robolectric.buildActivity(NewsDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void zoomOpensTheVignetteFullScreen() {
        NewsDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.news_vignette_zoom).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The zoom click passes the vignette address to the full-screen screen in the url extra.
        assertEquals("https://www.hairsite.example/uploads/news/1/vignette.jpg", intent.getStringExtra("url"));

        ImageFullscreenActivity fullscreen = Robolectric.buildActivity(ImageFullscreenActivity.class, intent).setup().get();
        // android.R.id.home is the action bar's Up item, and selecting it finishes the full-screen
        // activity.
        fullscreen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(fullscreen.isFinishing());

        // For news 2 the zoom control is hidden.
        assertEquals(View.GONE, openDetail(2).findViewById(R.id.news_vignette_zoom).getVisibility());
    }

    @Test
    public void imageCountOpensTheGallery() {
        NewsDetailActivity detail = openDetail(1);
        // The image count view doubles as the gallery button, and the gallery adds one child view
        // per image, two for news 1.
        detail.findViewById(R.id.news_images).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsDetailGalleryActivity.class.getName(), intent.getComponent().getClassName());

        NewsDetailGalleryActivity gallery = Robolectric.buildActivity(NewsDetailGalleryActivity.class, intent).setup().get();
        assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.news_gallery)).getChildCount());
    }
}
