/*
 * Binds a list of companies to RecyclerView rows. Each row inflates card_company_cell, and
 * IndexCompanyListHolder fills it from the company at its position.
 */
package fr.garrania.androidapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter<IndexCompanyListHolder>
{
    /**
     * The caller's own list object, not a copy. getItemCount reads its current size, so the caller
     * must notify this adapter after changing the list.
     */
    List<Company> list;

    public CompanyListAdapter(List<Company> list) {
        this.list = list;
    }

    @Override
    public IndexCompanyListHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View v = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.card_company_cell, viewGroup, false);
        return new IndexCompanyListHolder(v);
    }

    @Override
    public void onBindViewHolder(IndexCompanyListHolder companyListHolder, int position) {
        Company company = list.get(position);
        companyListHolder.bind(company);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
