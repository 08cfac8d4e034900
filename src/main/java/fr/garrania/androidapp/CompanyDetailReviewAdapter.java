/*
 * Feeds a RecyclerView from a list of Review objects. Each row inflates the review cell layout
 * into a holder, and binding passes the review at that position to the holder's bind method. The
 * list is held by reference, so the item count follows its current size.
 */
package fr.garrania.androidapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CompanyDetailReviewAdapter extends RecyclerView.Adapter<CompanyDetailReviewHolder> {

    // liste rempli par reviews entrées dans la page
    List<Review> list;

    public CompanyDetailReviewAdapter(List<Review> list){
        this.list = list;
    }

    @Override
    public CompanyDetailReviewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.card_company_review_cell, viewGroup, false);
        return new CompanyDetailReviewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyDetailReviewHolder companyDetailReviewHolder, int i) {
        Review review = list.get(i);
        companyDetailReviewHolder.bind(review);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
