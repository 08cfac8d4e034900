/*
 * Loads one company by id from the web service and shows it in a four-tab pager. onCreate reads
 * "company_id" from the launching Intent, sets up the toolbar and starts the request. The response
 * arrives in onTaskComplete, which parses it into a Company, fills the header image and the call
 * button, then builds the infos, map, review and photo fragments from one Bundle holding that
 * Company. The tabs and the pager stay in step in both directions. A call that first needed the
 * CALL_PHONE permission is placed in onRequestPermissionsResult once the user grants it.
 */
package fr.garrania.androidapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailPagerActivity extends AppCompatActivity implements TaskCompleted {

    /**
     * Built only after the response is parsed; until then the pager has no adapter.
     */
    private PagerAdapter mPagerAdapter;
    private Toolbar myToolbar;
    /**
     * Null until onTaskComplete parses a non-empty result; code that dials the number runs only
     * after that.
     */
    private Company company;
    /**
     * Kept, along with mActivity, so the anonymous click listener can reach the activity, since
     * inside the listener "this" is the listener itself.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Must equal the code used by CompanyDetailInfosFragment, whose permission requests also
     * arrive in this activity.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;
    private AppBarLayout myAppBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_company_detail_pager);

        // récupère les infos passées par l'activité appelante
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // getInt returns 0 when the extras lack "company_id", so the request would then ask
            // for id 0.
            int value = extras.getInt("company_id");

            myToolbar = (Toolbar) findViewById(R.id.toolbar_default);
            setSupportActionBar(myToolbar);
            // An empty title keeps the toolbar free of the default label.
            setTitle("");
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            mContext = this;
            mActivity = this;

            // The path is relative to the web service's base; for example id 42 gives
            // "company/get/42".
            callWebService("company/get/"+value);

        }else{
            // Without extras there is no id to load, so the screen closes at once.
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow only closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The task runs in the background; this method returns at once and the answer arrives in
     * onTaskComplete.
     */
    protected void callWebService(String query){
        WebService calcul = new WebService(this, query);
        calcul.execute();
    }

    @Override
    public void onTaskComplete(JSONObject jsonResult) {
        try {
            // Only the first element of "result" is used; an empty array leaves the screen with
            // its toolbar and no pager. A missing key throws and ends in the outer catch.
            JSONArray json = jsonResult.getJSONArray("result");
            if(json.length() > 0) {
                JSONObject result = json.getJSONObject(0);
                company = new Company();
                company.setId(result.getInt("id"));
                company.setCompanyName(result.getString("companyName"));
                company.setAddress(result.getString("address"));
                company.setZipCode(result.getString("zipCode"));
                company.setTelNumber(result.getString("telNumber"));
                // The city is read from a nested object, not a plain string.
                JSONObject city = result.getJSONObject("city");
                company.setCity(city.getString("city"));
                company.setPresentation(result.getString("presentation"));
                String vignette_url;

                ImageView imageHeader = (ImageView) findViewById(R.id.image_header);
                // A missing "vignette" object throws JSONException, caught here. The header then
                // falls back to a bundled drawable and the Company stores a placeholder URL.
                // Otherwise the URL is the site root plus filepath, a slash and filename.
                try {
                    JSONObject vignette = result.getJSONObject("vignette");
                    vignette_url = "https://www.salonfinder.example/" + vignette.getString("filepath") + "/" + vignette.getString("filename");
                    company.setVignette(vignette_url);
                    Picasso.with(this).load(vignette_url).into(imageHeader);
                } catch (JSONException e) {
                    Picasso.with(this).load(R.drawable.no_pic_company).into(imageHeader);
                    vignette_url = "https://www.salonfinder.example/files/no-thumb.png";
                    company.setVignette(vignette_url);
                }

                String logo_url;
                // Same fallback for the logo, without loading an image; the infos fragment loads
                // the logo from the stored URL.
                try {
                    JSONObject logo = result.getJSONObject("logo");
                    logo_url = "https://www.salonfinder.example/" + logo.getString("filepath") + "/" + logo.getString("filename");
                    company.setLogo(logo_url);
                } catch (JSONException e) {
                    logo_url = "https://www.salonfinder.example/files/no-thumb.png";
                    company.setLogo(logo_url);
                }

                JSONArray jHoraires = result.getJSONArray("horaires");
                if(jHoraires != null && jHoraires.length() > 0) {
                    // The open flag is read from the top level of the response, not from the
                    // company object, and only when opening hours exist.
                    Boolean isOpen = jsonResult.getBoolean("is_open");
                    company.setIsOpen(isOpen);
                    company.setExistHoraires(true);
                }else{
                    company.setExistHoraires(false);
                }

                company.setReviews(result.getInt("reviews"));

                company.setVisits(result.getInt("visits"));

                company.setNote(result.getDouble("note"));

                ArrayList<String> prestations = new ArrayList<>();
                // Services are stored even when the array is empty, as an empty list; each entry
                // keeps its "category" text.
                JSONArray jPrestations = result.getJSONArray("prestations");
                if(jPrestations != null){
                    for(int i=0; i < jPrestations.length(); i++) {
                        JSONObject prestation = jPrestations.getJSONObject(i);
                        String presta = prestation.getString("category");
                        prestations.add(presta);
                    }
                    company.setPrestations(prestations);
                }

                ArrayList<String> marques = new ArrayList<>();
                // Unlike services, brands are set only when the array is non-empty and stay unset
                // otherwise.
                JSONArray jMarques = result.getJSONArray("marques");
                if(jMarques != null && jMarques.length() > 0) {
                    for(int i=0; i < jMarques.length(); i++) {
                        JSONObject marque = jMarques.getJSONObject(i);
                        String mar = marque.getString("category");
                        marques.add(mar);
                    }
                    company.setMarques(marques);
                }

                // A JSON null arrives as the text "null" and is skipped, leaving rdv unset; any
                // other text must parse as an integer.
                String rdv = result.getString("rdv");
                if(rdv != null && !rdv.equals("null")){
                    int rdvInt = Integer.parseInt(rdv);
                    company.setRdv(rdvInt);
                }

                ArrayList<String> modePaiement = new ArrayList<>();
                JSONArray jModePaiement = result.getJSONArray("modePaiement");
                if(jModePaiement != null && jModePaiement.length() > 0) {
                    for(int i=0; i < jModePaiement.length(); i++) {
                        // Payment modes are plain strings in the array, not objects.
                        String mode = jModePaiement.getString(i);
                        modePaiement.add(mode);
                    }
                    company.setModePaiement(modePaiement);
                }

                ImageButton txtCompanyCall = (ImageButton) findViewById(R.id.company_call_header);
                if (txtCompanyCall != null) {
                    // Same permission flow as the infos fragment's button; mContext and mActivity
                    // stand in for the activity.
                    txtCompanyCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                } else {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + company.getTelNumber()));
                                startActivity(callIntent);
                            }
                        }
                    });
                }

                // The order of this list fixes the page order and must match the tab order added
                // below.
                List<Fragment> fragments = new Vector<Fragment>();

                Bundle args = new Bundle();
                // All four fragments share this one Bundle and so receive the same Company.
                args.putSerializable("company", company);

                Fragment infosFragment = new CompanyDetailInfosFragment();
                infosFragment.setArguments(args);
                Fragment mapFragment = new CompanyDetailMapFragment();
                mapFragment.setArguments(args);
                Fragment reviewFragment = new CompanyDetailReviewFragment();
                reviewFragment.setArguments(args);
                Fragment photosFragment = new CompanyDetailPhotosFragment();
                photosFragment.setArguments(args);

                fragments.add(infosFragment);
                fragments.add(mapFragment);
                fragments.add(reviewFragment);
                fragments.add(photosFragment);

                // Instanciate a ViewPager and a PagerAdapter.
                mPagerAdapter = new CompanyDetailPagerAdapter(super.getSupportFragmentManager(), fragments);
                final ViewPager pager = (ViewPager) super.findViewById(R.id.company_detail_pager);
                pager.setAdapter(mPagerAdapter);


                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                // Tabs are added in fragment order, so a tab's position is also its page index.
                tabLayout.addTab(tabLayout.newTab()
                        .setText("Infos"));
                tabLayout.addTab(tabLayout.newTab()
                        .setText("S'y rendre"));
                tabLayout.addTab(tabLayout.newTab()
                        .setText("Avis"));
                tabLayout.addTab(tabLayout.newTab()
                        .setText("Photos"));
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                // Swiping updates the selected tab, and the listener below moves the pager when a
                // tab is tapped; together they keep the two in step.
                pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        pager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Reviews and photos are read from the top level of the response and attached to
                // the Company after it was put in the Bundle above. An empty array leaves the list
                // unset.
                JSONArray jsonReview = jsonResult.getJSONArray("reviews");
                ArrayList<Review> reviews = new ArrayList<>();
                if(jsonReview.length() > 0 ) {
                    for(int i=0; i < jsonReview.length(); i++) {
                        JSONObject resu = jsonReview.getJSONObject(i);
                        Review review = new Review();
                        review.setId(resu.getInt("id"));
                        review.setTitle(resu.getString("title"));
                        review.setComment(resu.getString("comment"));
                        review.setCertified(resu.getBoolean("certified"));
                        review.setUsername(resu.getString("username"));
                        review.setCategory(resu.getString("category"));
                        review.setNoteGlobale(resu.getInt("noteGlobale"));
                        reviews.add(review);
                    }
                    company.setListReview(reviews);
                }

                JSONArray jsonPhotos = jsonResult.getJSONArray("photos");
                ArrayList<String> photos = new ArrayList<>();
                if(jsonPhotos.length() > 0 ) {
                    for(int i=0; i < jsonPhotos.length(); i++) {
                        JSONObject resu = jsonPhotos.getJSONObject(i);
                        // Built like the header URL: site root, filepath, a slash, then filename.
                        String photo_url = "https://www.salonfinder.example/" + resu.getString("filepath") + "/" + resu.getString("filename");
                        photos.add(photo_url);
                    }
                    company.setPhotos(photos);
                }

            }
        } catch (JSONException e) {
            // A missing or wrongly typed required field ends here, and the exception is rethrown
            // unchecked.
            Log.e("WebService", "error");
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the call request code is handled; any other code does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checked again because ACTION_CALL needs the permission at the moment of the
                    // call. company is set here because both call buttons exist only after
                    // onTaskComplete has assigned it.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + company.getTelNumber()));
                        startActivity(callIntent);
                    }
                }
                return;
            }
        }
    }

}
