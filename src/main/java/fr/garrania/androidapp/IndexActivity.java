/*
 * Fills BaseActivity's frame with the home layout, then checks the first drawer entry, shows the
 * stored salon count and connects a city field to CityAutoCompleteAdapter. Picking a suggestion
 * starts CompanyListActivity with the city's id passed as the string extra "searchCityId".
 */
package fr.garrania.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Home screen: the number of salons stored by [InitializeActivity] and a city field whose picked
 * suggestion opens the salon list of that city.
 */
public class IndexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already runs initializeContent, so the home views looked up below exist
        // by this point.
        super.onCreate(savedInstanceState);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.getMenu().getItem(0).setChecked(true);
        // With this value set, the drawer's home entry opens nothing while this screen is shown.
        current_activity = "index";

        // Falls back to "0" when no count has been stored, which shows "0 coiffeurs".
        String total = PreferenceManager.getDefaultSharedPreferences(this).getString(InitializeActivity.TOTAL_COMPANIES, "0");
        TextView textTotal = (TextView) findViewById(R.id.index_total);
        textTotal.setText(total + " coiffeurs");

        AutoCompleteTextView searchCity = (AutoCompleteTextView) findViewById(R.id.index_search_city);
        searchCity.setAdapter(new CityAutoCompleteAdapter(this, R.layout.simple_dropdown_item_2line));
        searchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // The picked item is a City, because the adapter's getItem returns one.
                City selection = (City) parent.getItemAtPosition(pos);
                Intent intent = new Intent(IndexActivity.this, CompanyListActivity.class);
                // Passed as text, e.g. id 42 becomes "42".
                intent.putExtra("searchCityId", selection.getId().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initializeContent() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.frame_content);
        // Inflated without a parent, so frame_content's default layout params apply to the added
        // view.
        viewGroup.addView(View.inflate(this, R.layout.activity_index, null));
    }
}
