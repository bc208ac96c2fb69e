/*
 * Lists the posts of one user chosen through the fragment arguments. onCreateView sets the title
 * and back button, reads the user id and inflates the timeline layout. initializeComponents then
 * registers the fragment as the activity's timeline listener and requests that user's timeline,
 * passing the logged-in user's id as the second argument. The activity returns posts through
 * setSpecificUserTimelinePosts, which attaches an adapter or shows the no-results label. Like
 * results come back through likeUnlikePostSuccess, which refreshes a single item. Row taps open
 * the post detail, toggle a like, share the post, or open the author's profile.
 */
package com.zendetia.zendetia.timeline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

public class SpecificUserTimelineFragment extends Fragment implements BaseView.TimelineListener, TimelineAdapter.OnItemClickListener{

    private View mView;

    private RecyclerView mPostsRecyclerView;

    private ArrayList<Post> mPostsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String title = getResources().getString(R.string.posts);
        ((BaseActivity) getActivity()).setActionBarTitle(title);
        ((BaseActivity) getActivity()).showBackButton();

        // Stays null without arguments; the listener is still registered, but no timeline is
        // requested.
        Integer userId = null;
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // getInt gives 0 when the key is missing, so a bundle without USER_PROFILE_USER_ID
            // requests user 0.
            userId = bundle.getInt(Constants.USER_PROFILE_USER_ID);
        }

        mView = inflater.inflate(R.layout.fragment_timeline, container, false);
        initializeComponents(userId);

        return mView;
    }

    private void initializeComponents(Integer userId){
        mPostsRecyclerView = (RecyclerView) mView.findViewById(R.id.posts_container);
        ((BaseActivity) getActivity()).setTimelineListener(this);
        // The listener is set before the request, so the activity's reply reaches this fragment.
        if(userId != null) {
            ((BaseActivity) getActivity()).getSpecificUserTimeline(userId, ZendetiaApplication.getInstance().getLoggedUserData().getUserId());
        }
    }

    @Override
    public void setTimelinePosts(ArrayList<Post> postsList) {
    }

    @Override
    public void likeUnlikePostSuccess(Integer postId, int isLiked) {
        // Updates only the item matching postId inside the adapter attached by
        // setSpecificUserTimelinePosts, instead of rebuilding the whole list.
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
        mPostsList = postsList;
        // A non-empty list configures the RecyclerView and attaches a new adapter. Repeated calls
        // replace the earlier adapter.
        if(mPostsList.size() > 0) {
            mPostsRecyclerView.setHasFixedSize(true);
            // Keeps up to 10 off-screen post rows bound.
            mPostsRecyclerView.setItemViewCacheSize(10);
            mPostsRecyclerView.setDrawingCacheEnabled(true);
            mPostsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            TimelineAdapter adapter = new TimelineAdapter(mPostsList, this, getContext());
            mPostsRecyclerView.setAdapter(adapter);
            mPostsRecyclerView.setLayoutManager(linearLayoutManager);
        }
        else {
            // An empty list leaves the RecyclerView without an adapter and shows the label in the
            // application font.
            TextView textViewNoResults = (TextView) mView.findViewById(R.id.textView_no_results);
            Typeface typeface = ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger");
            textViewNoResults.setTypeface(typeface);
            textViewNoResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPostUserLikes(ArrayList<User> listUsers) {

    }

    @Override
    public void onItemClick(View view) {
        // The clicked view's tag must be a Post. Its author id and post id select the detail
        // screen.
        Post post = (Post) view.getTag();
        ((BaseActivity) getActivity()).openDetailPostFragment(post.getUserId(), post.getId());
    }

    @Override
    public void onFavoriteClick(View view) {
        // Sends the logged-in user's id with the post id. The outcome comes back through
        // likeUnlikePostSuccess.
        Post post = (Post) view.getTag();
        ((BaseActivity) getActivity()).likeUnlikePost(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), post.getId());
    }

    @Override
    public void onShareClick(View view) {
        Post post = (Post) view.getTag();
        // The shared text is the post title followed by a fixed suffix.
        String shareTitle = post.getTitle() + ": http://socialapp.example/";
        Utils.sharePost(getContext(), shareTitle);
    }

    @Override
    public void onUserItemClick(View view, int userId, int isInstructor) {
        ((BaseActivity) getActivity()).openUserProfileFragment(userId, isInstructor);
    }

}
