package fr.garrania.androidapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is displayed by default on application startup.
 * It displays a loading bar while loading.
 * Then it redirects to [IndexActivity]
 */
public class InitializeActivity extends AppCompatActivity implements TaskCompleted {

    private ProgressBar mProgress;
    private int mProgressStatus = 0;
    private Handler mHandler = new Handler();
    /**
     * Set once this screen is destroyed, as on rotation, so its loading thread stops and does not
     * redirect.
     */
    private volatile boolean destroyed = false;
    /**
     * Preference key under which onTaskComplete stores the company total.
     */
    public static final String TOTAL_COMPANIES = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initialize);

        // Asks the web service for the company total while the loading bar runs; the result
        // arrives in onTaskComplete.
        WebService calcul = new WebService(this, "company/total");
        calcul.execute();

        // Start the lengthy operation in a background thread
        mProgress = (ProgressBar) findViewById(R.id.loadingBar);

        // 100 steps of 20 ms each give a loading bar of about two seconds before the redirect.
        new Thread(new Runnable() {
            public void run() {
                while (mProgressStatus < 100 && !destroyed) {
                    mProgressStatus += 1;

                    // Update the progress bar
                    mHandler.post(new Runnable() {
                        public void run() {
                            // Runs on the main thread through mHandler, since views may only be
                            // changed there.
                            mProgress.setProgress(mProgressStatus);
                        }
                    });

                    try {
                        // Just to display the progress slowly
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if(mProgressStatus == 100){
                    // finish removes this screen, so Back from IndexActivity does not return to
                    // it.
                    redirect();
                    finish();
                }

            }
        }).start();

        if(mProgressStatus == 100) {
            redirect();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Redirect to [IndexActivity] after loading the application
     */
    private void redirect() {
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTaskComplete(JSONObject JsonResult) {
        String result = null;
        try {
            result = JsonResult.getString("total");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // If "total" is missing, result is null, and putString with null removes the key.
        editor.putString(TOTAL_COMPANIES, result);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }
}
