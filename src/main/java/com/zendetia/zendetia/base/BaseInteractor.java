package com.zendetia.zendetia.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.Review;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

/**
 * Data-layer contract for the base screens. Each operation takes the listener that should receive
 * its result; BasePresenterImpl always passes itself.
 */
public interface BaseInteractor {

    /**
     * One listener covers every operation, so an implementer must provide every callback, even for
     * requests it never makes.
     */
    interface OnBaseFinishedListener {
        void onSuccessSendChatMessage();

        void onFailure(String message);

        /**
         * Station and country search has its own failure callback that carries
         * mobileStationOrCountry with the message. BasePresenterImpl hands both to the view
         * without hiding progress, because that search never shows progress.
         */
        void onFailureSearchStationsCountries(String mobileStationOrCountry, String message);

        void onSuccessUpdateUserProfile();

        void onSuccessGetUserProfile(User user);

        /**
         * Carries the post id with its new like count, so a single post can be updated without
         * reloading the list.
         */
        void onSuccessLikeUnlikePost(Integer postId, int likesCount);

        void onSuccessSearchFriends(ArrayList<User> users);

        void onSuccessSearchInstructors(ArrayList<User> instructors);

        void onSuccessGetTimeline(ArrayList<Post> posts);

        void onSuccessGetSpecificUserTimeline(ArrayList<Post> posts);

        /**
         * BasePresenterImpl passes mobileQueryModified to the view unchanged.
         */
        void onSuccessSearchStationsCountries(ArrayList<StationCountry> results, String mobileQueryModified);

        void onSuccessSendReview();

        void onSuccessSendInstructorSignUpRequest();

        void onSuccessGetPostDetail(Post post);

        void onSuccessGetPostUserLikes(ArrayList<User> users);

        void onSuccessSendCommentToPost();

        void onSuccessSendPost();

        void onSuccessFollowUnfollowUser();

        void onSuccessGetChatList(ArrayList<ChatList> chatList);

        void onSuccessGetChatDetail(ArrayList<ChatMessage> chatMessages);

        void onSuccessChatOptionClick(String message);

        void onSuccessGetInstructorReviewsList(ArrayList<Review> reviews);

        void onSuccessGetUsersList(ArrayList<User> users);
    }

    void updateUserProfileData(User user, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * requiredDataType may be null. BasePresenterImpl only calls this when userId is above 0.
     */
    void getUserProfileData(@NonNull int userId, @Nullable String requiredDataType, OnBaseFinishedListener onBaseFinishedListener);

    void sendChatMessage(int userSenderId, int userRecipientId, String message, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * mLoggedInUserId may be null. The name is never null or empty when BasePresenterImpl calls
     * this.
     */
    void searchFriendsByName(String friendName, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void searchInstructorsByName(String instructorName, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void searchFriendsBySkiResort(String skiName, String skiCountry, String friendName, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * Every filter is a string, and BasePresenterImpl forwards them without any checks. Null and
     * empty values arrive here exactly as the caller gave them.
     */
    void searchInstructorsByFilters(String sport, String skilevelYoutFriend, String skilevelYoutAdult, String snowpark, String halfpipe, String language, String snowsport, String adult, String children, String powder, String instructorWithCamerasAlpineOrSnowboard, String instructorWithCamerasOnPark, String spare1, String spare2, String spare3, String spare4, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * withAllCountries is the presenter's appendCountries flag. mobileStationOrCountry comes back
     * in onFailureSearchStationsCountries.
     */
    void searchStationsAndCountriesPredictive(String mobileQuery, boolean withAllCountries, String mobileStationOrCountry, OnBaseFinishedListener onBaseFinishedListener);

    void getTimeline(int loggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void getSpecificUserTimeline(int profileUserId, Integer loggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void likeUnlikePost(Integer userId, Integer postId, OnBaseFinishedListener onBaseFinishedListener);

    void sendInstructorReview(int userId, int instructorId, String comment, int rate1, int rate2, int rate3, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * The int flags and spare1 are forwarded unchanged. userId may be null, and spare1 is never
     * null when called from BasePresenterImpl.
     */
    void sendInstructorSignUpRequestPost(int instructorId, @Nullable Integer userId, int private_lesson, int group_lesson, int comfortable_wintersport, int piste_skiing_beginner, int piste_skiing_intermediate, int piste_skiing_professional, int offpiste_skiing_beginner, int offpiste_skiing_professional, int alpine_skiing_slalom, int snowboard_beginner, int snowboard_intermediate, int snowboard_professional, int accept_apply_responsibility, int answer_terms_conditions, String spare1, OnBaseFinishedListener onBaseFinishedListener);

    void getPostDetail(Integer userId, Integer postId, OnBaseFinishedListener onBaseFinishedListener);

    void getPostUserLikes(Integer userId, OnBaseFinishedListener onBaseFinishedListener);

    void sendPost(int userId, String title, String description, OnBaseFinishedListener onBaseFinishedListener);

    void sendPostComment(Integer userId, Integer postId, String comment, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * BasePresenterImpl only calls this when userId is above 0. mLoggedInUserId is not checked.
     */
    void followUnfollowUser(int mLoggedInUserId, int userId, OnBaseFinishedListener onBaseFinishedListener);

    void getFollowingUsersList(int userId, OnBaseFinishedListener onBaseFinishedListener);

    void getFollowersUsersList(int userId, OnBaseFinishedListener onBaseFinishedListener);

    void getChatList(int userId, OnBaseFinishedListener onBaseFinishedListener);

    void getChatDetail(int userSenderId, int userRecipientId, OnBaseFinishedListener onBaseFinishedListener);

    void getInstructorReviewsList(int userId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * instructorId receives the presenter's userId here and in the chat calls below.
     * BasePresenterImpl only checks it for null.
     */
    void removeFirebasePushToken(Integer instructorId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * The second argument is the other chat participant; no check is made on its value.
     */
    void chatBlockUserPost(Integer instructorId, int userId, OnBaseFinishedListener onBaseFinishedListener);

    void chatDeleteConversationPost(Integer instructorId, int userId, OnBaseFinishedListener onBaseFinishedListener);

    void chatReportConversationPost(Integer instructorId, int userId, OnBaseFinishedListener onBaseFinishedListener);
}
