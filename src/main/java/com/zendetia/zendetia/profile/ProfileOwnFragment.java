/*
 * Shows the logged-in user's own profile, with counts, links and a settings menu. onCreateView
 * picks the user or instructor layout from the cached logged user, registers this fragment as the
 * hosting BaseActivity's profile listener, and asks the activity for fresh data for that user id.
 * setUserData then stores the reply both here and as the application's logged user data, so the
 * cached copy that chooses the next layout is updated, and fills the views. The toolbar settings
 * item opens a popup whose choices are handed to BaseActivity's navigation methods or to
 * closeSession. The reviews link is wired for every user; score, biography and languages are
 * filled only for instructors.
 */
package com.zendetia.zendetia.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.Disciplines;
import com.zendetia.zendetia.model.Languages;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileOwnFragment extends Fragment implements BaseView.ProfileListener
{
    private User mUser;
    private View mView;
    /**
     * Fixed at view creation from the cached user; it picks the layout, hides the first popup
     * entry, and decides whether instructor-only views are filled.
     */
    private boolean isInstructor = false;
    private Button followersBtn, followingBtn, postsBtn, reviewsBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.profile));
        ((BaseActivity) getActivity()).hideBackButton();
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment;
        // turned off again in onDestroy.
        setHasOptionsMenu(true);

        ((BaseActivity) getActivity()).setProfileListener(this);

        // The layout is chosen from this cached copy, so it follows the instructor status stored
        // by the last setUserData, not the reply now being requested.
        User user = ZendetiaApplication.getInstance().getLoggedUserData();
        int userId = user.getUserId();
        // Only exactly 1 counts as instructor.
        isInstructor = user.getProfile().getIs_instructor() == 1;
        ((BaseActivity) getActivity()).getUserProfileData(userId);

        declareProfileComponents(inflater, container);

        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        setHasOptionsMenu(false);
        // With mView cleared, a late setUserData reply is ignored instead of writing to destroyed
        // views.
        mView = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Caches the four count buttons; unlike the foreign profile, the reviews button is looked up
     * for both layouts, so both own layouts must contain every id used here.
     */
    private void declareProfileComponents(LayoutInflater inflater, ViewGroup container)
    {
        int layoutId = R.layout.fragment_profile_user_own;

        if (isInstructor)
            layoutId = R.layout.fragment_profile_instructor_own;

        mView = inflater.inflate(layoutId, container, false);

        followersBtn = (Button) mView.findViewById(R.id.button_followers);
        followersBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        followingBtn = (Button) mView.findViewById(R.id.button_following);
        followingBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        postsBtn = (Button) mView.findViewById(R.id.button_posts);
        postsBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        reviewsBtn = (Button) mView.findViewById(R.id.button_reviews);
        reviewsBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

    }

    private void fillLanguagesLayout()
    {
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.linear_languages_container);

        Languages languages = mUser.getProfile().getLanguages();
        Utils.fillLanguagesLayout(getContext(), linearLayout, languages);

    }

    private void loadUserDataAndInitializeComponents()
    {
        // A null or empty photo or background skips Glide, keeping the layout's default image.
        if (mUser.getPhoto() != null && !mUser.getPhoto().equals(""))
        {
            CircleImageView profilePic = (CircleImageView) mView.findViewById(R.id.circleimageview_profile_pic);
            Glide.with(getContext()).load(mUser.getPhoto()).into(profilePic);

        }

        if (mUser.getProfile().getBackground() != null && !mUser.getProfile().getBackground().equals(""))
        {
            ImageView backgroundImg = (ImageView) mView.findViewById(R.id.imageView_background);
            Glide.with(getContext()).load(mUser.getProfile().getBackground()).into(backgroundImg);

        }

        TextView nameTxt = (TextView) mView.findViewById(R.id.textView_user_name_surname);
        nameTxt.setText(mUser.getName());
        nameTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        TextView placeTxt = (TextView) mView.findViewById(R.id.textView_ski_resort);
        placeTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // An empty station name keeps the layout's default text.
        if (mUser.getProfile().getStationName() != null && !mUser.getProfile().getStationName().equals(""))
            placeTxt.setText(mUser.getProfile().getStationName());

        TextView disciplinesTxt = (TextView) mView.findViewById(R.id.textView_diciplines);
        disciplinesTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        // Same list building as the foreign profile: flags equal to 1 are joined, the final comma
        // is cut, then ", " replaces ",", so ski and snowboard give "Ski, Snowboard".
        if (mUser.getProfile().getDisciplines() != null)
        {
            String disciplinesList = "";
            Disciplines disciplines = mUser.getProfile().getDisciplines();

            if (disciplines.getSki() == 1)
                disciplinesList = getResources().getString(R.string.ski) + ",";

            if (disciplines.getSnowboard() == 1)
                disciplinesList = disciplinesList + getResources().getString(R.string.snowboard) + ",";

            if (disciplines.getTelemark() == 1)
                disciplinesList = disciplinesList + getResources().getString(R.string.telemark) + ",";

            if (!disciplinesList.equals(""))
            {
                disciplinesList = disciplinesList.substring(0, disciplinesList.length() - 1);
                disciplinesList = disciplinesList.replace(",", ", ");
                disciplinesTxt.setText(disciplinesList);
            }
            else
            {
                // With no discipline set, the text is written back unchanged, keeping the layout's
                // placeholder.
                disciplinesTxt.setText(disciplinesTxt.getText().toString());
            }
        }

        // Each count sits above its label on two lines, for example "4" then "posts".
        followersBtn.setText(mUser.getProfile().getFollowersNumber() + "\n" +
                getResources().getString(R.string.followers));

        RxView.clicks(followersBtn).subscribe(this::onFollowersClick);

        followingBtn.setText(mUser.getProfile().getFollowingNumber() + "\n" +
                getResources().getString(R.string.following));

        RxView.clicks(followingBtn).subscribe(this::onFollowingClick);

        postsBtn.setText(mUser.getProfile().getPostsNumber() + "\n" +
                getResources().getString(R.string.posts));

        RxView.clicks(postsBtn).subscribe(this::onPostsClick);

        reviewsBtn.setText(mUser.getProfile().getReviewsNumber() + "\n" +
                getResources().getString(R.string.reviews));

        RxView.clicks(reviewsBtn).subscribe(this::onReviewsClick);

        if (isInstructor)
        {
            TextView scoreStaticText = (TextView) mView.findViewById(R.id.textView_score_static);
            scoreStaticText.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            TextView scoreTxt = (TextView) mView.findViewById(R.id.textView_zendetia_score);
            // Appending "" turns the score into text before it reaches setText.
            scoreTxt.setText(mUser.getProfile().getZendetiaScore() + "");
            scoreTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            TextView biographyTxt = (TextView) mView.findViewById(R.id.textView_biography);
            biographyTxt.setText(mUser.getProfile().getBio());
            biographyTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            fillLanguagesLayout();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.profile_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the settings item is handled; every item still goes on to the superclass, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_settings:
                // The popup is anchored to the toolbar's settings view, found through the activity
                // because the action bar belongs to it.
                View v = getActivity().findViewById(R.id.action_settings);
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.profile_menu_options, popup.getMenu());

                // For instructors the first entry of the options menu is hidden, whichever entry
                // the menu file puts first.
                if (isInstructor)
                    popup.getMenu().getItem(0).setVisible(false);

                // Choices from the popup are routed to onSettingsMenuItemClick.
                popup.setOnMenuItemClickListener(menuItem -> onSettingsMenuItemClick(menuItem));
                popup.show();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for every item, including ids not listed, so the popup treats each click as
     * handled.
     */
    boolean onSettingsMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.menu_instructor_sign_up:
                // The own profile is the logged user's, whose id is known before the reply.
                ((BaseActivity) getActivity()).openSignUpAsInstructorFragment(ZendetiaApplication.getInstance().getLoggedUserData().getUserId());

                break;

            case R.id.menu_edit_profile:
                ((BaseActivity) getActivity()).openEditProfileFragment();

                break;

            case R.id.menu_search_instructor:
                ((BaseActivity) getActivity()).openSearchInstructorFragmentFromProfile();

                break;

            case R.id.menu_search_friends:
                ((BaseActivity) getActivity()).openSearchFriendsFragment();

                break;

            case R.id.menu_contact_zendetia:
                ((BaseActivity) getActivity()).openContactZendetia();

                break;

            case R.id.menu_terms_and_conditions:
                ((BaseActivity) getActivity()).openTermsAndConditions();

                break;

            case R.id.menu_close_session:
                // Goes through the private closeSession helper, which hands the work to the
                // activity.
                closeSession();

                break;

        }

        return true;
    }

    void onFollowersClick(Void click)
    {
        ((BaseActivity) getActivity()).openUsersList(mUser.getUserId(), Constants.USERS_LIST_FOLLOWERS);

    }

    void onFollowingClick(Void click)
    {
        ((BaseActivity) getActivity()).openUsersList(mUser.getUserId(), Constants.USERS_LIST_FOLLOWING);

    }

    void onPostsClick(Void click)
    {
        ((BaseActivity) getActivity()).openSpecificUserTimelineFragment(mUser.getUserId());

    }

    void onReviewsClick(Void click)
    {
        ((BaseActivity) getActivity()).openReviewsListFragment(mUser.getUserId(), mUser.getProfile().getIs_instructor() == 1, mUser.getPhoto(),
                mUser.getName(), mUser.getProfile().getStationName());

    }

    /**
     * Ignored while mView is null. Otherwise the reply also becomes the application's logged user
     * data, which the next onCreateView reads to choose the layout and instructor flag.
     */
    @Override
    public void setUserData(User user)
    {
        if (mView != null)
        {
            mUser = user;

            ZendetiaApplication.getInstance().setLoggedUserData(mUser);
            loadUserDataAndInitializeComponents();
        }
    }

    @Override
    public void setFollowedUnfollowedUser()
    {
        // Nada cuando es el perfil propio

    }

    /**
     * Hands session closing to the hosting activity; nothing is cleared in this fragment.
     */
    private void closeSession()
    {
        ((BaseActivity) getActivity()).closeSession();

    }

}
