/*
 * Holds the views of one post row: author picture, name, instructor badge and date, the post photo
 * and title, a favorites control with icon and count, a comments count and a share control. All
 * text views, including the share label, get the "blogger" font from the application's
 * FontFactory, so the holder must be created after ZendetiaApplication.onCreate has run.
 */
package com.zendetia.zendetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostHolder extends RecyclerView.ViewHolder {

    public CircleImageView userPic;

    public ImageView instructorIdentifier;
    public ImageView favoritesImg;
    public ImageView photo;

    /**
     * Typed as LinearLayout containers; a click listener set on one fires for taps anywhere inside
     * it.
     */
    public LinearLayout favoritesBtn;
    public LinearLayout share;

    public TextView username;
    public TextView date;
    public TextView photoTitle;
    public TextView favoritesNum;
    public TextView commentsNum;

    public PostHolder(View itemView) {
        super(itemView);

        userPic = itemView.findViewById(R.id.circleimageview_post_profile_pic);

        username = itemView.findViewById(R.id.textView_post_user_name_surname);
        username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        instructorIdentifier = itemView.findViewById(R.id.imageView_post_instructor_identifier);

        date = itemView.findViewById(R.id.textView_post_date);
        date.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        photoTitle = itemView.findViewById(R.id.textview_post_photo_title);
        photoTitle.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        photo = itemView.findViewById(R.id.imageView_post_photo);

        favoritesBtn = itemView.findViewById(R.id.linear_post_favorites);

        favoritesImg = itemView.findViewById(R.id.imageView_favorite);

        favoritesNum = itemView.findViewById(R.id.textView_post_favorites);
        favoritesNum.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        commentsNum = itemView.findViewById(R.id.textView_post_comments);
        commentsNum.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        share = itemView.findViewById(R.id.linear_post_share);

        // The share label needs no field because only its font is set here.
        TextView shareText = itemView.findViewById(R.id.textView_post_share);
        shareText.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    }
}
