/*
 * Looks up every view of a chat_detail_row once, when the holder is created, so ChatDetailAdapter
 * can bind by plain field access. The row has own and foreign halves with matching fields, and
 * every text view gets the same font from the application's FontFactory. Because it calls
 * ZendetiaApplication.getInstance(), it must only be built after the application's onCreate has
 * set that instance and its font factory.
 */
package com.zendetia.zendetia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;

public class ChatMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Blocks holding name, photo, badge and time; the adapter hides both when a message follows
     * one from the same sender on the same day.
     */
    public RelativeLayout ownDataLayout;
    public RelativeLayout foreignDataLayout;

    /**
     * Whole halves of the row; the adapter makes one VISIBLE and the other GONE on each bind.
     */
    public View ownLayout;
    public View foreignLayout;

    /**
     * Day header shared by both halves.
     */
    public TextView date;

    public TextView ownUsername;
    public TextView foreignUsername;

    public TextView ownTime;
    public TextView foreignTime;

    public TextView ownMessage;
    public TextView foreignMessage;

    public ImageView ownPhoto;
    public ImageView foreignPhoto;

    public ImageView ownInstructorIdentifier;
    public ImageView foreignInstructorIdentifier;

    public ChatMessageHolder(View itemView) {
        super(itemView);

        ownLayout = itemView.findViewById(R.id.layout_own);
        foreignLayout = itemView.findViewById(R.id.layout_foreign);

        date = itemView.findViewById(R.id.textView_chat_date);
        // Each text view in the row uses the same "blogger" font from the factory; the image views
        // get none.
        date.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        ownDataLayout = itemView.findViewById(R.id.layout_chat_own_user_date);
        foreignDataLayout = itemView.findViewById(R.id.layout_chat_foreign_user_date);

        ownUsername = itemView.findViewById(R.id.textView_chat_own_user_name_surname);
        ownUsername.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        foreignUsername = itemView.findViewById(R.id.textView_chat_foreign_user_name_surname);
        foreignUsername.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        ownPhoto = itemView.findViewById(R.id.circleimageview_chat_own_profile_pic);
        foreignPhoto = itemView.findViewById(R.id.circleimageview_chat_foreign_profile_pic);

        ownInstructorIdentifier = itemView.findViewById(R.id.imageView_chat_own_instructor_identifier);
        foreignInstructorIdentifier = itemView.findViewById(R.id.imageView_chat_foreign_instructor_identifier);

        ownTime = itemView.findViewById(R.id.textView_chat_own_time);
        ownTime.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        foreignTime = itemView.findViewById(R.id.textView_chat_foreign_time);
        foreignTime.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        ownMessage = itemView.findViewById(R.id.textview_chat_own_message);
        ownMessage.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        foreignMessage = itemView.findViewById(R.id.textview_chat_foreign_message);
        foreignMessage.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
    }

}
