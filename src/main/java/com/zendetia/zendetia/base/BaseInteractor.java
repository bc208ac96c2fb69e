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
         * comesFrom with the message. BasePresenterImpl hands both to the view
         * without hiding progress, because that search never shows progress.
         */
        void onFailureSearchStationsCountries(String message, String comesFrom);

        void onSuccessUpdateUserProfile();

        void onSuccessGetUserProfile(User user);

        /**
         * Carries the post id with its new like state, so a single post can be updated without
         * reloading the list.
         */
        void onSuccessLikeUnlikePost(Integer postId, int isLiked);

        void onSuccessSearchFriends(ArrayList<User> users);

        void onSuccessSearchInstructors(ArrayList<User> instructors);

        void onSuccessGetTimeline(ArrayList<Post> posts);

        void onSuccessGetSpecificUserTimeline(ArrayList<Post> posts);

        /**
         * BasePresenterImpl passes comesFrom to the view unchanged.
         */
        void onSuccessSearchStationsCountries(ArrayList<StationCountry> results, String comesFrom);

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
     * loggedUserId may be null. BasePresenterImpl only calls this when userId is above 0.
     */
    void getUserProfileData(@NonNull int userId, @Nullable String loggedUserId, OnBaseFinishedListener onBaseFinishedListener);

    void sendChatMessage(int userSenderId, int userRecipientId, String message, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * mLoggedInUserId may be null. The name is never null or empty when BasePresenterImpl calls
     * this.
     */
    void searchFriendsByName(String friendName, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void searchInstructorsByName(String instructorName, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void searchFriendsBySkiResort(String itemType, String itemId, String loggedUserId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * Every filter is a string, and BasePresenterImpl forwards them without any checks. Null and
     * empty values arrive here exactly as the caller gave them.
     */
    void searchInstructorsByFilters(String itemType, String itemId, String ski, String snowboard, String telemark, String freeride, String freestyle, String adaptedSkiing, String ca, String es, String en, String fr, String ru, String pt, String de, String it, @Nullable Integer mLoggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * onlyResorts leaves the countries out of the results. comesFrom comes back
     * in onFailureSearchStationsCountries.
     */
    void searchStationsAndCountriesPredictive(String query, boolean onlyResorts, String comesFrom, OnBaseFinishedListener onBaseFinishedListener);

    void getTimeline(int loggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void getSpecificUserTimeline(int profileUserId, Integer loggedInUserId, OnBaseFinishedListener onBaseFinishedListener);

    void likeUnlikePost(Integer userId, Integer postId, OnBaseFinishedListener onBaseFinishedListener);

    void sendInstructorReview(int instructorId, int userId, String comment, int professionalism, int psychology, int sympathy, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * The int flags and bio are forwarded unchanged. stationId may be null, and bio is never
     * null when called from BasePresenterImpl.
     */
    void sendInstructorSignUpRequestPost(int userId, @Nullable Integer stationId, int ski, int snowboard, int telemark, int freeride, int freestyle, int adaptedSkiing, int ca, int es, int en, int fr, int ru, int pt, int de, int it, String bio, OnBaseFinishedListener onBaseFinishedListener);

    void getPostDetail(Integer userId, Integer postId, OnBaseFinishedListener onBaseFinishedListener);

    void getPostUserLikes(Integer postId, OnBaseFinishedListener onBaseFinishedListener);

    void sendPost(int userId, String title, String photoPath, OnBaseFinishedListener onBaseFinishedListener);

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
     * BasePresenterImpl only checks userId for null, here and in the chat calls below.
     */
    void removeFirebasePushToken(Integer userId, OnBaseFinishedListener onBaseFinishedListener);

    /**
     * The second argument is the other chat participant; no check is made on its value.
     */
    void chatBlockUserPost(Integer userId, int chatParticipantId, OnBaseFinishedListener onBaseFinishedListener);

    void chatDeleteConversationPost(Integer userId, int chatParticipantId, OnBaseFinishedListener onBaseFinishedListener);

    void chatReportConversationPost(Integer userId, int chatParticipantId, OnBaseFinishedListener onBaseFinishedListener);
}
