/*
 * Shows the list of users who liked one post. onCreateView reads the post id from the fragment
 * arguments, builds the views, registers the fragment as the activity's timeline listener and then
 * asks the activity for that post's likes. The activity answers through setPostUserLikes, which
 * hides the no-results label and attaches a user list adapter when users arrive. The other
 * listener callbacks do nothing here. Tapping a row opens that user's profile.
 */
package com.zendetia.zendetia.timeline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.SearchFriendsResultsAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class LikesUserListFragment extends Fragment implements BaseView.TimelineListener, SearchFriendsResultsAdapter.OnItemClickListener{

    private View mView;

    private RecyclerView mUsersList;

    /**
     * Set only from the arguments; stays null when the fragment was created without a bundle.
     */
    private Integer postId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showBackButton();
        mView = inflater.inflate(R.layout.fragment_users_list, container, false);
        Bundle bundle = this.getArguments();
        // Without arguments nothing is registered or requested, so the bare inflated layout is
        // returned with no title set.
        if(bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle lacking POST_ID requests
            // likes for post 0.
            this.postId = bundle.getInt(Constants.POST_ID);
            Log.d("======", "==========postId: " + postId);
            // Views are looked up before the listener is registered and the request is sent, so
            // mUsersList already exists when setPostUserLikes is called back.
            initializeComponents();
            ((BaseActivity) getActivity()).setTimelineListener(this);
            ((BaseActivity) getActivity()).getPostUserLikes(postId);
        }
        return mView;
    }

    private void initializeComponents(){
        String title = getResources().getString(R.string.likes);
        ((BaseActivity) getActivity()).setActionBarTitle(title);

        TextView textViewNoResults = (TextView) mView.findViewById(R.id.textView_no_results);
        Typeface typeface = ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger");
        textViewNoResults.setTypeface(typeface);
        // The label starts out visible and is hidden only once setPostUserLikes receives at least
        // one user.
        textViewNoResults.setVisibility(View.VISIBLE);

        mUsersList = (RecyclerView) mView.findViewById(R.id.recyclerView_users_list);
        mUsersList.setHasFixedSize(true);
        // Keeps up to 6 off-screen rows bound, so short scrolls back do not rebind them.
        mUsersList.setItemViewCacheSize(6);
        mUsersList.setDrawingCacheEnabled(true);
        mUsersList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    @Override
    public void onItemClick(View view) {
        // The tag of the clicked view is cast to User, so rows must carry their User as the tag.
        User user = (User) view.getTag();
        ((BaseActivity) getActivity()).openForeignProfileFragment(user);
    }

    @Override
    public void setTimelinePosts(ArrayList<Post> postsList) {

    }

    @Override
    public void likeUnlikePostSuccess(Integer postId, int isLiked) {

    }

    @Override
    public void sendCommentToPostSucces() {

    }

    @Override
    public void setDetailPost(Post post) {

    }

    @Override
    public void setSpecificUserTimelinePosts(ArrayList<Post> listPosts) {

    }

    @Override
    public void setPostUserLikes(ArrayList<User> listUsers) {
        Log.d("======", "==========setPostUserLikes");
        Log.d("======", "==========listUsers.size(): " + (listUsers != null ? listUsers.size() : 0));

        SearchFriendsResultsAdapter adapter = null;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // A null or empty list, or a missing RecyclerView, attaches no adapter and leaves the
        // no-results label showing.
        if(listUsers == null || listUsers.size() <= 0 || mUsersList == null) {
        }
        else {
            TextView textViewNoResults = (TextView) mView.findViewById(R.id.textView_no_results);
            textViewNoResults.setVisibility(View.GONE);

            // A new adapter is built on each callback, replacing any earlier one.
            adapter = new SearchFriendsResultsAdapter(listUsers, this, getContext());
            mUsersList.setAdapter(adapter);
        }
        // The layout manager is set in every branch, including when no adapter was attached.
        mUsersList.setLayoutManager(linearLayoutManager);
    }
}
