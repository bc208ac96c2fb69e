/*
 * Runs the friend search screen, which offers two separate searches: one by a typed name, and one
 * by a ski resort or country picked from suggestions. In initializeComponents the fragment
 * registers itself with the hosting BaseActivity as its search listener. Resort text then goes to
 * the activity's searchSkiResort, and the activity calls back setAutocompleteSkiResortsCountries
 * with matches and setFriendsFound with results. The resort search runs only after a suggestion
 * has been picked, because the pick is what fills resortCountryId and resortCountryType.
 */
package com.zendetia.zendetia.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.StationCountryAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class SearchFriendsFragment extends Fragment implements BaseView.SearchListener {

    private View mView;
    private Button goBtn;
    private Button searchBtn;
    private EditText friendsNameEdit;
    private AutoCompleteTextView resortCountryEdit;

    /**
     * Set only when a dropdown suggestion is picked, and null until then. Later manual edits clear
     * the last pick.
     */
    private String resortCountryId;
    /**
     * Paired with resortCountryId: the item click sets both and afterTextChanged clears both.
     */
    private String resortCountryType;

    public SearchFriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.search));
        ((BaseActivity) getActivity()).showBackButton();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_search_friends, container, false);
        // Must run after inflation, since every widget lookup goes through mView.
        initializeComponents();
        return mView;
    }

    /**
     * Registers this fragment as the activity's search listener, then binds fonts, the resort
     * autocomplete and both buttons.
     */
    private void initializeComponents(){

        ((BaseActivity) getActivity()).setSearchListener(this);

        goBtn = (Button) mView.findViewById(R.id.button_search_by_friend_name);
        goBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        searchBtn = (Button) mView.findViewById(R.id.button_search_by_ski_resort_country);
        searchBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        friendsNameEdit = (EditText) mView.findViewById(R.id.editText_friend_name);
        friendsNameEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        resortCountryEdit = (AutoCompleteTextView) mView.findViewById(R.id.editText_ski_resort_or_country);
        resortCountryEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // Matches the length > 2 test below, so the dropdown can open from the third character,
        // which is also when the first suggestion request is sent.
        resortCountryEdit.setThreshold(3);
        resortCountryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke from the third character on sends a new resort search. Any edit
                // drops the last pick; a pick sets the text first and its id and type after.
                resortCountryId = null;
                resortCountryType = null;
                if (s.length() > 2) {
                    ((BaseActivity) getActivity()).searchSkiResort(s.toString(), false, Constants.COMES_FROM_SEARCH);
                }
            }
        });
        resortCountryEdit.setOnItemClickListener((parent, view, position, id) -> {
            // Each suggestion row carries its StationCountry as a tag keyed by the row layout id;
            // a row without that tag would make this cast fail.
            resortCountryId = ((StationCountry) view.getTag(R.layout.station_country_row)).getItemId();
            resortCountryType = ((StationCountry) view.getTag(R.layout.station_country_row)).getItemType();
            ((BaseActivity) getActivity()).hideSoftKeyboard();
        });
        // A name of at least 3 characters starts a name search: "ab" shows the toast, while "abc"
        // hides the keyboard and searches. The empty-string test is already covered by the length
        // check.
        RxView.clicks(goBtn).subscribe(aVoid -> {
            String friendsName = friendsNameEdit.getText().toString();
            if(!friendsName.equals("") && friendsName.length() > 2){
                ((BaseActivity) getActivity()).hideSoftKeyboard();
                ((BaseActivity) getActivity()).searchFriendsByName(friendsName);
            }else {
                Toast.makeText(getContext(), "Write at least 3 characters", Toast.LENGTH_SHORT).show();
            }

        });

        // Both id and type must be non-null and non-empty, which holds only when a suggestion was
        // picked and the text was not edited since. The logged user's id is sent as a string.
        RxView.clicks(searchBtn).subscribe(aVoid -> {
            if(resortCountryType != null && resortCountryId != null && !resortCountryType.equals("") && !resortCountryId.equals("")) {
                ((BaseActivity) getActivity()).searchFriendsBySkiResort(resortCountryType, resortCountryId,
                        String.valueOf(ZendetiaApplication.getInstance().getLoggedUserData().getUserId()));
            }else {
                Toast.makeText(getContext(), getResources().getString(R.string.select_valid_station_country), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setAutocompleteSkiResortsCountries(ArrayList<StationCountry> skiResorts) {
        // getContext() is null once the fragment is detached, for example when suggestions arrive
        // after leaving the screen; the list is then dropped.
        Context context = getContext();
        if (context != null) {
            // Each response builds a new adapter that replaces the previous suggestions outright.
            StationCountryAdapter adapter = new StationCountryAdapter(context, skiResorts);
            resortCountryEdit.setAdapter(adapter);
        }
    }

    /**
     * Called by the activity with friend results, which go straight to the results screen.
     */
    @Override
    public void setFriendsFound(ArrayList<User> friendsFound) {
        // configure and open SearchFriendsResultsFragment
        ((BaseActivity) getActivity()).openSearchFriendsResultsFragment(friendsFound);
    }

    /**
     * No-op, because this screen does not act on instructor results.
     */
    @Override
    public void setInstructorsFound(ArrayList<User> instructorsFound) {

    }
}
