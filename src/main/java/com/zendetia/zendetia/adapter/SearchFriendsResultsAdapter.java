package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

/**
 * Lists users (friend search results, followers, following, likes). Each row's tag is the whole
 * User, handed to the listener on click; the row's second line shows the user's ski resort.
 */
public class SearchFriendsResultsAdapter extends RecyclerView.Adapter<UserHolder> {

    private ArrayList<User> list;

    private OnItemClickListener clickListener;

    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public SearchFriendsResultsAdapter(ArrayList<User> list, OnItemClickListener listener, Context context) {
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
        User user = list.get(position);

        // The tag is reset on every bind so a recycled row reports the user currently shown.
        holder.itemView.setTag(user);
        holder.itemView.setOnClickListener(v -> {
            // A null listener is allowed; clicks are then ignored.
            if (clickListener != null) {
                clickListener.onItemClick(v);
            }
        });

        holder.username.setText(user.getName());

        holder.date.setText(user.getProfile().getStationName());

        // Null or empty photo loads the default avatar so recycled rows do not show the previous
        // image.
        if (user.getPhoto() != null && !user.getPhoto().equals("")) {
            Glide.with(context).load(user.getPhoto()).into(holder.photo);
        } else {
            Glide.with(context).load(R.drawable.avatar).into(holder.photo);
        }

        if (user.getProfile().getIs_instructor() == 1) {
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
