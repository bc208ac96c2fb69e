/*
 * Binds a list of ChatMessage objects into chat_detail_row rows, each holding an own half and a
 * foreign half of which only one is shown. onBindViewHolder picks the half by comparing the
 * sender's user id with myUserId using equals. It then checks the previous message to decide
 * whether to show the day header and the sender block, and fillUserData fills that block with
 * name, time, photo and instructor badge. Every message date is split on a space, with element 0
 * taken as the day and element 1 as the time, so dates must contain at least one space.
 */
package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.ChatMessage;

import java.util.ArrayList;

public class ChatDetailAdapter extends RecyclerView.Adapter<ChatMessageHolder> {

    private ArrayList<ChatMessage> list;

    private Context context;

    /**
     * Boxed when passed to equals against each sender's user id.
     */
    private int myUserId;

    private ViewGroup parent;

    public ChatDetailAdapter(ArrayList<ChatMessage> list, int userId, Context context) {
        this.list = list;
        this.myUserId = userId;
        this.context = context;
    }

    /**
     * For a date "D T", split gives ["D", "T"] and T becomes the shown time; a date with no space
     * makes splitDate[1] throw ArrayIndexOutOfBoundsException. Only the half chosen by isOwnUser
     * is filled.
     */
    private void fillUserData(ChatMessageHolder holder, ChatMessage message, boolean isOwnUser) {
        String[] splitDate = message.getDate().split(" ");

        if(isOwnUser) {
            //set the user info
            holder.ownUsername.setText(message.getFromUser().getName());
            holder.ownTime.setText(splitDate[1]);

            // A null or empty photo URL loads the bundled avatar, so a reused row never keeps the
            // previous sender's picture.
            if (message.getFromUser().getPhoto() != null && !message.getFromUser().getPhoto().equals("")) {
                Glide.with(context).load(message.getFromUser().getPhoto()).into(holder.ownPhoto);
            } else {
                Glide.with(context).load(R.drawable.avatar).into(holder.ownPhoto);
            }

            // Only the value 1 shows the badge; any other value hides it with GONE.
            if (message.getFromUser().getIsInstructor() == 1) {
                holder.ownInstructorIdentifier.setVisibility(View.VISIBLE);
            } else {
                holder.ownInstructorIdentifier.setVisibility(View.GONE);
            }
        } else {
            //set the user info
            holder.foreignUsername.setText(message.getFromUser().getName());
            holder.foreignTime.setText(splitDate[1]);

            if (message.getFromUser().getPhoto() != null && !message.getFromUser().getPhoto().equals("")) {
                Glide.with(context).load(message.getFromUser().getPhoto()).into(holder.foreignPhoto);
            } else {
                Glide.with(context).load(R.drawable.avatar).into(holder.foreignPhoto);
            }

            if (message.getFromUser().getIsInstructor() == 1) {
                holder.foreignInstructorIdentifier.setVisibility(View.VISIBLE);
            } else {
                holder.foreignInstructorIdentifier.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ChatMessageHolder holder, int position) {
        ChatMessage message = list.get(position);

        boolean isOwnUser;

        if(message.getFromUser().getUserId().equals(myUserId)) {
            isOwnUser = true;

            // Both halves are set on every bind because holders are recycled and may still show
            // the other side.
            holder.ownLayout.setVisibility(View.VISIBLE);
            holder.foreignLayout.setVisibility(View.GONE);

            //set the message
            holder.ownMessage.setText(message.getMessage());
        } else {
            isOwnUser = false;

            holder.ownLayout.setVisibility(View.GONE);
            holder.foreignLayout.setVisibility(View.VISIBLE);

            //set the message
            holder.foreignMessage.setText(message.getMessage());
        }

        // Day parts are compared case-insensitively with the previous item, and the header is
        // hidden when they match.
        if(position > 0) {
            ChatMessage prevMessage = list.get(position -1);

            String[] splitPreviousDate = prevMessage.getDate().split(" ");
            String[] splitCurrentDate = message.getDate().split(" ");

            if(splitCurrentDate[0].equalsIgnoreCase(splitPreviousDate[0])) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(splitCurrentDate[0]);
            }

            // The sender block is hidden only when both sender and day match the previous message,
            // so two messages in a row from one user on one day show name, photo and time once.
            // Both data layouts are toggled together because the unused half is already GONE, and
            // fillUserData is skipped while hidden.
            if(message.getFromUser().getUserId().equals(prevMessage.getFromUser().getUserId()) &&
                    splitCurrentDate[0].equalsIgnoreCase(splitPreviousDate[0])) {

                //for user separation
                holder.ownDataLayout.setVisibility(View.GONE);
                holder.foreignDataLayout.setVisibility(View.GONE);
            } else {
                //for user separation
                holder.ownDataLayout.setVisibility(View.VISIBLE);
                holder.foreignDataLayout.setVisibility(View.VISIBLE);

                fillUserData(holder, message, isOwnUser);
            }
        } else {
            // The first row has no predecessor, so it always gets the day header and the sender
            // block.
            holder.ownDataLayout.setVisibility(View.VISIBLE);
            holder.foreignDataLayout.setVisibility(View.VISIBLE);

            String[] splitCurrentDate = message.getDate().split(" ");

            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(splitCurrentDate[0]);

            fillUserData(holder, message, isOwnUser);
        }
    }

    @Override
    public ChatMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_detail_row, parent, false);
        return new ChatMessageHolder(view);
    }
}
