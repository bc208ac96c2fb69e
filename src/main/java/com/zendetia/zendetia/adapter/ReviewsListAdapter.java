/*
 * Binds Review objects into reviews_list_row rows. The isInstructor flag, fixed at construction,
 * chooses which side of each review a row shows: when true, the author's avatar and name (the
 * from-user); when false, the recipient's (the to-user). Date and description are shown as stored
 * in both cases.
 */
package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.Review;

import java.util.ArrayList;

public class ReviewsListAdapter extends RecyclerView.Adapter<ReviewHolder> {

    private ArrayList<Review> list;

    /**
     * Applies to every row; there is no setter, so switching sides needs a new adapter.
     */
    private boolean isInstructor;

    private Context context;

    public ReviewsListAdapter(ArrayList<Review> list, boolean isInstructor, Context context) {
        this.list = list;
        this.isInstructor = isInstructor;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        Review review = list.get(position);

        if (isInstructor) {
            String url = review.getFromUserAvatar();

            // A null or empty URL loads the default avatar, so a recycled row drops the previous
            // review's image.
            if (url != null && !url.equals("")) {
                Glide.with(context).load(url).into(holder.userPic);
            } else {
                Glide.with(context).load(R.drawable.avatar).into(holder.userPic);
            }

            holder.username.setText(review.getFromUserName());
        } else {
            String url = review.getToUserAvatar();

            if (url != null && !url.equals("")) {
                Glide.with(context).load(url).into(holder.userPic);
            } else {
                Glide.with(context).load(R.drawable.avatar).into(holder.userPic);
            }

            holder.username.setText(review.getToUserName());
        }

        // The date text is set unchanged, unlike chat rows, which split it into day and time.
        holder.date.setText(review.getCreatedAt());

        holder.reviewText.setText(review.getDescription());
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_list_row, parent, false);
        return new ReviewHolder(view);
    }


}
