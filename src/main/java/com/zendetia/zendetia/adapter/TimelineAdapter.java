/*
 * Shows timeline posts in a RecyclerView by inflating timeline_post_row into PostHolder rows and
 * filling each row from the post at its position. Clicks go to a single OnItemClickListener, which
 * either reads the Post from the clicked view's tag or, for the avatar and name, receives the user
 * id and instructor flag directly. updateLikeUnlikeItem edits the same list and rebinds one row.
 */
package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.model.Post;

import java.util.ArrayList;

public class TimelineAdapter extends RecyclerView.Adapter<PostHolder> {

	/**
	 * This is the caller's own list, not a copy, so edits made by updateLikeUnlikeItem are also
	 * seen by the caller.
	 */
	private ArrayList<Post> list;
	private Context context;

	private OnItemClickListener clickListener;

	public TimelineAdapter(ArrayList<Post> list, OnItemClickListener clickListener, Context c) {
		this.list = list;
		this.context = c;
		this.clickListener = clickListener;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(PostHolder holder, int position) {

		final Post currentPost = list.get(position);
		// The post is stored as the row's tag so that onItemClick can recover it from the clicked
		// view alone.
		holder.itemView.setTag(currentPost);

		// Listeners are set again on every bind because holders are reused, and each lambda
		// captures the post for this position.
		holder.itemView.setOnClickListener(view -> {
			if (clickListener != null) clickListener.onItemClick(view);
		});

		// Null or empty avatar loads the default one so recycled rows do not show the previous
		// image.
		if ((currentPost.getUserAvatar() != null) && (!currentPost.getUserAvatar().equals(""))){
			Glide.with(context).load(currentPost.getUserAvatar()).into(holder.userPic);
		} else {
			Glide.with(context).load(R.drawable.avatar).into(holder.userPic);
		}

		holder.username.setText(currentPost.getUserName());

		holder.userPic.setOnClickListener(view -> {
			if (clickListener != null) {
				clickListener.onUserItemClick(view, currentPost.getUserId(), currentPost.getIs_instructor());
			}
		});
		holder.username.setOnClickListener(view -> {
			if (clickListener != null) {
				clickListener.onUserItemClick(view, currentPost.getUserId(), currentPost.getIs_instructor());
			}
		});

		// Only the value 1 shows the badge; any other value hides it, and GONE also removes the
		// badge's layout space.
		if (currentPost.getIs_instructor() == 1) {
			holder.instructorIdentifier.setVisibility(View.VISIBLE);
		} else {
			holder.instructorIdentifier.setVisibility(View.GONE);
		}
		
		holder.date.setText(currentPost.getCreatedAt());

		holder.photoTitle.setText(currentPost.getTitle());

		// Without an image the photo is cleared, so a recycled row drops the previous post's one.
		if ((currentPost.getImage() != null) && (!currentPost.getImage().equals(""))) {
			Glide.with(context).load(currentPost.getImage()).into(holder.photo);
		} else {
			Glide.clear(holder.photo);
		}

		// Tagging the button lets onFavoriteClick find the post to like or unlike.
		holder.favoritesBtn.setTag(currentPost);
		holder.favoritesBtn.setOnClickListener(view -> {
				clickListener.onFavoriteClick(view);
		});
		// A user-like value of 1 shows the filled star and any other value shows the empty one.
		if (currentPost.getUserLike() == 1) {
			Glide.with(context).load(R.drawable.estrellaazulllena).into(holder.favoritesImg);
		} else {
			Glide.with(context).load(R.drawable.estrellaazulvacia).into(holder.favoritesImg);
		}

		holder.favoritesNum.setText(currentPost.getStars());
		holder.commentsNum.setText(String.valueOf(currentPost.getCommentsNum()));

		holder.share.setTag(currentPost);
		holder.share.setOnClickListener(view -> {
				clickListener.onShareClick(view);
		});
	}

	@Override
	public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_post_row, parent, false);

		return new PostHolder(row);
	}

	/**
	 * Searches the list linearly for the post with the given id and does nothing if it is absent.
	 * Example: for ids [5, 8, 9] and postId 8, index 0 does not match, i becomes 1, which is still
	 * below 3, and the match at index 1 is updated.
	 */
	public void updateLikeUnlikeItem(int postId, int like) {

		boolean found = false;
		// An empty list ends the search before index 0 is read.
		boolean finished = (list.size() <= 0);
		int i = 0;

		while (!found && !finished) {
			if (list.get(i).getId() == postId) {
				found = true;
			} else {
				i++;
				if (i < list.size()) {
					finished = false;
				} else {
					finished = true;
				}
			}
		}
		if ((!found) && (finished)) {
			//The post has not been found, so there is nothing to do to update it
			return;
		}

		//Modify the info in the array list
		list.get(i).setUserLike(like);
		if (like == 1) {
			// Stars is stored as a string, so it is parsed, moved by one and written back, and a
			// non-numeric value throws NumberFormatException. For example, "3" becomes "4" when
			// like is 1 and "2" for any other value.
			list.get(i).setStars(String.valueOf(Integer.parseInt(list.get(i).getStars()) + 1));
		} else {
			list.get(i).setStars(String.valueOf(Integer.parseInt(list.get(i).getStars()) - 1));
		}

		//We finally update the item
		notifyItemChanged(i);
	}

	public interface OnItemClickListener {
		void onItemClick(View itemView);

		void onUserItemClick(View itemView, int user_id, int user_instructor);

		void onFavoriteClick(View itemView);

		void onShareClick(View itemView);
	}

}
