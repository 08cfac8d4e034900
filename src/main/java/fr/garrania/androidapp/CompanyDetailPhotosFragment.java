package fr.garrania.androidapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class CompanyDetailPhotosFragment extends Fragment {

    private Company company;
    /**
     * This fragment's own view. When the view is created again, the old one is detached from its
     * parent first because a view can have only one parent.
     */
    private View view;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            company = (Company) getArguments().getSerializable("company");
            // A null or empty photo list gets the dedicated no-photo layout instead of an empty
            // grid.
            if(company.getPhotos() == null || company.getPhotos().size() == 0){
                view = inflater.inflate(R.layout.fragment_company_detail_no_photo, container, false);
            }else{
                view = inflater.inflate(R.layout.fragment_company_detail_photos, container, false);
                GridView gridview = (GridView) view.findViewById(R.id.company_detail_photos);
                gridview.setAdapter(new CompanyDetailPhotosImageAdapter(getContext(), company));
            }
        } catch (InflateException e) {
            /* inflation failed, return the previous view as it is */
        }

        return view;
    }
}
