/*
 * Lists companies page by page from a web service and lets the user re-sort or filter them. Each
 * request string comes from the sort, order, page and search fields. callWebService starts it, and
 * onTaskComplete appends rows to the companies list shared with the adapter and updates the range
 * header. A scroll listener asks for the next page near the end of the list. A new sort or search
 * first clears the list and restarts at page 1. The search drawer holds a name field and a city
 * autocomplete; the picked city's id is kept in a separate field and preferred over the typed
 * city.
 */
package fr.garrania.androidapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyListActivity extends BaseDoubleActivity implements TaskCompleted, View.OnClickListener {

    /**
     * Created in onCreate on the main thread, so Runnables posted to it update the range views on
     * that thread.
     */
    protected Handler handler;
    public static boolean refresh = false;
    private String searchCityId;
    private String searchCity;
    private String search;
    private EditText companySearchCityId;
    private EditText companySearchName;
    private AutoCompleteTextView companySearchCity;
    private String totalCompanies;
    private String sortby;
    private String order;
    /**
     * Static, so every instance of this activity shares one page number. It is reset to 1 by each
     * new sort or search and advanced by the scroll listener.
     */
    public static int pageNumber;
    private String query;
    private TextView resultTotal;
    private TextView resultPrefix;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private Button clearCompanySearchName;
    private Button clearCompanySearchCity;
    /**
     * Rows the adapter shows. The adapter holds this same list object, so rows are added or
     * cleared here and then announced to mAdapter.
     */
    private List<Company> companies = new ArrayList<Company>();
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private LinearLayout subToolbar;
    private TextView resultPageStart;
    private TextView resultPageEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the toolbar
        setTitle("Trouver un coiffeur");
        getSupportActionBar().setSubtitle("Dans toute la France");
        getSupportActionBar().setIcon(null);

        // Get the layout for translation on scroll
        appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);

        // init fab
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_search);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the search drawer on the end side and puts the app bar back at
                    // translation 0, in case scrolling moved it.
                    drawer.openDrawer(GravityCompat.END);
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
                    appBarLayout.setTranslationY(0);
                }
            });
        }

        //subtoolbar
        resultPrefix = (TextView) findViewById(R.id.result_prefix);
        resultPageStart = (TextView) findViewById(R.id.result_start);
        resultPageEnd = (TextView) findViewById(R.id.result_end);
        resultTotal = (TextView) findViewById(R.id.result_total);

        // Get data navigation view
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Marks the second navigation item as the current screen.
        navigationView.getMenu().getItem(1).setChecked(true);
        current_activity = "company_list";

        handler = new Handler();

        // Set the query
        pageNumber = 1;
        sortby = "note";
        order = "DESC";
        // First-page query, for example company/all?sortby=note&order=DESC&page=1.
        query = "company/all?sortby=" + sortby + "&order=" + order + "&page="+pageNumber;

        // Get data
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            // A city id passed in the intent filters the first load and stays in searchCityId, so
            // companiesQuery adds it to later pages too.
            searchCityId = extras.getString("searchCityId");
            query = query + "&city_id=" + searchCityId;
        }

        // Replaced before the adapter is built, so the adapter and this field refer to the same
        // list. Reassigning it after that would leave the adapter on the old list.
        companies = new ArrayList<>();
        // Get the list
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new CompanyListAdapter(companies);
        recyclerView.setAdapter(mAdapter);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this, mLayoutManager, appBarLayout, true){

            @Override
            public void onLoadMore(int current_page, boolean loading, int currentItemVisible, int totalItemCount, int visibleItemCount, int firstVisibleItem, int visibleThreshold) {
                // The listener's page number becomes pageNumber, and the query is rebuilt so the
                // next page keeps the current sort and search.
                pageNumber = current_page;
                query = companiesQuery();
                callWebService(query);
            }

            @Override
            public void updateResult(final int currentItemVisible, final int last) {
                // Posted through handler so the range text is set on the main thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        resultPageStart.setText(""+currentItemVisible);
                        resultPageEnd.setText(" à "+last);
                    }
                });
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Get the search form
        companySearchCityId = (EditText) findViewById(R.id.companyCityId);
        companySearchName = (EditText) findViewById(R.id.companySearchName);
        // Swaps the underline drawable to show whether the field has focus; the city field below
        // does the same.
        companySearchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
            if (hasfocus){
                view.setBackgroundResource(R.drawable.edittext_bottom_line_focus);
            } else {
                view.setBackgroundResource(R.drawable.edittext_bottom_line);
            }
        }
        });
        companySearchCity = (AutoCompleteTextView) findViewById(R.id.companySearchCity);

        CityAutoCompleteAdapter adapter = new CityAutoCompleteAdapter(this, R.layout.simple_dropdown_item_2line);
        companySearchCity.setAdapter(adapter);
        companySearchCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus){
                    view.setBackgroundResource(R.drawable.edittext_bottom_line_focus);
                } else {
                    view.setBackgroundResource(R.drawable.edittext_bottom_line);
                }
            }
        });

        companySearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                City selection = (City) parent.getItemAtPosition(pos);
                // Stores the picked city's id. onClick reads it, and companiesQuery prefers it to
                // the typed city name.
                companySearchCityId.setText(selection.getId().toString());
                hideSoftKeyboard(CompanyListActivity.this);
            }
        });

        clearCompanySearchName = (Button) findViewById(R.id.clearCompanySearchName);
        clearCompanySearchCity = (Button) findViewById(R.id.clearCompanySearchCity);
        clearCompanySearchName.setVisibility(View.GONE);
        clearCompanySearchCity.setVisibility(View.GONE);
        companySearchName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that starts at index 0 and inserts nothing is taken as an emptied
                // field. For example, setText("") over "Lyon" gives start 0, before 4, count 0.
                if(start==0 && count==0){
                    clearCompanySearchName.setVisibility(View.GONE);
                } else {
                    clearCompanySearchName.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        companySearchCity.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(start==0 && count==0){
                    clearCompanySearchCity.setVisibility(View.GONE);
                    companySearchCityId.setText("");
                } else {
                    clearCompanySearchCity.setVisibility(View.VISIBLE);
                }
                // Any removed or replaced character drops the stored id, so a picked city's id
                // lasts only until its text is edited.
                if(before>=1){
                    companySearchCityId.setText("");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        clearCompanySearchName.setOnClickListener(
            new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companySearchName.setText("");
                        v.setVisibility(View.GONE);
                    }
            });
        clearCompanySearchCity.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        companySearchCity.setText("");
                        companySearchCityId.setText("");
                        v.setVisibility(View.GONE);
                    }
                });

        // Search button
        Button buttonSend = (Button) findViewById(R.id.companySearchFormSend);
        // This activity's onClick handles the search button.
        buttonSend.setOnClickListener(this);

        // Call web service
        callWebService(query);
    }

    @Override
    protected void initializeContent() {
        // Inflate the content into the frame
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.frame_content);
        // Adds the company list layout inside frame_content. With no root given, the inflated view
        // is attached only by addView.
        viewGroup.addView(View.inflate(this, R.layout.activity_company_list, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get the sort menu
        getMenuInflater().inflate(R.menu.menu_company_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort item sets the sort key and direction, and only the name sort is ascending.
        // Unknown items go to the parent class and return before any reload.
        switch (item.getItemId()) {
            case R.id.menu_company_tri_note:
                sortby = "note";
                order = "DESC";
                break;
            case R.id.menu_company_tri_date:
                sortby = "dateInsert";
                order = "DESC";
                break;
            case R.id.menu_company_tri_review:
                sortby = "reviews";
                order = "DESC";
                break;
            case R.id.menu_company_tri_name:
                sortby = "companyName";
                order = "ASC";
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // A re-sort empties the list, restarts at page 1 with the current filters, then builds a
        // new scroll listener, in place of the old one, so its page count starts over.
        clearData();
        pageNumber = 1;
        query = companiesQuery();
        callWebService(query);
        recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this, mLayoutManager, appBarLayout, true){

            @Override
            public void onLoadMore(int current_page, boolean loading, int currentItemVisible, int totalItemCount, int visibleItemCount, int firstVisibleItem, int visibleThreshold) {
                pageNumber = current_page;
                query = companiesQuery();
                callWebService(query);
            }

            @Override
            public void updateResult(final int currentItemVisible, final int last) {
                // Unlike the listener built in onCreate, this one looks the range views up again
                // and sets them directly rather than through handler.
                resultPageStart = (TextView) findViewById(R.id.result_start);
                resultPageStart.setText(""+currentItemVisible);
                resultPageEnd = (TextView) findViewById(R.id.result_end);
                resultPageEnd.setText(" à "+last);
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        return true;
    }

    public void addCompanies( JSONObject listCompanies )
    {
        try {
           // Each entry of the result array becomes a Company appended to companies.
           JSONArray result = listCompanies.getJSONArray("result");
           for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                Company company = new Company();
                company.setId(object.getInt("id"));
                company.setCompanyName(object.getString("companyName"));
                company.setAddress(object.getString("address"));
                company.setZipCode(object.getString("zipCode"));
               company.setCity(object.getJSONObject("city").getString("city"));
               // A missing vignette object, filepath or filename throws JSONException here. It is
               // caught, and a placeholder image is used rather than failing the whole response.
               try {
                   JSONObject vignette = object.getJSONObject("vignette");
                   String vignette_url = "https://www.salon-directory.example/cache/media/thumb_company_m/" + vignette.getString("filepath")+"/"+vignette.getString("filename");
                   company.setVignette(vignette_url);
               } catch (JSONException e) {
                 String vignette_url = "https://www.salon-directory.example/files/no-thumb.png";
                   company.setVignette(vignette_url);
               }
               company.setReviews(object.getInt("reviews"));
               company.setVisits(object.getInt("visits"));
               company.setNote(object.getDouble("note"));
               companies.add(company);

               // onTaskComplete already runs on the main thread, so the adapter is told at once,
               // before a layout pass can see the new row.
               mAdapter.notifyItemInserted(companies.size() - 1);

           }

        } catch (JSONException e) {
            // Any other missing or mistyped key ends the loop and is rethrown unchecked. Companies
            // added before that entry stay in the list and are already shown.
            throw new RuntimeException(e);
        }
    }

    // When the query finish => receive list of companies
    @Override
    public void onTaskComplete(JSONObject JsonResult) {
        // Rows are appended before the total is read, so a response without totalCompanies still
        // adds its companies. That JSONException is caught below and leaves the header as it was.
        addCompanies(JsonResult);

        //total
        try {
            totalCompanies = JsonResult.getString("totalCompanies");
            int total = Integer.parseInt(totalCompanies);
            // Example: with a total of 42 on page 1, the prefix becomes "Coiffeur ", the start
            // "1", the end " à 10" and the total " sur 42 résultats". A total of 7 sets the end to
            // " à 7". A total of 0 clears the range and shows the no-result text.
            if(total>0){
                //result title
                resultTotal.setText(" sur "+totalCompanies+" résultats");
                resultPrefix.setText("Coiffeur ");
                // Later pages keep the range that the scroll listener shows.
                if(pageNumber == 1) {
                    resultPageStart.setText("1");
                    if(total<10) {
                        resultPageEnd.setText(" à " + total);
                    }
                    else {
                        resultPageEnd.setText(" à 10");
                    }
                }
            }
            else{
                //no result
                resultTotal.setText("Il n'y a aucun résultat");
                resultPrefix.setText("");
                resultPageStart.setText("");
                resultPageEnd.setText("");
            }

        } catch (JSONException e) {
        }

    }

    public void clearData() {
        // Empties the shared list and tells the adapter the whole set changed, so no stale rows
        // remain before page 1 reloads.
        companies.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        // Get the values
        String companyName = companySearchName.getText().toString().trim();
        String companyCity = companySearchCity.getText().toString().trim();
        String companyCityId = companySearchCityId.getText().toString().trim();
        // A name or a city text is required. Without either, an error is shown on the city field
        // and nothing is cleared or reloaded. The keyboard is hidden and the app bar is reset in
        // both cases.
        if(companyName.length()==0 && companyCity.length()==0) {
            companySearchCity.setError("Vous devez saisir une enseigne et/ou une ville");
        }
        else{
            // Clear actual data
            clearData();

            // Get new data
            pageNumber = 1;
            // The trimmed form values become the search state that companiesQuery reads for every
            // later page. An empty name is still sent, as an empty search value.
            search = companyName;
            searchCity = companyCity;
            searchCityId = companyCityId;
            // Resets the existing scroll listener's paging, whereas a new sort replaces the
            // listener.
            endlessRecyclerOnScrollListener.reset();

            // Construction new query
            query = companiesQuery();

            // call web service
            callWebService(query);

            // change subtitle
            if(companyCity.length()==0) {
                getSupportActionBar().setSubtitle("\""+search+"\" dans toute la France");
            }
            else {
                if(companyName.length() == 0){
                    // WordUtils.capitalize uppercases the first letter of each space-separated
                    // word, so "saint malo" becomes "Saint Malo". With the name "coupe", the
                    // subtitle below would be "\"coupe\" Saint Malo".
                    getSupportActionBar().setSubtitle(WordUtils.capitalize(searchCity));
                } else {
                    getSupportActionBar().setSubtitle("\""+search+"\" " + WordUtils.capitalize(searchCity));
                }
            }

            // close search drawer
            drawer.closeDrawer(GravityCompat.END);
        }

        hideSoftKeyboard(this);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        appBarLayout.setTranslationY(0);
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus in the
     * activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The "company/all" query for the current page, sort and search. A chosen city id wins over
     * the typed name, and the name is sent only when no id is set.
     */
    private String companiesQuery() {
        // Example: with note DESC, page 2, name "la coupe" and no city, the result is
        // company/all?sortby=note&order=DESC&page=2&search=la+coupe, since URLEncoder turns spaces
        // into "+".
        String request = "company/all?sortby=" + sortby + "&order=" + order + "&page=" + pageNumber;
        if (search != null) {
            request = request + "&search=" + URLEncoder.encode(search);
        }
        if (searchCityId != null && searchCityId.length() > 0) {
            request = request + "&city_id=" + searchCityId;
        }
        else if (searchCity != null && searchCity.length() > 0) {
            request = request + "&city=" + URLEncoder.encode(searchCity);
        }
        return request;
    }

    /**
     * Passes this activity as the completion callback. The task runs in the background, so the
     * calling thread does not wait for it.
     */
    protected void callWebService(String query){
        WebService calcul = new WebService(this,query);
        calcul.execute();
    }

}
