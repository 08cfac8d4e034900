/*
 * Feeds an AutoCompleteTextView with city suggestions taken from the web service. The filter's
 * performFiltering runs findCities off the main thread. findCities calls WebService.request
 * directly and turns each entry of the answer's "result" array into a City. publishResults then
 * swaps the cities list and notifies the view, which reads rows through getCount, getItem and
 * getView. The cities field is the state that filtering and display share, and each result
 * replaces it whole.
 */
package fr.garrania.androidapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions of a city field: as the user types, the web service is asked for the cities whose
 * name starts with the text, each shown as its name and zip code.
 */
public class CityAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final int layout;
    /**
     * Starts empty, so getCount is 0 before the first answer; each published filter result
     * replaces it.
     */
    private List<City> cities = new ArrayList<>();

    public CityAutoCompleteAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the city's server id, so an item click listener's id argument carries that
        // id.
        return cities.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is and only a missing one is inflated; the layout
            // must hold text1 and text2 views.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        City city = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(city.getCity());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(city.getZipCode());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the filter's worker thread, so the request is sent directly.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint yields an empty list without sending any request.
                List<City> found = constraint == null ? new ArrayList<City>() : findCities(constraint.toString());
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so the list the view reads is only swapped there.
                cities = (List<City>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private List<City> findCities(String text) {
        List<City> found = new ArrayList<>();
        // The typed text is URL-encoded so that spaces and symbols stay inside the term parameter,
        // e.g. "Saint Denis" is sent as term=Saint+Denis.
        JSONObject answer = WebService.request("city/search?term=" + URLEncoder.encode(text));
        // A failed request gives null, which here means no suggestions.
        if (answer == null) {
            return found;
        }
        try {
            JSONArray result = answer.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                City city = new City();
                city.setId(object.getInt("id"));
                city.setCity(object.getString("city"));
                city.setZipCode(object.getString("zipCode"));
                found.add(city);
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, but the cities read before it are still returned.
            e.printStackTrace();
        }
        return found;
    }
}
