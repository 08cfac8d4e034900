/*
 * Fills the company "infos" page from a Company passed in the fragment arguments under the key
 * "company". It shows the name, address, logo, open state, rating stars, review and visit counts,
 * services, brands, appointment policy and payment icons. All the work happens in onCreateView,
 * which inflates the layout and then sets each widget in turn; sections whose data is missing keep
 * the layout's own defaults. A call button dials the company's number, and first asks for the
 * CALL_PHONE permission when it is not yet granted.
 */
package fr.garrania.androidapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CompanyDetailInfosFragment extends Fragment {

    /**
     * Set from the arguments on each onCreateView and read later by the call button's click
     * listener.
     */
    private Company company;
    /**
     * Equals the code that CompanyDetailPagerActivity.onRequestPermissionsResult checks; the
     * request below goes through the activity, so the result is delivered there rather than to
     * this fragment.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company_detail_infos, container, false);

        // getArguments() must be non-null here; a Bundle without "company" yields null, which
        // skips the whole fill-in block and returns the layout unfilled.
        company = (Company) getArguments().getSerializable("company");

        if(company != null){

            TextView companyName = (TextView) view.findViewById(R.id.company_name);
            companyName.setText(company.getCompanyName());

            TextView companyAddress = (TextView) view.findViewById(R.id.company_address);
            // Joined as street, a comma and a space, then the zip code, a space and the city.
            String address = company.getAddress() + ", " + company.getZipCode() + " " + company.getCity();
            companyAddress.setText(address);

            ImageView imgLogo = (ImageView) view.findViewById(R.id.company_logo);
            Picasso.with(imgLogo.getContext()).load(company.getLogo()).into(imgLogo);

            TextView companyOpen = (TextView)view.findViewById(R.id.company_open);
            // The open or closed label appears only when the company has opening hours; otherwise
            // it is set to GONE so it takes no space.
            if(company.getExistHoraires()) {
                Boolean isOpen = company.getIsOpen();
                if (isOpen) {
                    companyOpen.setText("Ouvert");
                    companyOpen.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreen));
                } else {
                    companyOpen.setText("Fermé");
                    companyOpen.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorRed));
                }
            }else{
                companyOpen.setVisibility(View.GONE);
            }

            TextView textNote = (TextView) view.findViewById(R.id.company_note);
            // May be null; the star block below checks for that before reading it.
            Double rating = company.getNote();
            String note = rating + " sur 5 ";
            textNote.setText(note);

            TextView textReviews = (TextView) view.findViewById(R.id.company_reviews);
            String avis = company.getReviews() + " avis";
            textReviews.setText(avis);

            TextView textVisits = (TextView) view.findViewById(R.id.company_visits);
            String visits = company.getVisits() + " consultations";
            textVisits.setText(visits);

            ImageView star1 = (ImageView) view.findViewById(R.id.star_1);
            ImageView star2 = (ImageView) view.findViewById(R.id.star_2);
            ImageView star3 = (ImageView) view.findViewById(R.id.star_3);
            ImageView star4 = (ImageView) view.findViewById(R.id.star_4);
            ImageView star5 = (ImageView) view.findViewById(R.id.star_5);
            // All five stars are reset to the empty outline first, so only the loop below decides
            // which become full or half.
            star1.setImageResource(R.drawable.ic_star_border_grey_24dp);
            star2.setImageResource(R.drawable.ic_star_border_grey_24dp);
            star3.setImageResource(R.drawable.ic_star_border_grey_24dp);
            star4.setImageResource(R.drawable.ic_star_border_grey_24dp);
            star5.setImageResource(R.drawable.ic_star_border_grey_24dp);
            if(rating != null){
                // Worked example: rating 3.5 gives noteInt 3, so the loop fills stars 1 to 3, and
                // at star 3 the check 3 < 3.5 < 4 makes star 4 half. A rating of 5.0 fills all
                // five. A half star is set only from inside the loop, so a rating below 1 (noteInt
                // 0) leaves every star as an outline.
                int noteInt = rating.intValue();
                for(int star = 1; star <= noteInt; star++){
                    if(star == 1){
                        star1.setImageResource(R.drawable.ic_star_purple_24dp);
                        // Both bounds are strict, so a whole rating such as 2.0 adds no half star.
                        if(rating > 1 && rating < 2){
                            star2.setImageResource(R.drawable.ic_star_half_purple_24dp);
                        }
                    }else if(star == 2){
                        star2.setImageResource(R.drawable.ic_star_purple_24dp);
                        if(rating > 2 && rating < 3){
                            star3.setImageResource(R.drawable.ic_star_half_purple_24dp);
                        }
                    }else if(star == 3){
                        star3.setImageResource(R.drawable.ic_star_purple_24dp);
                        if(rating > 3 && rating < 4){
                            star4.setImageResource(R.drawable.ic_star_half_purple_24dp);
                        }
                    }else if(star == 4){
                        star4.setImageResource(R.drawable.ic_star_purple_24dp);
                        if(rating > 4 && rating < 5){
                            star5.setImageResource(R.drawable.ic_star_half_purple_24dp);
                        }
                    }else if(star == 5){
                        star5.setImageResource(R.drawable.ic_star_purple_24dp);
                    }
                }
            }

            Button btnCompanyCall = (Button) view.findViewById(R.id.company_call);
            if (btnCompanyCall != null) {
                btnCompanyCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without CALL_PHONE both branches request it; the call then happens in
                        // the activity once the user grants it.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            // ACTION_CALL dials at once instead of opening the dialer, which is
                            // why the permission check above is needed.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + company.getTelNumber()));
                            startActivity(callIntent);
                        }
                    }
                });
            }

            CardView cardPresentation = (CardView) view.findViewById(R.id.card_company_presentation);
            TextView textPresentation = (TextView) view.findViewById(R.id.company_presentation);
            String presentation = company.getPresentation();
            // A JSON null reaches here as the text "null" through org.json's getString, so that
            // string counts as no presentation and the card keeps its layout visibility.
            if(!"null".equals(presentation)){
                textPresentation.setText(presentation);
                cardPresentation.setVisibility(View.VISIBLE);
            }

            List<String> prestations = company.getPrestations();
            // Each entry is appended as a new line that starts with a dash, so the text begins
            // with a line break.
            String sPrestations = "";
            if(prestations != null && prestations.size() > 0){
                for(int i=0; i < prestations.size(); i++){
                    String prestation = prestations.get(i);
                    sPrestations += "\n- " + prestation;
                }
            }
            // The variable still holds the same empty literal only when nothing was appended, so a
            // null or empty list gets the "not specified" placeholder.
            if(sPrestations == ""){
                sPrestations += "\nNon renseigné";
            }
            TextView textPrestations = (TextView) view.findViewById(R.id.company_prestations);
            textPrestations.setText(sPrestations);

            // Built the same way as the services; the activity leaves this list unset when the
            // server sends no brands, so null is an expected case here.
            List<String> marques = company.getMarques();
            String sMarques = "";
            if(marques != null && marques.size() > 0){
                for(int i=0; i < marques.size(); i++){
                    String marque = marques.get(i);
                    sMarques += "\n- " + marque;
                }
            }
            if(sMarques == ""){
                sMarques += "\nNon renseigné";
            }
            TextView textMarques = (TextView) view.findViewById(R.id.company_marques);
            textMarques.setText(sMarques);

            CardView cardRdv = (CardView) view.findViewById(R.id.card_company_rdv);
            TextView textRdv = (TextView) view.findViewById(R.id.company_rdv);
            // 0 means walk-in only, 1 means appointment only and 2 means both. Any other non-null
            // value leaves the text as laid out but still shows the card.
            Integer rdv = company.getRdv();
            if(rdv != null){
                if(rdv == 0){
                    textRdv.setText("Sans rendez-vous");
                }else if(rdv == 1){
                    textRdv.setText("Sur rendez-vous");
                }else if(rdv == 2){
                    textRdv.setText("Avec et sans rendez-vous");
                }
                cardRdv.setVisibility(View.VISIBLE);
            }

            List<String> modePaiement = company.getModePaiement();
            // Each known payment label shows its icon; a label must match exactly, accents
            // included, and unknown labels are ignored.
            if(modePaiement != null && modePaiement.size() > 0){
                for(int i = 0; i < modePaiement.size(); i++) {
                    String mode = modePaiement.get(i);
                    if(mode.equals("Carte Bancaire/Visa/Mastercard")){
                        ImageView cb = (ImageView) view.findViewById(R.id.paiement_cb);
                        cb.setVisibility(View.VISIBLE);
                    }
                    if(mode.equals("Chèque")){
                        ImageView chq = (ImageView) view.findViewById(R.id.paiement_chq);
                        chq.setVisibility(View.VISIBLE);
                    }
                    if(mode.equals("Espèce")){
                        ImageView esp = (ImageView) view.findViewById(R.id.paiement_esp);
                        esp.setVisibility(View.VISIBLE);
                    }
                    if(mode.equals("Virement")){
                        ImageView vir = (ImageView) view.findViewById(R.id.paiement_vir);
                        vir.setVisibility(View.VISIBLE);
                    }
                }
                // Hidden whenever the list is non-empty, even when none of its labels matched an
                // icon.
                TextView textModePaiement = (TextView) view.findViewById(R.id.company_mode_paiement);
                textModePaiement.setVisibility(View.GONE);
            }

        }

        return view;
    }
}
