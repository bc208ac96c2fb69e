/*
 * Hosts the signed-in part of the app in one activity: a toolbar, a bottom navigation bar and a
 * single fragment container whose content is swapped by showFragment, keyed by each fragment
 * class's simple name. Fragments call the public API methods, which check for a network connection
 * and then hand the request to the presenter. Results come back through the BaseView notify
 * methods, which forward them to the listener a fragment registered with a setter. The open
 * methods pack a Bundle and call showFragment. onCreate needs a logged user in the application
 * object, and onStart/onStop bracket a Google sign-in client that closeSession uses.
 */
package com.zendetia.zendetia.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.chat.ChatDetailFragment;
import com.zendetia.zendetia.chat.ChatListFragment;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.login.LoginActivity;
import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.Review;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.profile.DoReviewFragment;
import com.zendetia.zendetia.profile.EditProfileFragment;
import com.zendetia.zendetia.profile.ProfileForeignFragment;
import com.zendetia.zendetia.profile.ProfileOwnFragment;
import com.zendetia.zendetia.profile.ReviewsListFragment;
import com.zendetia.zendetia.profile.SignUpAsInstructorFragment;
import com.zendetia.zendetia.profile.UsersListFragment;
import com.zendetia.zendetia.search.SearchFiltersFragment;
import com.zendetia.zendetia.search.SearchFriendsFragment;
import com.zendetia.zendetia.search.SearchFriendsResultsFragment;
import com.zendetia.zendetia.search.SearchInstructorFragment;
import com.zendetia.zendetia.search.SearchInstructorsResultsFragment;
import com.zendetia.zendetia.timeline.AddPostFragment;
import com.zendetia.zendetia.timeline.DetailPostFragment;
import com.zendetia.zendetia.timeline.LikesUserListFragment;
import com.zendetia.zendetia.timeline.SpecificUserTimelineFragment;
import com.zendetia.zendetia.timeline.TimelineFragment;
import com.zendetia.zendetia.utils.ConnectionManager;
import com.zendetia.zendetia.utils.Utils;

import java.util.ArrayList;

/**
 * Implements BaseView in two halves: notify methods that pass results on to listener fields, and
 * open and show methods that change the fragment in the container.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Fields
     */
    private Context mContext;

    /**
     * Built in onCreate with this activity as its view, and set to null in onDestroy after its own
     * onDestroy runs; every API method below delegates to it.
     */
    private BasePresenter presenter;
    /**
     * Listener slots are filled through the setters further down, one listener per kind. Each
     * notify method forwards to exactly one slot without a null check, so a result that arrives
     * while its slot is empty throws NullPointerException.
     */
    private BaseView.ProfileListener mProfileListener;
    private BaseView.SuccessListener mSuccessListener;

    private BaseView.EditProfileListener mEditProfileListener;

    private BaseView.SearchListener mSearchListener;
    private BaseView.ReviewListener mReviewListener;
    private BaseView.ChatListener mChatListener;
    private BaseView.UsersListListener mUsersListListener;
    private BaseView.TimelineListener mTimelineListener;

    /**
     * Rebuilt and connected in every onStart and disconnected in onStop, so it is connected only
     * between those two calls; googleSignOut and revokeAccess use it.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Found in onCreate, so showProgress and hideProgress need onCreate to have run first.
     */
    private ProgressBar mProgressBar;
    /**
     * Clicks on this toolbar button go to onBackPressed (see initializeToolBar), and
     * hideBackButton and showBackButton toggle its visibility.
     */
    private ImageButton mBackButton;


    /**
     * LifeCycle
     */
    public BaseActivity() {
        // The activity keeps itself as a Context for connection checks, connection error messages
        // and the logout intent.
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Views and the presenter are set up before the logged-user check, so an early finish
        // still leaves a presenter for onDestroy to call.
        mProgressBar = findViewById(R.id.progressBar_main);
        mBackButton = findViewById(R.id.btn_toolbar_back_button);
        presenter = new BasePresenterImpl(this);
        // The logged user lives in memory only: when the system restores this activity in a new
        // process, the login screen logs in again first.
        if (ZendetiaApplication.getInstance().getLoggedUserData() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Both setups run only with a logged user present; initializeBottomBar reads that user's
        // id when it opens a post from a notification.
        initializeToolBar();
        initializeBottomBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new options object and client are built on each start, asking for the email scope on
        // top of default sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with connect in onStart, so a stopped activity holds no live connection.
        mGoogleApiClient.disconnect();
    }

    /**
     * Clears the application-wide logged user, unless the activity is only being recreated for a
     * configuration change. After this, code that reads getLoggedUserData() gets null. Only the
     * edit profile, search and timeline listeners are cleared here. The presenter is told to clean
     * up before the reference is dropped, and super runs last.
     */
    @Override
    protected void onDestroy() {
        //Model cleanup
        if (!isChangingConfigurations()) {
            ZendetiaApplication.getInstance().setLoggedUserData(null);
        }

        //Listeners cleanup
        mEditProfileListener = null;
        mSearchListener = null;
        mTimelineListener = null;

        //Presenter cleanup
        presenter.onDestroy();
        presenter = null;

        super.onDestroy();
    }


    /**
     * View Methods
     */
    public void searchSkiResort(String search, boolean onlyResorts, String comesFrom) {
        // comesFrom is handed on unchanged to the presenter; notifySearchStationsCountries routes
        // results on that value, so it should be Constants.COMES_FROM_PROFILE or COMES_FROM_SEARCH
        // for them to reach a listener.
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.searchStationsAndCountries(search, onlyResorts, comesFrom);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    /**
     * Only defers to super, which in the support FragmentActivity passes results on to the
     * fragment that started the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Setup
     */
    private void initializeToolBar() {
        // The layout's toolbar becomes the support action bar; its built-in title is turned off
        // below, and the custom toolbar_title view carries the text that setActionBarTitle later
        // writes.
        Toolbar toolbar = findViewById(R.id.global_toolbar);
        setSupportActionBar(toolbar);

        TextView mTitle = findViewById(R.id.toolbar_title);
        // The title font comes from the application's font factory rather than from the layout.
        Typeface myCustomFont = ZendetiaApplication.getInstance().getFontFactory().getCoolveticaFont("coolvetica");
        mTitle.setTypeface(myCustomFont);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        // Home-as-up stays off because the layout's own back button handles going back.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Routing the custom button through onBackPressed gives it the same behaviour as the
        // system back key, including the exit dialog at the root of a tab.
        RxView.clicks(mBackButton)
                .subscribe(aVoid -> {
                    this.onBackPressed();
                });
    }

    private void initializeBottomBar() {

        //Get views
        BottomNavigationViewEx bottomNavigationViewEx = findViewById(R.id.bottom_navigation);

        //Setup bottom navigation
        bottomNavigationViewEx.setTextVisibility(false);
        // Text, animation and both shifting modes are off, so each item keeps a fixed position and
        // shows only its icon.
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
        bottomNavigationViewEx.setIconSize(35, 35);

        bottomNavigationViewEx.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Every tab selection, including programmatic ones from setSelectedItemId,
                        // clears the whole back stack first, so the tab's screen becomes the root
                        // and back on it leads to the exit dialog.
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        switch (item.getItemId()) {
                            case R.id.action_search:
                                // Search, posts and chat open their root fragments through
                                // showFragment(Class), which reuses an existing instance with the
                                // same tag and adds no back stack entry.
                                openSearchInstructorFragment();
                                break;
                            case R.id.action_posts:
                                openPostsFragment();
                                break;
                            case R.id.action_chat:
                                openChatListFragment();
                                break;
                            case R.id.action_profile: {
                                // The profile tab opens no fragment here: it asks the presenter to
                                // load the own profile, and without a connection only the error
                                // message appears while the container keeps whatever root the line
                                // above left.
                                if(ConnectionManager.isNetworkConnection(mContext)) {
                                    presenter.loadOwnProfile();
                                }
                                else {
                                    Utils.showConnectionErrorMessage(mContext);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Returning true marks the tapped item as selected even when the profile
                        // request was not sent.
                        return true;
                    }
                });

        //Check if there's data for a push notification to display the detail fragment
        String type = ZendetiaApplication.getInstance().getNotificationType();
        String id = ZendetiaApplication.getInstance().getNotificationId();
        // Both values must be non-empty. They are cleared at once, before any parsing, so a later
        // onCreate does not open the same item again.
        if(!type.equals("") && !id.equals("")){
            ZendetiaApplication.getInstance().saveNotificationData("","");
            // The id must be numeric text; parseInt throws NumberFormatException otherwise.
            Integer mId = Integer.parseInt(id);
            // Example: type "chat" and id "42" select the chat tab, whose listener clears the
            // stack and opens the chat list; the chat detail for 42 then goes on top with a back
            // stack entry, so back returns to the list. A type other than chat or post clears the
            // data but selects no tab.
            if(type.equals("chat")) {
                bottomNavigationViewEx.setSelectedItemId(R.id.action_chat);
                openChatDetailFragment(mId);
            }
            else if(type.equals("post")) {
                // The post detail is opened with the logged user's id and the notified post id, on
                // top of the timeline root that selecting the posts tab just opened.
                bottomNavigationViewEx.setSelectedItemId(R.id.action_posts);
                openDetailPostFragment(ZendetiaApplication.getInstance().getLoggedUserData().getUserId() ,mId);
            }
        }
        else {
            // Without notification data the app starts on the search tab; selecting it runs the
            // listener above, which opens SearchInstructorFragment.
            bottomNavigationViewEx.setSelectedItemId(R.id.action_search);
        }
    }


    /**
     * Notify success Methods
     */
    @Override
    public void notifyGetUserProfile(User userData) {
        mProfileListener.setUserData(userData);
    }

    @Override
    public void notifyReviewSent() {
        // Review, post and instructor sign-up successes all share the single SuccessListener, so
        // only the fragment that set it last receives the call.
        mSuccessListener.showSuccessView();
    }

    @Override
    public void notifyPostSent() {
        mSuccessListener.showSuccessView();
    }

    @Override
    public void notifyInstructorSignUpRequestSent() {
        mSuccessListener.showSuccessView();
    }

    @Override
    public void notifySendChatMessage() {
        // Send success, chat list, chat detail and chat menu option results all share one
        // ChatListener.
        mChatListener.sendChatMessageSuccess();
    }

    @Override
    public void notifyUserModified() {
        // Shows a fixed confirmation, then asks the edit profile listener to close its screen;
        // that listener must be set when this runs.
        Toast.makeText(getApplicationContext(), "Profile modified correctly", Toast.LENGTH_SHORT).show();
        mEditProfileListener.close();
    }

    @Override
    public void notifySearchStationsCountries(ArrayList<StationCountry> autocompleteResults, String comesFrom) {
        // comesFrom works as a routing tag: one of two fixed strings, compared ignoring case,
        // picks the listener that receives the results. Any other value drops them.
        if(comesFrom.equalsIgnoreCase(Constants.COMES_FROM_PROFILE)) {
            mEditProfileListener.setAutocompleteSkiResort(autocompleteResults);
        }
        else if(comesFrom.equalsIgnoreCase(Constants.COMES_FROM_SEARCH)) {
            mSearchListener.setAutocompleteSkiResortsCountries(autocompleteResults);
        }
    }

    @Override
    public void notifySearchInstructors(ArrayList<User> result) {
        // Instructor and friend results both go to the same SearchListener and differ only in
        // which of its methods is called.
        mSearchListener.setInstructorsFound(result);
    }

    @Override
    public void notifySearchFriends(ArrayList<User> result) {
        mSearchListener.setFriendsFound(result);
    }

    @Override
    public void notifyGetChatList(ArrayList<ChatList> result) {
        mChatListener.setChatList(result);
    }

    @Override
    public void notifyGetChatDetail(ArrayList<ChatMessage> result) {
        mChatListener.setChatDetail(result);
    }

    @Override
    public void notifySuccessChatOptionClick(String option) {
        // option is passed back unchanged, so the chat listener can tell which menu action
        // succeeded.
        mChatListener.chatMenuOptionSuccess(option);
    }

    @Override
    public void notifyGetUsersList(ArrayList<User> result) {
        mUsersListListener.setUsersList(result);
    }

    @Override
    public void notifyGetInstructorReviewsList(ArrayList<Review> result) {
        mReviewListener.setInstructorReviewsList(result);
    }

    @Override
    public void notifyFollowedUnfollowedUser() {
        // One callback serves both follow and unfollow and carries no value saying which of the
        // two happened.
        mProfileListener.setFollowedUnfollowedUser();
    }

    @Override
    public void notifyGetTimeline(ArrayList<Post> postList) {
        // Timeline, single-user timeline, post detail, likes, comment and like results all go to
        // the single TimelineListener.
        mTimelineListener.setTimelinePosts(postList);
    }

    @Override
    public void notifyGetSpecificUserTimeline(ArrayList<Post> postList) {
        mTimelineListener.setSpecificUserTimelinePosts(postList);
    }

    @Override
    public void notifyGetPostDetail(Post post) {
        mTimelineListener.setDetailPost(post);
    }

    @Override
    public void notifyGetPostUserLikes(ArrayList<User> postUserLikes) {
        mTimelineListener.setPostUserLikes(postUserLikes);
    }

    @Override
    public void notifyCommentToPostSent() {
        mTimelineListener.sendCommentToPostSucces();
    }

    @Override
    public void notifyLikeUnlikePost(Integer postId, int isLiked) {
        // Passes the post id and the isLiked value through unchanged, so the listener can update
        // one post.
        mTimelineListener.likeUnlikePostSuccess(postId, isLiked);
    }


    /**
     * Notify Error Methods
     */
    @Override
    public void notifySearchStationsCountriesError(String errorResult, String comesFrom) {
        Toast.makeText(getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyReviewSentError(String errorResult) {
        // Error text "546" is swapped for the alert_fill_all_review string resource; any other
        // text is shown as it arrived.
        if(errorResult.equals("546")) {
            errorResult = getResources().getString(R.string.alert_fill_all_review);
        }
        Toast.makeText(getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyError(String errorResult) {
        // Generic errors, like the follow errors below, are only shown as a short toast with the
        // given text.
        Toast.makeText(getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyFollowedUnfollowedUserError(String errorResult) {
        Toast.makeText(getApplicationContext(), errorResult, Toast.LENGTH_SHORT).show();
    }



    /**
     * Other View Methods
     */
    @Override
    public void openPostsFragment() {
        // Zero stands for no specific post; see the overload further down.
        openPostsFragment(0);
    }

    public void openEditProfileFragment() {
        // Editing always gets a new instance and a back stack entry, so back returns to the screen
        // that opened it.
        showFragment(EditProfileFragment.class, null, true, false);
    }

    @Override
    public void openSearchInstructorFragment() {
        showFragment(SearchInstructorFragment.class);
    }

    public void openSearchInstructorFragmentFromProfile() {
        // Selecting the tab instead of calling showFragment runs the tab listener, so the back
        // stack is cleared and the bar highlights search as well.
        BottomNavigationView bottomNavigationViewEx = findViewById(R.id.bottom_navigation);
        bottomNavigationViewEx.setSelectedItemId(R.id.action_search);
    }

    public void openSearchFriendsFragment() {
        showFragment(SearchFriendsFragment.class, null, true, false);
    }

    public void openSearchFriendsResultsFragment(ArrayList<User> result) {
        Bundle args = new Bundle();
        // The result list goes into the arguments as a Serializable ArrayList, so it is kept and
        // restored with the fragment's arguments.
        args.putSerializable(Constants.LIST_SEARCH_FRIENDS, result);
        showFragment(SearchFriendsResultsFragment.class, args, true, false);
    }

    public void openSearchInstructorsResultsFragment(ArrayList<User> result) {
        Bundle args = new Bundle();
        args.putSerializable(Constants.LIST_SEARCH_INSTRUCTORS, result);
        showFragment(SearchInstructorsResultsFragment.class, args, true, false);
    }

    @Override
    public void openChatListFragment() {
        showFragment(ChatListFragment.class);
    }

    @Override
    public void openOwnProfileFragment() {
        // Own profile replaces the container without a back stack entry and reuses an existing
        // ProfileOwnFragment, the same way a tab root does.
        showFragment(ProfileOwnFragment.class, null, false, true);
    }

    public void openAddPostFragment() {
        showFragment(AddPostFragment.class, null, true, false);
    }

    public void openForeignProfileFragment(User user) {
        Bundle args = new Bundle();
        // Both values are read from the User, so getProfile() must return non-null;
        // openUserProfileFragment builds the same arguments from plain ids.
        args.putInt(Constants.USER_PROFILE_USER_ID, user.getUserId());
        args.putInt(Constants.USER_PROFILE_IS_INSTRUCTOR, user.getProfile().getIs_instructor());
        showFragment(ProfileForeignFragment.class, args, true, false);
    }

    public void openUserProfileFragment(int userId, int isInstructor) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        args.putInt(Constants.USER_PROFILE_IS_INSTRUCTOR, isInstructor);
        showFragment(ProfileForeignFragment.class, args, true, false);
    }

    public void openFiltersView(String itemType, String itemId) {
        Bundle args = new Bundle();
        // The chosen item's type and id are stored as strings for the filters screen.
        args.putString(Constants.RESORT_COUNTRY_TYPE, itemType);
        args.putString(Constants.RESORT_COUNTRY_ID, itemId);
        showFragment(SearchFiltersFragment.class, args, true, false);
    }

    public void openUsersList(Integer userId, String listType) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        args.putString(Constants.USERS_LIST, listType);
        showFragment(UsersListFragment.class, args, true, false);
    }

    public void openContactZendetia() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI limits the choice of handler to email apps.
        emailIntent.setData(Uri.parse("mailto:info@support.example"));
        startActivity(emailIntent);
    }

    public void openReviewProfileFragment(int idToReview, String photo, String name, String location) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, idToReview);
        args.putString(Constants.USER_PROFILE_PHOTO, photo);
        args.putString(Constants.USER_PROFILE_NAME, name);
        args.putString(Constants.USER_PROFILE_SKI_RESORT, location);
        showFragment(DoReviewFragment.class, args, true, false);
    }

    public void openSignUpAsInstructorFragment(int idOfUserToUpgrade) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, idOfUserToUpgrade);
        showFragment(SignUpAsInstructorFragment.class, args, true, false);
    }

    @Override
    public void openChatDetailFragment(int userId) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        showFragment(ChatDetailFragment.class, args, true, false);
    }

    public void openTermsAndConditions() {
        // Opens the terms page in whatever app handles ACTION_VIEW for that URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/terms-conditions"));
        startActivity(browserIntent);
    }

    @Override
    public void openPostsFragment(Integer postId) {
        // postId must not be null, because this comparison unboxes it. Example:
        // openPostsFragment(15) stores POST_ID 15, while 0 gives a bare
        // showFragment(TimelineFragment.class). Both reuse a TimelineFragment already tagged in
        // the manager, and a reused instance keeps its earlier arguments.
        if(postId!=0) {
            Bundle args = new Bundle();
            args.putInt(Constants.POST_ID, postId);
            showFragment(TimelineFragment.class, args, false, true);
        }
        else {
            showFragment(TimelineFragment.class);
        }
    }

    public void openReviewsListFragment(int userId, boolean isInstructor, String photo, String name, String location) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        args.putBoolean(Constants.USER_PROFILE_IS_INSTRUCTOR, isInstructor);
        args.putString(Constants.USER_PROFILE_PHOTO, photo);
        args.putString(Constants.USER_PROFILE_NAME, name);
        args.putString(Constants.USER_PROFILE_SKI_RESORT, location);
        showFragment(ReviewsListFragment.class, args, true, false);
    }

    public void openSpecificUserTimelineFragment(Integer userId) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        showFragment(SpecificUserTimelineFragment.class, args, true, false);
    }

    public void openDetailPostFragment(int userId, int postId) {
        Bundle args = new Bundle();
        args.putInt(Constants.USER_PROFILE_USER_ID, userId);
        args.putInt(Constants.POST_ID, postId);
        showFragment(DetailPostFragment.class, args, true, false);
    }

    public void openPostUserLikesFragment(Integer postId) {
        Bundle args = new Bundle();
        args.putInt(Constants.POST_ID, postId);
        showFragment(LikesUserListFragment.class, args, true, false);
    }

    public void popFragmentBackStack() {
        // Pops one entry only when one exists; unlike onBackPressed it never offers to leave the
        // activity.
        if(getSupportFragmentManager().getBackStackEntryCount()>0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With no back stack entry the current fragment is a root, so back asks for confirmation.
        // Yes finishes the activity, and No just dismisses the dialog.
        if(getSupportFragmentManager().getBackStackEntryCount()==0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alert_sure_exit)
                    .setPositiveButton(R.string.yes, (dialog, id) -> finish())
                    .setNegativeButton(R.string.no, (dialog, id) -> {
                    });
            builder.create().show();
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Set listeners
     */
    public void setEditProfileListener(BaseView.EditProfileListener listener) {
        // Each setter stores a single listener for its kind; a second call replaces the first, and
        // the reference stays until it is replaced or cleared.
        this.mEditProfileListener = listener;
    }

    public void setSuccessListener(BaseView.SuccessListener listener) {
        this.mSuccessListener = listener;
    }

    public void setProfileListener(BaseView.ProfileListener listener) {
        this.mProfileListener = listener;
    }

    public void setSearchListener(BaseView.SearchListener listener) {
        this.mSearchListener = listener;
    }

    public void setChatListener(BaseView.ChatListener listener) {
        this.mChatListener = listener;
    }

    public void setUsersListListener(BaseView.UsersListListener listener) {
        mUsersListListener = listener;
    }

    public void setReviewListener(BaseView.ReviewListener listener) {
        this.mReviewListener = listener;
    }

    public void setTimelineListener(BaseView.TimelineListener listener) {
        mTimelineListener = listener;
    }


    /**
     * Remove listeners
     */
    public void removeSuccessListener() {
        // Only the success, profile and edit profile listeners have a remove method.
        mSuccessListener = null;
    }

    public void removeProfileListener() {
        mProfileListener = null;
    }

    public void removeEditProfileListener() {
        mEditProfileListener = null;
    }


    /**
     * API calls
     */
    public void updateUserProfile(User newAttributes) {
        // The API methods from here through closeSession share this shape: check the connection,
        // then delegate to the presenter; otherwise show the shared connection error and send
        // nothing.
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.checkUserDataToUpdateProfile(newAttributes);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    /**
     * stationId may be null; the int values and bio are forwarded unchanged and in the same order.
     */
    public void sendInstructorSignUpRequest(int userId, @Nullable Integer stationId, int ski, int snowboard, int telemark, int freeride, int freestyle, int adaptedSkiing, int ca, int es, int en, int fr, int ru, int pt, int de, int it, String bio) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.sendInstructorSignUpRequest(userId, stationId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, bio);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void sendChatMessage(int userId, int secondUserId, String message) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.sendChatMessage(userId, secondUserId, message);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void searchFriendsByName(String name) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            // The logged user's id is read here, so callers pass only the name;
            // getLoggedUserData() must be non-null.
            int userId = ZendetiaApplication.getInstance().getLoggedUserData().getUserId();
            presenter.searchFriendsByName(name, userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void searchFriendsBySkiResort(String itemType, String itemId, @Nullable String loggedUserId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            // loggedUserId may be null and is passed on as it is.
            presenter.searchFriendsBySkiResort(itemType, itemId, loggedUserId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void searchInstructorByName(String name, Integer userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.searchInstructorByName(name, userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    /**
     * Unlike sendInstructorSignUpRequest, these values travel as Strings, and userId may be null.
     */
    public void searchInstructorsByFilters(String itemType, String itemId, String ski, String snowboard, String telemark, String freeride, String freestyle, String adaptedSkiing, String ca, String es, String en, String fr, String ru, String pt, String de, String it, @Nullable Integer userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.searchInstructorsByFilters(itemType, itemId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getUserProfileData(int userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            int myId = ZendetiaApplication.getInstance().getLoggedUserData().getUserId();
            // loggedUserId is set only when viewing someone else, and it carries the viewer's own
            // id as a string. Example: myId 7 and userId 12 give getUserProfileData(12, "7");
            // userId 7 gives (7, null).
            String loggedUserId = null;
            if(userId!=myId) {
                loggedUserId = String.valueOf(myId);
            }
            presenter.getUserProfileData(userId, loggedUserId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getChatList(int userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getChatList(userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getChatDetail(int userId, int secondUserId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getChatDetail(userId, secondUserId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getUsersList(Integer userId, String listType) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getUsersList(userId, listType);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getInstructorReviewsList(int userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getInstructorReviewsList(userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getTimeline(int userId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getTimeline(userId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getSpecificUserTimeline(int userToShowTimeline, Integer loggedUserId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getSpecificUserTimeline(userToShowTimeline, loggedUserId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getPostDetail(Integer userId, Integer postId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getPostDetail(userId, postId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void followUnfollowUser(int loggedUserId, int userIdToFollow) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.followUnfollowUser(loggedUserId, userIdToFollow);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void sendInstructorReview(int instructorId, int userId, String comment, int professionalism, int psychology, int sympathy) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.sendInstructorReview(instructorId, userId, comment, professionalism, psychology, sympathy);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void sendPost(int userId, String textToPost, String photoPath) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.sendPost(userId, textToPost, photoPath);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void getPostUserLikes(Integer postId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.getPostUserLikes(postId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void sendPostComment(Integer userId, Integer postId, String comment) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.sendPostComment(userId, postId, comment);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void likeUnlikePost(Integer userId, Integer postId) {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            presenter.likeUnlikePost(userId, postId);
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void closeSession() {
        if(ConnectionManager.isNetworkConnection(mContext)) {
            // The push token removal needs the logged user's id, so it is read and sent before any
            // local login data is cleared.
            int myId = ZendetiaApplication.getInstance().getLoggedUserData().getUserId();
            presenter.removePushToken(myId);
            //Check if session comes from facebook or google login
            String loginType = ZendetiaApplication.getInstance().getLoginType();
            // loginType must be non-null here; a type matching neither constant skips the provider
            // sign-out but still clears local data and returns to login.
            if(loginType.equals(Constants.LOGIN_TYPE_GOOGLE)) {
                // Google sign-out uses the client connected in onStart and completes
                // asynchronously; a failure is reported only with a toast.
                googleSignOut();
            }
            else if(loginType.equals(Constants.LOGIN_TYPE_FACEBOOK)) {
                // The SDK is initialized first so LoginManager can be used even when it was not
                // yet set up in this process.
                FacebookSdk.sdkInitialize(getApplicationContext());
                LoginManager.getInstance().logOut();
            }
            //Nullify local data
            ZendetiaApplication.getInstance().saveLoginType(null);
            ZendetiaApplication.getInstance().saveCredentialsToRememberUser(null,null);
            ZendetiaApplication.getInstance().saveSocialLoginData(null,null,null);
            //Open Activity to login
            Intent intent = new Intent(mContext, LoginActivity.class);
            // CLEAR_TOP closes any activities above an existing login screen in the task, and
            // finish() removes this one; its onDestroy then clears the logged user unless this is
            // a configuration change.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else {
            Utils.showConnectionErrorMessage(mContext);
        }
    }

    public void chatBlockUser(Integer userId, int secondUserId) {
        // The chat block, report and delete calls go straight to the presenter without a
        // connection check.
        presenter.chatBlockUser(userId, secondUserId);
    }

    public void chatReportConversation(Integer userId, int secondUserId) {
        presenter.chatReportConversation(userId, secondUserId);
    }

    public void chatDeleteConversation(Integer userId, int secondUserId) {
        presenter.chatDeleteConversation(userId, secondUserId);
    }


    /**
     * Helpful methods
     */
    public void setActionBarTitle(String screenName) {
        // Writes into the custom title view because the action bar's own title is hidden in
        // initializeToolBar.
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(screenName);
    }

    public void hideBackButton() {
        mBackButton.setVisibility(View.GONE);
    }

    public void showBackButton() {
        mBackButton.setVisibility(View.VISIBLE);
    }

    public <T extends Fragment> void showFragment(Class<T> classFragment) {
        // Defaults for tab roots: no arguments, no back stack entry, and reuse of an existing
        // fragment with the same tag.
        showFragment(classFragment, null, false, true);
    }

    public <T extends Fragment> void showFragment(Class<T> classFragment, Bundle args, boolean addToBackStack, boolean searchOnBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are tagged with their class's simple name, which is what the lookup here and
        // the replace below both use.
        Fragment toReplace = getSupportFragmentManager().findFragmentByTag(classFragment.getSimpleName());

        // With searchOnBackStack, a fragment found by tag is reused and args are ignored, since
        // setArguments runs only on a new instance; otherwise a fresh instance is always made.
        // newInstance needs a public no-argument constructor, and its failures become a
        // RuntimeException.
        if (searchOnBackStack) {
            if (toReplace == null) {
                try {
                    toReplace = classFragment.newInstance();
                    toReplace.setArguments(args);
                } catch (InstantiationException e) {
                    throw new RuntimeException("New Fragment should have been created", e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("New Fragment should have been created", e);
                }
            }
        } else {
            try {
                toReplace = classFragment.newInstance();
                toReplace.setArguments(args);
            } catch (InstantiationException e) {
                throw new RuntimeException("New Fragment should have been created", e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("New Fragment should have been created", e);
            }
        }

        // replace removes whatever the container holds; with addToBackStack the transaction can be
        // reversed by back, which restores the previous fragment.
        fragmentTransaction.replace(R.id.fragment_container, toReplace, classFragment.getSimpleName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // commit schedules the change, so the new fragment is not yet attached when this method
        // returns; committing after the activity state is saved throws IllegalStateException.
        fragmentTransaction.commit();
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // Only acts when some view has focus; that view's window token tells the input method
        // which window's keyboard to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void googleSignOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(status.isSuccess()) {
                            //Successful sign out
                        }
                        else {
                            // The callback can arrive after closeSession has finished this
                            // activity, and the application context stays valid then.
                            Toast.makeText(getApplicationContext(), "Problem signing out with Google", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(status.isSuccess()) {
                            //Access revoked
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Problem revoking access with Google", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
