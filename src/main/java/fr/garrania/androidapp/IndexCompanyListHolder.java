package fr.garrania.androidapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * The ViewHolder for a single company item.
 * It contains the company vignette,
 * the company name and the company place
 */
public class IndexCompanyListHolder extends RecyclerView.ViewHolder {

    /**
     * The context
     */
    private final Context context;

    /**
     * The text view where the company's name is displayed.
     */
    private TextView textCompanyName;

    /**
     * The text view where the company's location is displayed.
     */
    private TextView textPlace;

    /**
     * The image view where the company's picture is displayed.
     */
    private ImageView imgVignette;

    /**
     * The company's id.
     * Necessary when the user press on the company's vignette.
     */
    private int companyId;

    /**
     * Constructor of [IndexCompanyListHolder]
     * @param itemView The view of each company item
     */
    public IndexCompanyListHolder(View itemView) {
        super(itemView);

        // The item view's context is kept so the click listener can start the detail activity.
        context = itemView.getContext();

        textCompanyName = (TextView) itemView.findViewById(R.id.company_name);
        textPlace = (TextView) itemView.findViewById(R.id.company_place);
        imgVignette = (ImageView) itemView.findViewById(R.id.company_vignette);
    }

    /**
     * Function which binds all UI elements to [company]
     * @param company The company to bind
     */
    public void bind(Company company) {
        // Stored in a field rather than captured, so the listener always opens the company most
        // recently bound to this recycled holder.
        companyId = company.getId();
        textCompanyName.setText(company.getCompanyName());
        // Shows the city with the zip code in brackets, e.g. "Lyon (69001)".
        textPlace.setText(company.getCity() + " (" + company.getZipCode() + ")");
        Picasso.with(imgVignette.getContext()).load(company.getVignette()).centerCrop().fit().into(imgVignette);
        imgVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanyDetailPagerActivity.class);
                // The extra key "company_id" must match the key the detail activity reads.
                intent.putExtra("company_id", companyId);
                context.startActivity(intent);
            }
        });
    }
}
