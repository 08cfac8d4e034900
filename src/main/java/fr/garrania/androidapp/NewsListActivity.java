/*
 * Shows a paged list of news that grows as the user scrolls, requested sorted by dateUpdate,
 * descending. onCreate builds the first page query and hands the news list to a NewsListAdapter;
 * the scroll listener requests each further page through callWebService. Each response reaches
 * onTaskComplete, and addNews parses its entries, appends them to that same list and tells the
 * adapter about each new row. pageNumber is static, so it is shared by every instance of this
 * activity and reset to 1 on each onCreate.
 */
package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity representing a list of News. The activity
 * presents a list of items, which
 * when touched, lead to a {@link NewsDetailActivity}
 * representing News details.
 */
public class NewsListActivity extends BaseActivity implements TaskCompleted{

    public static int pageNumber;
    private String sortby;
    private String order;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private LinearLayoutManager mLayoutManager;
    private List<News> news = new ArrayList<News>();
    private String query;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Actualités HairSite.example");
        getSupportActionBar().setIcon(null);
        getSupportActionBar().setSubtitle("Consultez les dernières actus coiffure");
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Marks the third entry of the navigation drawer menu as the current screen.
        navigationView.getMenu().getItem(2).setChecked(true);

        current_activity = "news_list";
        pageNumber = 1;
        sortby = "c.dateUpdate";
        order = "DESC";
        // The first request is content/news/all?sortby=c.dateUpdate&order=DESC&page=1.
        query = "content/news/all?sortby=" + sortby + "&order=" + order + "&page=" + pageNumber;

        // The adapter below keeps a reference to this list and addNews appends to it; replacing
        // the list after the adapter is built would leave the adapter showing the old one.
        news = new ArrayList<News>();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NewsListAdapter(news);
        recyclerView.setAdapter(mAdapter);

        // Load the next page when the end of the list is reached
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this, mLayoutManager, appBarLayout, false) {

            @Override
            public void updateResult(int currentItemVisible, int last) {
            }

            @Override
            public void onLoadMore(int current_page, boolean loading, int currentItemVisible, int totalItemCount, int visibleItemCount, int firstVisibleItem, int visibleThreshold) {

                // The listener supplies the page to load while sort and order stay as set above,
                // so page 2 asks for content/news/all?sortby=c.dateUpdate&order=DESC&page=2.
                pageNumber = current_page;
                query = "content/news/all?sortby=" + sortby + "&order=" + order + "&page=" + pageNumber;
                callWebService(query);
            }
        };


        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Calling the web service with a query
        callWebService(query);
    }

    /**
     * Adds the list layout into frame_content; the RecyclerView lookup in onCreate finds
     * R.id.recyclerView only once this layout is in place.
     */
    @Override
    protected void initializeContent() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.frame_content);
        viewGroup.addView(View.inflate(this, R.layout.activity_news_list, null));
    }

    /**
     * Parses each element of the result array into a News and appends it; an empty array adds
     * nothing. A missing vignette falls back to the placeholder, and a bad date or category field
     * is only logged.
     */
    public void addNews(JSONObject listNews) {
        try {
            JSONArray result =  listNews.getJSONArray("result");
            for(int i=0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);

                News content = new News();
                content.setId(object.getInt("id"));
                content.setTitle(object.getString("title"));
                try {
                    JSONObject vignette = object.getJSONObject("vignette");
                    String vignette_url = "https://www.hairsite.example/" + vignette.getString("filepath") + "/" + vignette.getString("filename");
                    content.setVignette(vignette_url);
                }
                catch (JSONException e)
                {
                    String vignette_url = "https://www.hairsite.example/files/no-thumb.png";
                    content.setVignette(vignette_url);
                }

                try {
                    JSONObject dateUpdate = object.getJSONObject("dateUpdate");
                    String dateStr = dateUpdate.getString("date");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(dateStr);
                    content.setDateUpdate(date);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray jCategories = object.getJSONArray("categories");
                    // Category names are joined with " / " and upper-cased: entries coupe and
                    // couleur give COUPE / COULEUR.
                    String sCategories = "";
                    if (jCategories != null)
                    {
                        for(int categoryIndex = 0; categoryIndex < jCategories.length(); categoryIndex++)
                        {
                            JSONObject prestation = jCategories.getJSONObject(categoryIndex);
                            String presta = prestation.getString("category");
                            if(sCategories == ""){
                                sCategories = presta;
                            }
                            else{
                                sCategories = sCategories + " / " + presta;
                            }
                        }
                        content.setCategories(sCategories.toUpperCase());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // comments and visits are required; a missing one throws, and the entries already
                // appended before it stay in the list.
                content.setComments(object.getInt("comments"));
                content.setVisits(object.getInt("visits"));

                news.add(content);

                // onTaskComplete already runs on the main thread, so the adapter is told at once,
                // before a layout pass can see the new row.
                mAdapter.notifyItemInserted(news.size() - 1);
            }
        } catch (JSONException e) {
            // Parsing errors other than the handled ones are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onTaskComplete(JSONObject JsonResult) {
        addNews(JsonResult);
    }

    /**
     * Each call starts a new WebService whose result returns to onTaskComplete, so pages are
     * appended in the order their responses arrive.
     */
    protected void callWebService(String query){
        WebService calcul = new WebService(this, query);
        // The task runs in the background; the calling thread does not wait for it.
        calcul.execute();
    }
}
