package fr.garrania.androidapp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs a query from the web service in the background, parses the body as a JSONObject and hands
 * it to the callback on the main thread.
 */
public class WebService extends AsyncTask<Void, Void, JSONObject> {

    /**
     * Base address of the web service; the queries are appended to it.
     */
    public static final String BASE_URL = "http://localhost:8642/";

    private TaskCompleted callback;
    private String query;

    public WebService(TaskCompleted callback, String query) {
        this.callback = callback;
        this.query = query;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return request(query);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        callback.onTaskComplete(result);
    }

    /**
     * Sends the query and returns the parsed answer, or null when it cannot be read.
     */
    public static JSONObject request(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + query).openConnection();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                return new JSONObject(body.toString());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e("WebService", "request failed: " + query, e);
            return null;
        }
    }
}
