/*
 * Checks the navigation drawer shared by the home, salon list and news list screens, and the home
 * screen's city search. pick fires a drawer entry and returns the class of the activity it
 * started, or null when none was started. The second test passes the intent from home to
 * CompanyListActivityTest.open, so the city id picked on home has to reach the list's filter.
 */
package fr.garrania.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        WebServiceStandIn.start();
    }

    private static Class<?> pick(Activity activity, int item) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void theDrawerOpensEachScreenFromTheOthers() {
        // Screens and items share one order, and menu item s is expected to be the checked one on
        // screen s.
        Class<?>[] screens = {IndexActivity.class, CompanyListActivity.class, NewsListActivity.class};
        int[] items = {R.id.nav_index, R.id.nav_company_list, R.id.nav_news_list};

        for (int s = 0; s < screens.length; s++) {
            Activity activity = (Activity) Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
            Views.idle();
            NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
            assertEquals(true, navigation.getMenu().getItem(s).isChecked());
            for (int i = 0; i < items.length; i++) {
                // Picking the current screen's own entry starts nothing, while every other entry
                // starts its screen.
                assertEquals(i == s ? null : screens[i], pick(activity, items[i]));
            }
        }
    }

    @Test
    public void homeShowsTheTotalAndAPickedCityOpensItsSalons() throws Exception {
        // The total is written beforehand under the key the launch screen uses, and home shows it
        // in its total label.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(InitializeActivity.TOTAL_COMPANIES, "26").commit();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals("26 coiffeurs", Views.text(home, R.id.index_total));

        AutoCompleteTextView city = (AutoCompleteTextView) home.findViewById(R.id.index_search_city);
        city.requestFocus();
        city.setText("mar");
        // Suggestions for the typed prefix load off the main thread; completing on row 0 starts
        // the list screen with that city's id, 3, as a string extra.
        WebServiceStandIn.idleUntil(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        Views.idle();
        city.setListSelection(0);
        Views.idle();
        city.performCompletion();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra("searchCityId"));
        CompanyListActivity list = CompanyListActivityTest.open(intent);
        // The list opens filtered to that city: four results, all in one city.
        assertEquals(" sur 4 résultats", Views.text(list, R.id.result_total));
        for (Company company : CompanyListActivityTest.adapter(list).list) {
            assertEquals("Marseille", company.getCity());
        }
    }
}
