/*
 * Shows another user's profile and lets the viewer follow them, open their lists and posts, or
 * contact them. onCreateView reads the user id and instructor flag from the arguments, registers
 * this fragment as the hosting BaseActivity's profile listener, asks the activity to fetch that
 * user's data, and inflates the user or instructor layout. The activity answers through
 * setUserData, which stores the user and fills the views and click handlers. A follow click goes
 * through the activity, and the result comes back through setFollowedUnfollowedUser, which toggles
 * the follow state and follower count locally. Both callbacks do nothing while mView is null.
 */
package com.zendetia.zendetia.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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

public class ProfileForeignFragment extends Fragment implements BaseView.ProfileListener
{
    private User mUser;
    private View mView;
    private Button followersBtn, followingBtn, postsBtn, contactBtn;
    private TextView followText;
    private ImageView followBtn;
    /**
     * Chooses which layout is inflated and whether the biography, reviews, review and languages
     * views are filled; set once from the arguments.
     */
    private boolean isInstructor = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.profile));
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).setProfileListener(this);

        Bundle extras = getArguments();
        if (extras != null)
        {
            // Bundle.getInt returns 0 for a missing key, so a missing id requests user 0 and a
            // missing flag means not instructor.
            int userId = extras.getInt(Constants.USER_PROFILE_USER_ID);
            int isInstructorInt = extras.getInt(Constants.USER_PROFILE_IS_INSTRUCTOR);
            ((BaseActivity) getActivity()).getUserProfileData(userId);

            // Only exactly 1 counts as instructor; any other number gets the plain user layout.
            isInstructor = isInstructorInt == 1;
            // When there are no arguments nothing is inflated, mView stays null, and onCreateView
            // returns null.
            declareProfileComponents(inflater, container);
        }

        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // With mView cleared, late replies from the activity to setUserData or
        // setFollowedUnfollowedUser are ignored instead of touching destroyed views.
        mView = null;

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Caches the five controls that later code writes to, so both foreign layouts must contain
     * every id looked up here.
     */
    private void declareProfileComponents(LayoutInflater inflater, ViewGroup container)
    {
        int layoutId = R.layout.fragment_profile_user_foreign;

        if (isInstructor)
            layoutId = R.layout.fragment_profile_instructor_foreign;

        mView = inflater.inflate(layoutId, container, false);

        followersBtn = (Button) mView.findViewById(R.id.button_followers);
        followersBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        followingBtn = (Button) mView.findViewById(R.id.button_following);
        followingBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        postsBtn = (Button) mView.findViewById(R.id.button_posts);
        postsBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

        contactBtn = (Button) mView.findViewById(R.id.button_contact);
        contactBtn.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica"));

        followBtn = (ImageView) mView.findViewById(R.id.imageButton_follow_unfollow);

        followText = (TextView) mView.findViewById(R.id.textView_follow_unfollow);
        followText.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

    }

    private void fillLanguagesLayout()
    {
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.linear_languages_container);

        Languages languages = mUser.getProfile().getLanguages();
        Utils.fillLanguagesLayout(getContext(), linearLayout, languages);

    }

    private void loadUserDataAndInitializeComponents()
    {
        // A null or empty photo skips Glide, leaving whatever image the layout defines.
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

        // Builds a comma list from the three flags, each counted only when exactly 1. With ski and
        // telemark set, "Ski,Telemark," loses its last comma to give "Ski,Telemark", then becomes
        // "Ski, Telemark".
        if (mUser.getProfile().getDisciplines() != null)
        {
            String disciplinesList = "";
            Disciplines disciplines = mUser.getProfile().getDisciplines();

            // Plain assignment is enough here because ski is always the first entry.
            if (disciplines.getSki() == 1)
                disciplinesList = getResources().getString(R.string.ski) + ",";

            if (disciplines.getSnowboard() == 1)
                disciplinesList = disciplinesList + getResources().getString(R.string.snowboard) + ",";

            if (disciplines.getTelemark() == 1)
                disciplinesList = disciplinesList + getResources().getString(R.string.telemark) + ",";

            if (!disciplinesList.equals(""))
            {
                disciplinesList = disciplinesList.substring(0, disciplinesList.length() - 1);
                // Spaces are added after the trailing comma is cut, so the list never ends in ",
                // "; any comma inside a translated name also gains a space.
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

        // The count sits above its label on two lines, for example "12" then "followers".
        followersBtn.setText(mUser.getProfile().getFollowersNumber() + "\n" +
                getResources().getString(R.string.followers));

        RxView.clicks(followersBtn).subscribe(this::onFollowersClick);

        followingBtn.setText(mUser.getProfile().getFollowingNumber() + "\n" +
                getResources().getString(R.string.following));

        RxView.clicks(followingBtn).subscribe(this::onFollowingClick);

        postsBtn.setText(mUser.getProfile().getPostsNumber() + "\n" +
                getResources().getString(R.string.posts));

        RxView.clicks(postsBtn).subscribe(this::onPostsClick);

        RxView.clicks(contactBtn).subscribe(this::onContactClick);

        // The heart and label are set from userFollows before the follow click is wired, so they
        // match the loaded data.
        setFollowUnfollowState();
        RxView.clicks(followBtn).subscribe(this::onFollowClick);

        // These views are looked up only in the instructor layout, which is the one inflated when
        // isInstructor is true.
        if (isInstructor)
        {
            TextView biographyTxt = (TextView) mView.findViewById(R.id.textView_biography);
            biographyTxt.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));

            Button reviewsBtn = (Button) mView.findViewById(R.id.button_reviews);
            reviewsBtn.setText(mUser.getProfile().getReviewsNumber() + "\n" +
                    getResources().getString(R.string.reviews));

            RxView.clicks(reviewsBtn).subscribe(this::onReviewsClick);


            Button reviewBtn = (Button) mView.findViewById(R.id.button_review);

            RxView.clicks(reviewBtn).subscribe(this::onReviewClick);

            biographyTxt.setText(mUser.getProfile().getBio());

            fillLanguagesLayout();
        }

    }

    /**
     * userFollows of 1 shows the filled heart with "following"; any other value shows the empty
     * heart with "follow".
     */
    private void setFollowUnfollowState()
    {
        if (mUser.getProfile().getUserFollows() == 1)
        {
            followText.setText(getResources().getString(R.string.following));
            followBtn.setImageResource(R.drawable.corazonlleno);
        }
        else
        {
            followText.setText(getResources().getString(R.string.follow));
            followBtn.setImageResource(R.drawable.corazonvacio);
        }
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

    void onContactClick(Void click)
    {
        ((BaseActivity) getActivity()).openChatDetailFragment(mUser.getUserId());

    }

    /**
     * Sends the logged user and the viewed user; the screen changes only when
     * setFollowedUnfollowedUser is called back.
     */
    void onFollowClick(Void click)
    {
        int loggedUserId = ZendetiaApplication.getInstance().getLoggedUserData().getUserId();
        ((BaseActivity) getActivity()).followUnfollowUser(loggedUserId, mUser.getUserId());
    }

    /**
     * The instructor flag passed on comes from the loaded profile, not from the isInstructor
     * argument.
     */
    void onReviewsClick(Void click)
    {
        ((BaseActivity) getActivity()).openReviewsListFragment(mUser.getUserId(), mUser.getProfile().getIs_instructor() == 1, mUser.getPhoto(),
                mUser.getName(), mUser.getProfile().getStationName());

    }

    void onReviewClick(Void click)
    {
        ((BaseActivity) getActivity()).openReviewProfileFragment(mUser.getUserId(), mUser.getPhoto(), mUser.getName(), mUser.getProfile().getStationName());

    }

    /**
     * Must arrive after onCreateView has inflated mView; earlier or later calls drop the user and
     * leave mUser unchanged.
     */
    @Override
    public void setUserData(User user)
    {
        if (mView != null)
        {
            mUser = user;
            loadUserDataAndInitializeComponents();
        }
    }

    /**
     * Relies on mUser from an earlier setUserData. A flag of 0 becomes 1 and adds one follower; 1
     * becomes 0 and removes one, so 12 not followed turns into 13 with a filled heart. Any other
     * value leaves flag and count unchanged but still rewrites the button text and heart.
     */
    @Override
    public void setFollowedUnfollowedUser()
    {
        if (mView != null)
        {
            int followers = mUser.getProfile().getFollowersNumber();

            if (mUser.getProfile().getUserFollows() == 0)
            {
                mUser.getProfile().setUserFollows(1);
                ++followers;
            }
            else if (mUser.getProfile().getUserFollows() == 1)
            {
                mUser.getProfile().setUserFollows(0);
                --followers;
            }

            mUser.getProfile().setFollowersNumber(followers);
            followersBtn.setText(followers + "\n" +
                    getResources().getString(R.string.followers));
            setFollowUnfollowState();

        }
    }

}
