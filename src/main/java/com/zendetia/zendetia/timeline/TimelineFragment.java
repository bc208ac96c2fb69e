/*
 * Main post feed for the logged-in user, with an options menu entry for adding a post.
 * onCreateView sets the title and hides the back button. When the arguments carry a non-zero post
 * id, it jumps to that post's detail screen. Otherwise initializeComponents registers the fragment
 * as the activity's timeline listener and requests the logged-in user's timeline. The activity
 * delivers posts through setTimelinePosts and like results through likeUnlikePostSuccess, and both
 * update the same RecyclerView. Item taps behave as on the single-user timeline: open the detail,
 * toggle a like, share, or open a profile.
 */
package com.zendetia.zendetia.timeline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.TimelineAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.Utils;

import java.util.ArrayList;

public class TimelineFragment extends Fragment implements BaseView.TimelineListener, TimelineAdapter.OnItemClickListener{

    private View mView;

    private RecyclerView mPostsRecyclerView;

    private ArrayList<Post> mPostsList;

    /**
     * 0 means no post to open; any other value redirects to that post's detail.
     */
    private Integer postId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String title = getResources().getString(R.string.posts);
        ((BaseActivity) getActivity()).setActionBarTitle(title);
        ((BaseActivity) getActivity()).hideBackButton();

        // Required for onCreateOptionsMenu to be called, so the add-post action appears.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_timeline, container, false);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // A bundle without POST_ID yields 0 from getInt and falls through to the feed.
            this.postId = bundle.getInt(Constants.POST_ID);
            // For a non-zero id, the detail screen opens with the logged-in user's id, and
            // initializeComponents is skipped. The listener is then not registered and no feed is
            // requested.
            if(postId != 0) {
                ((BaseActivity) getActivity()).openDetailPostFragment(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), postId);
            }
            else {
                initializeComponents();
            }
        }
        else {
            // No arguments at all behaves like a post id of 0: the feed is loaded.
            initializeComponents();
        }
        return mView;
    }

    private void initializeComponents(){
        mPostsRecyclerView = (RecyclerView) mView.findViewById(R.id.posts_container);
        ((BaseActivity) getActivity()).setTimelineListener(this);
        ((BaseActivity) getActivity()).getTimeline(ZendetiaApplication.getInstance().getLoggedUserData().getUserId());
    }

    @Override
    public void setTimelinePosts(ArrayList<Post> postsList) {
        mPostsList = postsList;
        // Null is treated the same as an empty list and shows the no-results label.
        if(mPostsList != null && mPostsList.size() > 0) {
            mPostsRecyclerView.setHasFixedSize(true);
            mPostsRecyclerView.setItemViewCacheSize(10);
            mPostsRecyclerView.setDrawingCacheEnabled(true);
            mPostsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Each delivery builds a fresh adapter, replacing the previous list. Later like
            // updates work on this adapter.
            TimelineAdapter adapter = new TimelineAdapter(mPostsList, this, getContext());
            mPostsRecyclerView.setAdapter(adapter);
            mPostsRecyclerView.setLayoutManager(linearLayoutManager);
        }
        else {
            TextView textViewNoResults = (TextView) mView.findViewById(R.id.textView_no_results);
            Typeface typeface = ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger");
            textViewNoResults.setTypeface(typeface);
            textViewNoResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void likeUnlikePostSuccess(Integer postId, int isLiked) {
        // Refreshes only the post whose id matches, using the adapter set by setTimelinePosts.
        TimelineAdapter adapter = (TimelineAdapter) mPostsRecyclerView.getAdapter();
        adapter.updateLikeUnlikeItem(postId, isLiked);
    }

    @Override
    public void sendCommentToPostSucces() {
    }

    @Override
    public void setDetailPost(Post post) {
    }

    @Override
    public void setSpecificUserTimelinePosts(ArrayList<Post> postsList) {
    }

    @Override
    public void setPostUserLikes(ArrayList<User> listUsers) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The timeline menu is inflated into the shared menu before the superclass adds anything.
        inflater.inflate(R.menu.timeline_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-post item is handled. The superclass result is still returned, so handling
        // the item does not change the return value.
        if (item.getItemId() == R.id.action_add_post) {
            ((BaseActivity) getActivity()).openAddPostFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the options-menu flag set in onCreateView once the fragment is destroyed.
        setHasOptionsMenu(false);
    }

    @Override
    public void onItemClick(View view) {
        // The clicked view's tag must be a Post. Its author id and post id pick the detail screen.
        Post post = (Post) view.getTag();
        ((BaseActivity) getActivity()).openDetailPostFragment(post.getUserId(), post.getId());
    }

    @Override
    public void onFavoriteClick(View view) {
        // The like toggle always uses the logged-in user's id. The result returns through
        // likeUnlikePostSuccess.
        Post post = (Post) view.getTag();
        ((BaseActivity) getActivity()).likeUnlikePost(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), post.getId());
    }

    @Override
    public void onShareClick(View view) {
        Post post = (Post) view.getTag();
        // The shared text is the post title followed by the same fixed suffix used on the
        // single-user timeline.
        String shareTitle = post.getTitle() + ": http://socialapp.example/";
        Utils.sharePost(getContext(), shareTitle);
    }

    @Override
    public void onUserItemClick(View view, int userId, int isInstructor) {
        ((BaseActivity) getActivity()).openUserProfileFragment(userId, isInstructor);
    }

}
