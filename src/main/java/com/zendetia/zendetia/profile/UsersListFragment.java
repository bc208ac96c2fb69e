/*
 * Shows the followers or the followed users of one profile. onCreateView reads the user id and
 * list type from the arguments, sets the title and prepares the RecyclerView, then registers with
 * the hosting BaseActivity as users-list listener and requests the list. The activity answers
 * through setUsersList, which binds a SearchFriendsResultsAdapter and hides the no-results text.
 * Tapping a row opens that user's profile from the User stored in the row's tag.
 */
package com.zendetia.zendetia.profile;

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
import com.zendetia.zendetia.adapter.SearchFriendsResultsAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class UsersListFragment extends Fragment implements BaseView.UsersListListener,
                                                        SearchFriendsResultsAdapter.OnItemClickListener{

    private View mView;
    /**
     * Boxed, but args.getInt always gives an int, which is 0 when the key is missing.
     */
    private Integer mUserId;
    private RecyclerView mUsersList;
    private String listType;

    private void initializeComponents() {
        // Defaults to following; only an exact match with the followers constant switches the
        // title, so a null or any other value keeps following.
        String title = getResources().getString(R.string.following);
        if (listType != null) {
            if (listType.equals(Constants.USERS_LIST_FOLLOWERS)) {
                title = getResources().getString(R.string.followers);
            }
        }
        ((BaseActivity)getActivity()).setActionBarTitle(title);
        TextView noResults = (TextView) mView.findViewById(R.id.textView_no_results);
        noResults.setTypeface(ZendetiaApplication.getInstance().getFontFactory().
                getBloggerFont("blogger"));
        // Shown up front and hidden only when a non-empty list arrives, so it stays visible while
        // loading and after an empty reply.
        noResults.setVisibility(View.VISIBLE);

        mUsersList = (RecyclerView) mView.findViewById(R.id.recyclerView_users_list);

        mUsersList.setHasFixedSize(true);
        mUsersList.setItemViewCacheSize(6);
        mUsersList.setDrawingCacheEnabled(true);
        mUsersList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showBackButton();
        mView = inflater.inflate(R.layout.fragment_users_list, container, false);



        Bundle args = getArguments();
        // Without arguments nothing is set up and no list is requested, so mUsersList and listType
        // stay null.
        if (args != null) {
            mUserId = args.getInt(Constants.USER_PROFILE_USER_ID);
            listType = args.getString(Constants.USERS_LIST);
            initializeComponents();
            ((BaseActivity)getActivity()).setUsersListListener(this);
            ((BaseActivity)getActivity()).getUsersList(mUserId, listType);
        }

        return mView;
    }

    @Override
    public void onItemClick(View view) {
        // Depends on the adapter storing each row's User as the view tag; whatever that tag holds
        // is passed to the profile screen.
        User mUser = (User) view.getTag();
        ((BaseActivity) getActivity()).openForeignProfileFragment(mUser);

    }

    @Override
    public void setUsersList(ArrayList<User> users_list) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // A null or empty list leaves the no-results text showing and the recycler without an
        // adapter.
        if (users_list != null && users_list.size() > 0 && mUsersList != null) {
            ((TextView) mView.findViewById(R.id.textView_no_results)).setVisibility(View.GONE);
            SearchFriendsResultsAdapter friendsAdapter = new SearchFriendsResultsAdapter(users_list,
                    this, getContext());
            mUsersList.setAdapter(friendsAdapter);
        }

        // Runs on every reply, even an empty one, replacing any earlier layout manager with a new
        // vertical one.
        mUsersList.setLayoutManager(mLayoutManager);
    }

}
