/*
 * Fills one review row of a RecyclerView. The constructor looks up the row's views once. Each time
 * the holder is reused, bind writes a review's title, comment, score text, username and five-star
 * rating into those views.
 */
package fr.garrania.androidapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CompanyDetailReviewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    private TextView textReviewTitle;
    private TextView textReviewComment;
    private TextView textReviewNoteGlobale;
    private TextView textReviewUsername;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView imgVignette;
    private Button btnChoose;
    private Integer note;

    /**
     * Caches the row's views once per holder, so each later bind only sets content and does no
     * lookups.
     */
    public CompanyDetailReviewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        textReviewTitle = (TextView) itemView.findViewById(R.id.review_title);
        textReviewComment = (TextView) itemView.findViewById(R.id.review_comment);
        textReviewNoteGlobale = (TextView) itemView.findViewById(R.id.review_note_globale);
        textReviewUsername = (TextView) itemView.findViewById(R.id.review_user);
        star1 = (ImageView) itemView.findViewById(R.id.star_1);
        star2 = (ImageView) itemView.findViewById(R.id.star_2);
        star3 = (ImageView) itemView.findViewById(R.id.star_3);
        star4 = (ImageView) itemView.findViewById(R.id.star_4);
        star5 = (ImageView) itemView.findViewById(R.id.star_5);
    }

    public void bind(Review review){
        textReviewTitle.setText(review.getTitle());
        textReviewComment.setText(review.getComment());

        // The score is an Integer; when it is null, the star loop below is skipped, so all stars
        // keep the grey outline.
        note = review.getNoteGlobale();
        textReviewNoteGlobale.setText(note+" sur 5");

        //star
        star1.setImageResource(R.drawable.ic_star_border_grey_24dp);
        star2.setImageResource(R.drawable.ic_star_border_grey_24dp);
        star3.setImageResource(R.drawable.ic_star_border_grey_24dp);
        star4.setImageResource(R.drawable.ic_star_border_grey_24dp);
        star5.setImageResource(R.drawable.ic_star_border_grey_24dp);
        if(note != null) {
            // Fills stars 1 through note. A note of 3 turns stars 1 to 3 purple and leaves 4 and 5
            // grey. Notes above 5 fill all five, and 0 or less fill none.
            for (int i = 1; i <= note; i++) {
                if(i == 1) { star1.setImageResource(R.drawable.ic_star_purple_24dp); }
                else if(i == 2) { star2.setImageResource(R.drawable.ic_star_purple_24dp); }
                else if(i == 3) { star3.setImageResource(R.drawable.ic_star_purple_24dp); }
                else if(i == 4) { star4.setImageResource(R.drawable.ic_star_purple_24dp); }
                else if(i == 5) { star5.setImageResource(R.drawable.ic_star_purple_24dp); }
            }
        }

        textReviewUsername.setText(review.getUsername());
    }
}
