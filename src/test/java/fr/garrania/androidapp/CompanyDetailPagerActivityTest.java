/*
 * Drives CompanyDetailPagerActivity under Robolectric against answers from WebServiceStandIn, one
 * salon per id: 1 has full data, 2 has little, 3 is closed and 4 has another booking code. Each
 * test opens a salon by id and selects tabs as a user would. It then checks texts, colours, star
 * drawables, visibility, started intents and permission requests. The server is started once for
 * the whole class, before any screen is opened.
 */
package fr.garrania.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailPagerActivityTest {

    /**
     * Runs once before every test in the class, so each opened screen has answers to read.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        WebServiceStandIn.start();
    }

    /**
     * Builds the screen with the "company_id" extra through openWhileStalled, then calls
     * Views.idle; the tests check the salon's data as soon as this returns.
     */
    private static CompanyDetailPagerActivity open(int companyId) {
        Intent intent = new Intent().putExtra("company_id", companyId);
        CompanyDetailPagerActivity activity = WebServiceStandIn.openWhileStalled(
                () -> Robolectric.buildActivity(CompanyDetailPagerActivity.class, intent).setup().get());
        Views.idle();
        return activity;
    }

    /**
     * Selects the tab as a user would and returns the view of its page.
     */
    private static View tab(CompanyDetailPagerActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Pending work runs before the page is read, so the fragment of the selected tab has its
        // view.
        Views.idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.company_detail_pager);
        return ((CompanyDetailPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }


    /**
     * Returns the VISIBLE, INVISIBLE or GONE state of the child with that id.
     */
    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static int star(View view, int id) {
        // Reads which drawable resource an ImageView was set from, so a star can be told as full,
        // half or empty.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingASalonShowsFourTabs() {
        CompanyDetailPagerActivity activity = open(1);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Joins the four titles so that one assertion checks their order and their text.
        assertEquals("Infos S'y rendre Avis Photos", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals("Salon Lumière", Views.text(tab(activity, 0), R.id.company_name));

        // Without a company_id extra, the screen is expected to finish at once.
        assertTrue(Robolectric.buildActivity(CompanyDetailPagerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void infosTabShowsARichSalon() {
        View infos = tab(open(1), 0);

        assertEquals("3 rue de la République, 69001 Lyon", Views.text(infos, R.id.company_address));
        assertEquals("Ouvert", Views.text(infos, R.id.company_open));
        // Open is drawn in green, 0xFF2E7D32; closed uses 0xFFC62828 in a later test.
        assertEquals(0xFF2E7D32, ((TextView) infos.findViewById(R.id.company_open)).getCurrentTextColor());
        // The trailing space is part of the expected text.
        assertEquals("4.5 sur 5 ", Views.text(infos, R.id.company_note));
        assertEquals("3 avis", Views.text(infos, R.id.company_reviews));
        assertEquals("320 consultations", Views.text(infos, R.id.company_visits));
        // A note of 4.5 fills the fourth star and makes the fifth a half star.
        assertEquals(R.drawable.ic_star_purple_24dp, star(infos, R.id.star_4));
        assertEquals(R.drawable.ic_star_half_purple_24dp, star(infos, R.id.star_5));
        assertEquals(View.VISIBLE, visibility(infos, R.id.card_company_presentation));
        // Each list item appears on its own line, after a leading newline.
        assertEquals("\n- coupe femme", Views.text(infos, R.id.company_prestations));
        assertEquals("\n- soins naturels\n- couleurs végétales", Views.text(infos, R.id.company_marques));
        assertEquals("Sur rendez-vous", Views.text(infos, R.id.company_rdv));
        for (int icon : new int[] {R.id.paiement_cb, R.id.paiement_chq, R.id.paiement_esp, R.id.paiement_vir}) {
            assertEquals(View.VISIBLE, visibility(infos, icon));
        }
        // When the payment icons are shown, the text line for payment modes is hidden.
        assertEquals(View.GONE, visibility(infos, R.id.company_mode_paiement));
    }

    @Test
    public void infosTabHidesWhatABareSalonLacks() {
        View infos = tab(open(2), 0);

        assertEquals(View.GONE, visibility(infos, R.id.company_open));
        // Salon 2's note fills the third star and leaves the fourth as a grey outline.
        assertEquals(R.drawable.ic_star_purple_24dp, star(infos, R.id.star_3));
        assertEquals(R.drawable.ic_star_border_grey_24dp, star(infos, R.id.star_4));
        assertEquals(View.GONE, visibility(infos, R.id.card_company_presentation));
        // An empty brand list reads "Non renseigné" on its own line.
        assertEquals("\nNon renseigné", Views.text(infos, R.id.company_marques));
        assertEquals(View.GONE, visibility(infos, R.id.card_company_rdv));
        assertEquals(View.GONE, visibility(infos, R.id.paiement_cb));
        // With no payment icon shown, the text line for payment modes appears instead.
        assertEquals(View.VISIBLE, visibility(infos, R.id.company_mode_paiement));
    }

    @Test
    public void infosTabTellsClosedAndEachBookingCode() {
        View closed = tab(open(3), 0);
        assertEquals("Fermé", Views.text(closed, R.id.company_open));
        assertEquals(0xFFC62828, ((TextView) closed.findViewById(R.id.company_open)).getCurrentTextColor());
        assertEquals("Sans rendez-vous", Views.text(closed, R.id.company_rdv));
        assertEquals("Avec et sans rendez-vous", Views.text(tab(open(4), 0), R.id.company_rdv));
    }

    @Test
    public void callButtonsAskForThePermissionThenCall() {
        CompanyDetailPagerActivity activity = open(1);
        View infos = tab(activity, 0);

        // Both the header button and the tab's button must request CALL_PHONE with request code 0.
        for (View button : new View[] {activity.findViewById(R.id.company_call_header), infos.findViewById(R.id.company_call)}) {
            button.performClick();
            assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        }

        // The permission is granted before the result callback is delivered, so the activity goes
        // on to place the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The stored number goes into the tel: URI as it is, spaces included.
        assertEquals("tel:04 10 20 30 40", call.getDataString());
    }

    @Test
    public void getThereTabHandsTheAddressToMaps() {
        CompanyDetailPagerActivity activity = open(1);
        View map = tab(activity, 1);

        assertEquals("3 rue de la République, 69001 Lyon", Views.text(map, R.id.company_map_address));
        map.findViewById(R.id.company_map_open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Joins the scheme and the decoded scheme-specific part, so the address is compared as
        // plain text rather than in encoded form.
        assertEquals("geo:0,0?q=3 rue de la République, 69001 Lyon", intent.getData().getScheme() + ":" + intent.getData().getSchemeSpecificPart());
    }

    @Test
    public void reviewsTabShowsOneRowPerReview() {
        RecyclerView reviews = (RecyclerView) tab(open(1), 2).findViewById(R.id.company_reviews_list);
        assertEquals(3, reviews.getAdapter().getItemCount());
        // The first row must already be bound; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        View row = reviews.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Très bon accueil / Coupe réussie, équipe à l'écoute. / julien_b / 5 sur 5", Views.text(row, R.id.review_title)
                + " / " + Views.text(row, R.id.review_comment) + " / " + Views.text(row, R.id.review_user) + " / " + Views.text(row, R.id.review_note_globale));
        assertEquals(R.drawable.ic_star_purple_24dp, star(row, R.id.star_5));

        RecyclerView none = (RecyclerView) tab(open(2), 2).findViewById(R.id.company_reviews_list);
        // Salon 2 has no reviews, so the list is empty.
        assertEquals(0, none.getAdapter().getItemCount());
    }

    @Test
    public void photosTabShowsAGridOrTheNoPhotoPage() {
        View photos = tab(open(1), 3);
        GridView grid = (GridView) photos.findViewById(R.id.company_detail_photos);
        assertEquals(3, grid.getAdapter().getCount());

        // A salon without photos shows a page with no grid, so the lookup gives null.
        assertEquals(null, tab(open(2), 3).findViewById(R.id.company_detail_photos));
        // Another salon's screen leaves this one's page in place.
        assertNotNull(photos.getParent());
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        CompanyDetailPagerActivity activity = open(1);
        // A RoboMenuItem with android.R.id.home stands for a tap on the up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
