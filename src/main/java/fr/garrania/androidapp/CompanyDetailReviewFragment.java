/*
 * Reads the salon from the "company" argument and lists its reviews in a vertical RecyclerView
 * through CompanyDetailReviewAdapter.
 */
package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment for the "Avis" tab: the salon's reviews, one row each.
 */
public class CompanyDetailReviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_detail_review, container, false);

        Company company = (Company) getArguments().getSerializable("company");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.company_reviews_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // listReview starts as an empty list, so a salon with no reviews gives an adapter with 0
        // rows, which the tests expect.
        recyclerView.setAdapter(new CompanyDetailReviewAdapter(company.getListReview()));
        return view;
    }
}
