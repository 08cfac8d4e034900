/*
 * Drives the salon list screen under Robolectric against the local web service process that
 * WebServiceStandIn.start launches. The tests check the adapter rows, the result header texts and
 * the action bar subtitle. Every test opens the screen through open, which builds it while the
 * service's answers are held back and then runs Views.idle, so the first page is in the adapter
 * before any assertion. search and scrollToEnd also end with Views.idle, so each assertion after
 * them sees the reloaded or appended rows. NavigationTest reuses open and adapter, which is why
 * they are package-private.
 */
package fr.garrania.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CompanyListActivityTest {

    /**
     * Runs once before the class's tests; start returns at once when the port already answers, so
     * each test class can call it.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        WebServiceStandIn.start();
    }

    /**
     * Opening through openWhileStalled also asserts that creating the activity does not block on
     * the network; the idle afterwards releases the held requests and runs their answers on the
     * main looper.
     */
    static CompanyListActivity open(Intent intent) {
        CompanyListActivity activity = WebServiceStandIn.openWhileStalled(
                () -> Robolectric.buildActivity(CompanyListActivity.class, intent).setup().get());
        Views.idle();
        return activity;
    }

    /**
     * Reads names from the adapter's list field in display order rather than from bound views, so
     * rows not laid out on screen are included.
     */
    static List<String> names(CompanyListActivity activity) {
        List<String> names = new ArrayList<>();
        for (Company company : adapter(activity).list) {
            names.add(company.getCompanyName());
        }
        return names;
    }

    static CompanyListAdapter adapter(CompanyListActivity activity) {
        return (CompanyListAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Acts like a user: the search button reveals the form, the name field gets focus as a tap
     * would give it, both fields are filled, then the send button fires the request. The idle
     * after the first click lets the form appear before its fields are looked up.
     */
    private static void search(CompanyListActivity activity, String name, String city) {
        activity.findViewById(R.id.fab_search).performClick();
        Views.idle();
        EditText searchName = (EditText) activity.findViewById(R.id.companySearchName);
        shadowOf(activity).setCurrentFocus(searchName);
        searchName.setText(name);
        ((TextView) activity.findViewById(R.id.companySearchCity)).setText(city);
        activity.findViewById(R.id.companySearchFormSend).performClick();
        Views.idle();
    }

    /**
     * A scroll far past any content reaches the last row, which triggers the next page load; the
     * idle then runs the request and its answer.
     */
    private static void scrollToEnd(CompanyListActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        Views.idle();
    }

    @Test
    public void opensOnTheFirstPageByBestNote() {
        CompanyListActivity activity = open(new Intent());

        // The first page holds ten rows, and the header sentence is split over four views whose
        // texts join into one line, here ranks 1 to 10 of 26.
        assertEquals(10, adapter(activity).getItemCount());
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        View card = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tendance Coiffure", Views.text(card, R.id.company_name));
        assertEquals("Lille (59000)", Views.text(card, R.id.company_place));
        assertEquals("Coiffeur 1 à 10 sur 26 résultats", Views.text(activity, R.id.result_prefix) + Views.text(activity, R.id.result_start)
                + Views.text(activity, R.id.result_end) + Views.text(activity, R.id.result_total));

        // A name that matches nothing empties the adapter and replaces the total text with the
        // no-result message.
        search(activity, "introuvable", "");
        assertEquals(0, adapter(activity).getItemCount());
        assertEquals("Il n'y a aucun résultat", Views.text(activity, R.id.result_total));
    }

    @Test
    public void searchFiltersByNameAndCityAndSetsTheSubtitle() {
        CompanyListActivity activity = open(new Intent());

        // With only a name, three salons match, and the subtitle quotes the name and adds the
        // whole-country phrase.
        search(activity, "coupe", "");
        assertEquals(3, adapter(activity).getItemCount());
        assertEquals("\"coupe\" dans toute la France", activity.getSupportActionBar().getSubtitle());

        // Adding a city narrows the results to one salon, and the subtitle shows the city
        // capitalised even though it was typed in lower case.
        search(activity, "coupe", "paris");
        assertEquals(List.of("La Belle Coupe"), names(activity));
        assertEquals("\"coupe\" Paris", activity.getSupportActionBar().getSubtitle());

        // A city alone gives a subtitle of just the city, with no quoted part.
        search(activity, "", "lyon");
        assertEquals(6, adapter(activity).getItemCount());
        assertEquals("Lyon", activity.getSupportActionBar().getSubtitle());

        // A typed name with a space is sent encoded, on search and on re-sort.
        search(activity, "", "Le Havre");
        // Picking the name sort reloads with the same filters, so both the empty result and the
        // subtitle must survive the re-sort.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_company_tri_name)));
        Views.idle();
        assertEquals("Il n'y a aucun résultat", Views.text(activity, R.id.result_total));
        assertEquals("Le Havre", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void emptySearchShowsAnErrorAndReloadsNothing() {
        CompanyListActivity activity = open(new Intent());

        // A single space counts as an empty name, so the form refuses to send: the error lands on
        // the city field, and the ten rows and the default subtitle stay as they were.
        search(activity, " ", "");

        assertEquals("Vous devez saisir une enseigne et/ou une ville",
                ((TextView) activity.findViewById(R.id.companySearchCity)).getError().toString());
        assertEquals(10, adapter(activity).getItemCount());
        assertEquals("Dans toute la France", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void clearButtonsEmptyTheirField() {
        CompanyListActivity activity = open(new Intent());
        TextView name = (TextView) activity.findViewById(R.id.companySearchName);
        TextView city = (TextView) activity.findViewById(R.id.companySearchCity);
        TextView cityId = (TextView) activity.findViewById(R.id.companyCityId);
        View clearName = activity.findViewById(R.id.clearCompanySearchName);
        View clearCity = activity.findViewById(R.id.clearCompanySearchCity);

        // Setting text shows each clear button; a click empties its field and hides the button
        // again, and clearing the city also empties the hidden city id field.
        name.setText("coupe");
        city.setText("Lyon");
        cityId.setText("1");
        assertEquals(View.VISIBLE, clearName.getVisibility());
        clearName.performClick();
        clearCity.performClick();

        assertEquals("", name.getText().toString());
        assertEquals("", city.getText().toString());
        assertEquals("", cityId.getText().toString());
        assertEquals(View.GONE, clearName.getVisibility());
        assertEquals(View.GONE, clearCity.getVisibility());
    }

    @Test
    public void aPickedCitySuggestionFiltersByItsId() throws Exception {
        CompanyListActivity activity = open(new Intent());
        AutoCompleteTextView city = (AutoCompleteTextView) activity.findViewById(R.id.companySearchCity);

        // The suggestion request fires only while the field has focus, and its answer arrives off
        // the main thread, hence idleUntil polling for a non-empty adapter.
        city.requestFocus();
        shadowOf(activity).setCurrentFocus(city);
        city.setText("Ly");
        WebServiceStandIn.idleUntil(() -> city.getAdapter().getCount() > 0);
        City lyon = (City) city.getAdapter().getItem(0);
        assertEquals("Lyon", lyon.getCity());

        // Robolectric's window never turns visible, so the list is shown by hand.
        city.showDropDown();
        Views.idle();
        city.setListSelection(0);
        Views.idle();
        // Completing on row 0 copies the picked city's name into the field and its id into the
        // hidden id field; the search that follows must then return only salons in that city.
        city.performCompletion();
        assertEquals("Lyon", city.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.companyCityId)).getText().toString());

        search(activity, "", "Lyon");
        assertEquals(6, adapter(activity).getItemCount());
        for (Company company : adapter(activity).list) {
            assertEquals("Lyon", company.getCity());
        }
    }

    @Test
    public void eachSortEntryReloadsTheFirstPageInItsOrder() {
        CompanyListActivity activity = open(new Intent());
        // Entries and expected leading names are matched by index, and each pick must reload
        // exactly one page of ten.
        int[] entries = {R.id.menu_company_tri_name, R.id.menu_company_tri_date, R.id.menu_company_tri_review, R.id.menu_company_tri_note};
        String[] firstTwo = {"[Atelier Capillaire, Boucles et Mèches]", "[Salon des Chartrons, Boucles et Mèches]",
                "[Tendance Coiffure, Mèche Rebelle]", "[Tendance Coiffure, Maison Capella]"};

        for (int i = 0; i < entries.length; i++) {
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(entries[i])));
            Views.idle();
            assertEquals(10, adapter(activity).getItemCount());
            assertEquals(firstTwo[i], names(activity).subList(0, 2).toString());
        }

        // Only the new listener asks for the next page.
        scrollToEnd(activity);
        // Twenty rows and no more means the single scroll appended exactly one page.
        assertEquals(20, adapter(activity).getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesWithTheFilters() {
        CompanyListActivity activity = open(new Intent());
        // The observer is attached before scrolling, so it logs every insertion; a page of ten
        // arrives as single-row insertions at positions 10 through 19.
        List<Integer> inserted = Views.insertions(adapter(activity));

        scrollToEnd(activity);
        assertEquals(20, adapter(activity).getItemCount());
        assertEquals(List.of(10, 11, 12, 13, 14, 15, 16, 17, 18, 19), inserted);
        // A second scroll adds only the last six of the 26 salons.
        scrollToEnd(activity);
        assertEquals(26, adapter(activity).getItemCount());

        // A new search restarts from page one, and the scroll then brings in the rest of the 17
        // matches, each holding the letter in either case.
        search(activity, "a", "");
        scrollToEnd(activity);
        assertEquals(17, adapter(activity).getItemCount());
        for (String name : names(activity)) {
            assertTrue(name, name.toLowerCase().contains("a"));
        }
    }

    @Test
    public void clickingACardPictureOpensThatSalon() {
        CompanyListActivity activity = open(new Intent());
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);

        // The picture on the second card is the click target; the started intent carries that
        // salon's id, 18 for row 1 in the default order.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.company_vignette).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(18, intent.getIntExtra("company_id", 0));
    }
}
