/*
 * Lists the users found by a friend search and opens a user's profile when a row is tapped. The
 * list arrives in the fragment arguments as a serializable ArrayList under
 * Constants.LIST_SEARCH_FRIENDS. initializeComponents either binds that list to a
 * SearchFriendsResultsAdapter or reveals the no-results text. Taps come back through the adapter's
 * OnItemClickListener, which this fragment implements.
 */
package com.zendetia.zendetia.search;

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
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class SearchFriendsResultsFragment extends Fragment implements SearchFriendsResultsAdapter.OnItemClickListener {

    private View mView;
    private RecyclerView mSearchResultsList;

    public SearchFriendsResultsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.results));
        ((BaseActivity) getActivity()).showBackButton();
        mView = inflater.inflate(R.layout.fragment_search_results, container, false);
        Bundle arguments = getArguments();
        // Without arguments, initializeComponents is skipped, so the list gets neither an adapter
        // nor a layout manager.
        if (arguments != null) {
            // Unchecked cast: any value stored under this key must be an ArrayList of User.
            ArrayList<User> userArrayList = (ArrayList<User>) arguments.getSerializable(Constants.LIST_SEARCH_FRIENDS);
            initializeComponents(userArrayList);
        }
        return mView;
    }

    private void initializeComponents(ArrayList<User> searchResultslist) {
        mSearchResultsList = (RecyclerView) mView.findViewById(R.id.recyclerView_search_results);
        mSearchResultsList.setHasFixedSize(true);
        // Keeps up to 6 off-screen rows bound before they are handed back for recycling.
        mSearchResultsList.setItemViewCacheSize(6);
        mSearchResultsList.setDrawingCacheEnabled(true);
        mSearchResultsList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A null or empty list shows the no-results text instead of attaching an adapter.
        if(searchResultslist != null && searchResultslist.size() > 0 && mSearchResultsList != null) {
            SearchFriendsResultsAdapter adapter = new SearchFriendsResultsAdapter(searchResultslist, this, getContext());
            mSearchResultsList.setAdapter(adapter);
        }else {
            TextView tv = (TextView) mView.findViewById(R.id.textView_no_results);
            tv.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
            tv.setVisibility(View.VISIBLE);
        }
        // Set after either branch, so even the empty case has a layout manager.
        mSearchResultsList.setLayoutManager(linearLayoutManager);
    }


    @Override
    public void onItemClick(View view) {
        // The tapped row's tag must hold its User, or this cast throws.
        User sr = (User) view.getTag();
        ((BaseActivity) getActivity()).openForeignProfileFragment(sr);
    }
}
