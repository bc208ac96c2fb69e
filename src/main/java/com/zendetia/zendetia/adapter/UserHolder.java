/*
 * Holds the views of one user row: the name, the date, the profile photo and the instructor badge.
 * The row is looked up once at creation, and the two text views get the font the application's
 * font factory returns for "blogger".
 */
package com.zendetia.zendetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;

public class UserHolder extends RecyclerView.ViewHolder {

	public TextView username;
	public TextView date;
	public ImageView photo;
	public ImageView instructorIdentifier;

	public UserHolder(View itemView) {
		super(itemView);
		username = (TextView) itemView.findViewById(R.id.textView_user_name_surname);
		username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		photo = (ImageView) itemView.findViewById(R.id.circleimageview_user_profile_pic);
		// The badge is only looked up here; the binding code decides whether it is shown.
		instructorIdentifier = (ImageView) itemView.findViewById(R.id.imageView_instructor_identifier);
		date = (TextView) itemView.findViewById(R.id.textView_date);
		date.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
	}


}
