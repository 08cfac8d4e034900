/*
 * Builds one address line from the salon in the "company" argument, shows it, and on a button
 * click starts a geo: view intent that asks the maps app to search for that address.
 */
package fr.garrania.androidapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Fragment for the "S'y rendre" tab: the salon's full address and a button that hands it to the
 * device's maps app.
 */
public class CompanyDetailMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_detail_map, container, false);

        Company company = (Company) getArguments().getSerializable("company");
        // Final so that the click listener can capture it; e.g. "3 rue de la République", "69001"
        // and "Lyon" give "3 rue de la République, 69001 Lyon".
        final String address = company.getAddress() + ", " + company.getZipCode() + " " + company.getCity();

        TextView textAddress = (TextView) view.findViewById(R.id.company_map_address);
        textAddress.setText(address);

        Button btnMap = (Button) view.findViewById(R.id.company_map_open);
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // geo:0,0 with a q parameter asks for a search on the text rather than a point;
                // encoding keeps commas and spaces from breaking the URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
            }
        });
        return view;
    }
}
