/*
 * Supplies this fragment's view by inflating fragment_company_detail_team with no further setup or
 * data. Passing false leaves attaching the view to the fragment's container.
 */
package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CompanyDetailTeamFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_detail_team, container, false);
    }
}
