/*
 * Shows one user_list_row per ChatList conversation, with the other party's name, the chat date,
 * photo and instructor badge. Each row view is tagged with the profile's user id, and its clicks
 * go to the OnItemClickListener as that view, so the listener reads the id through getTag().
 */
package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.ChatList;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<UserHolder> {

    private ArrayList<ChatList> list;

    private OnItemClickListener clickListener;

    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public ChatListAdapter(ArrayList<ChatList> list, OnItemClickListener listener, Context context) {
        this.list = list;
        this.clickListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        ChatList chat = list.get(position);

        // Tag and click handler are reset on every bind, so a recycled row reports its current
        // conversation.
        holder.itemView.setTag(chat.getProfile().getUserId());
        holder.itemView.setOnClickListener(v -> {
            // With a null listener, clicks do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(v);
            }
        });

        holder.username.setText(chat.getProfile().getName());

        holder.date.setText(chat.getDate());

        // A null or empty photo falls back to the bundled avatar, replacing any image left from a
        // recycled row.
        if (chat.getProfile().getPhoto() != null && !chat.getProfile().getPhoto().equals("")) {
            Glide.with(context).load(chat.getProfile().getPhoto()).into(holder.photo);
        } else {
            Glide.with(context).load(R.drawable.avatar).into(holder.photo);
        }

        // The badge shows only for the value 1; any other value hides it.
        if (chat.getProfile().getIsInstructor() == 1) {
            holder.instructorIdentifier.setVisibility(View.VISIBLE);
        } else {
            holder.instructorIdentifier.setVisibility(View.GONE);
        }
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_row, parent, false);
        return new UserHolder(view);
    }
}
