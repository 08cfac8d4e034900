package fr.garrania.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Frame of the screens reached from the navigation drawer: a toolbar set as support action bar,
 * the drawer and a frame that each screen fills in initializeContent().
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawer;
    /**
     * Name of the screen shown, e.g. "company_list"; its drawer entry opens nothing.
     */
    protected String current_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        initializeContent();
    }

    /**
     * Puts the screen's own layout into frame_content.
     */
    protected abstract void initializeContent();

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_index:
                open("index", IndexActivity.class);
                break;
            case R.id.nav_company_list:
                open("company_list", CompanyListActivity.class);
                break;
            case R.id.nav_news_list:
                open("news_list", NewsListActivity.class);
                break;
        }
        return true;
    }

    private void open(String activity, Class<?> activityClass) {
        if (!activity.equals(current_activity)) {
            startActivity(new Intent(this, activityClass));
        }
    }
}
