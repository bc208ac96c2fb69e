/*
 * Holds the views of one reviews_list_row: reviewer picture, name, instructor badge, date and
 * review text. Its three text views get the "blogger" font from the application's FontFactory, so
 * the holder must be built after ZendetiaApplication.onCreate has run.
 */
package com.zendetia.zendetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReviewHolder extends RecyclerView.ViewHolder {

    /**
     * A CircleImageView into which the adapter loads either an avatar URL or the bundled default.
     */
    public CircleImageView userPic;

    public ImageView instructorIdentifier;

    public TextView username;
    public TextView date;
    public TextView reviewText;

    public ReviewHolder(View itemView) {
        super(itemView);

        userPic = itemView.findViewById(R.id.circleimageview_review_profile_pic);

        username = itemView.findViewById(R.id.textView_review_user_name_surname);
        username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        instructorIdentifier = itemView.findViewById(R.id.imageView_review_instructor_identifier);

        date = itemView.findViewById(R.id.textView_review_date);
        date.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        reviewText = itemView.findViewById(R.id.textview_review_text);
        reviewText.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    }
}
