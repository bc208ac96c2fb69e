/*
 * Declares the requests a screen can make through BasePresenterImpl. Most methods check their
 * arguments, show progress on the BaseView and start a BaseInteractor call whose result comes back
 * to the view through a notify method. A few methods run no checks, and loadOwnProfile makes no
 * request at all. onDestroy detaches the view: responses that arrive later are dropped, but the
 * request methods must not be called after it.
 */
package com.zendetia.zendetia.base;

import android.support.annotation.Nullable;

import com.zendetia.zendetia.model.User;

public interface BasePresenter {

    /**
     * loggedUserId may be null. A userId of 0 or below is ignored.
     */
    void getUserProfileData(int userId, @Nullable String loggedUserId);

    /**
     * Makes no request; it only asks the view to open the own-profile fragment, so no callback
     * follows.
     */
    void loadOwnProfile();

    void checkUserDataToUpdateProfile(User userToSend);

    void sendChatMessage(int userSenderId, int userRecipientId, String message);

    void searchFriendsByName(String friendName, Integer mLoggedInUserId);

    void searchInstructorByName(String instructorName, Integer mLoggedInUserId);

    void searchFriendsBySkiResort(String itemType, String itemId, String loggedUserId);

    void searchInstructorsByFilters(String itemType, String itemId, String ski, String snowboard, String telemark, String freeride, String freestyle, String adaptedSkiing, String ca, String es, String en, String fr, String ru, String pt, String de, String it, @Nullable Integer mLoggedInUserId);

    /**
     * onlyResorts leaves the countries out of the results. This search never shows or hides
     * progress.
     */
    void searchStationsAndCountries(String query, boolean onlyResorts, String comesFrom);

    void getTimeline(int loggedInUserId);

    /**
     * profileUserId is unboxed for its comparison with 0, so it must not be null.
     */
    void getSpecificUserTimeline(Integer profileUserId, Integer loggedInUserId);

    void likeUnlikePost(Integer userId, Integer postId);

    void sendInstructorReview(int instructorId, int userId, String comment, int professionalism, int psychology, int sympathy);

    void sendInstructorSignUpRequest(int userId, @Nullable Integer stationId, int ski, int snowboard, int telemark, int freeride, int freestyle, int adaptedSkiing, int ca, int es, int en, int fr, int ru, int pt, int de, int it, String bio);

    void getPostDetail(Integer userId, Integer postId);

    void getPostUserLikes(int postId);

    void sendPost(int userId, String title, String photoPath);

    void sendPostComment(Integer userId, Integer postId, String comment);

    void followUnfollowUser(int mLoggedInUserId, int userId);

    /**
     * requiredUsersTypeList must be non-null and equal one of the followers or following
     * users-list constants; any other value shows and then hides progress without sending a
     * request.
     */
    void getUsersList(int userId, String requiredUsersTypeList);

    void getChatList(int userId);

    void getChatDetail(int userSenderId, int userRecipientId);

    void getInstructorReviewsList(int userId);

    /**
     * Clears the view reference so callbacks that arrive later are ignored; request methods called
     * afterwards would dereference null.
     */
    void onDestroy();

    void removePushToken(Integer userId);

    void chatBlockUser(Integer userId, int chatParticipantId);

    void chatDeleteConversation(Integer userId, int chatParticipantId);

    void chatReportConversation(Integer userId, int chatParticipantId);
}
