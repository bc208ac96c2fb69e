/*
 * Holds the views of one search-result row, looked up once when the holder is created so binding
 * code can fill them without searching the layout again. The four text views get the font the
 * application's font factory returns for "blogger". The photo and the languages container are only
 * looked up and left for the binding code to fill.
 */
package com.zendetia.zendetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;

public class SearchResultsHolder extends RecyclerView.ViewHolder{

	public TextView username;
	public TextView skiResort;
	public TextView disciplines;
	public TextView modalities;
	public ImageView photo;
	public LinearLayout languages;

	public SearchResultsHolder(View itemView) {
		super(itemView);
		// Each cast relies on the row layout declaring this ID with this view type; otherwise
		// construction fails with a ClassCastException, or with a null view when setTypeface is
		// called.
		username = (TextView) itemView.findViewById(R.id.textView_user_name_surname);
		username.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		skiResort = (TextView) itemView.findViewById(R.id.textView_user_ski_resort);
		skiResort.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		disciplines = (TextView) itemView.findViewById(R.id.textView_user_disciplines);
		disciplines.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		modalities = (TextView) itemView.findViewById(R.id.textView_user_modalities);
		modalities.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
		photo = (ImageView) itemView.findViewById(R.id.circleimageview_user_photo);
		languages = (LinearLayout) itemView.findViewById(R.id.linear_languages_container);
	}
	
	
}
