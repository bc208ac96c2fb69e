package com.zendetia.zendetia.base;

import android.support.annotation.Nullable;

import com.zendetia.zendetia.model.User;

/**
 * Presenter contract for the base screens. In BasePresenterImpl each request is checked first, and
 * only valid input reaches the interactor.
 */
public interface BasePresenter {

    /**
     * requiredDataType may be null. A userId of 0 or below is ignored.
     */
    void getUserProfileData(int userId, @Nullable String requiredDataType);

    void loadOwnProfile();

    void checkUserDataToUpdateProfile(User userToSend);

    void sendChatMessage(int userSenderId, int userRecipientId, String message);

    void searchFriendsByName(String friendName, Integer mLoggedInUserId);

    void searchInstructorByName(String instructorName, Integer mLoggedInUserId);

    void searchFriendsBySkiResort(String skiName, String skiCountry, String friendName);

    void searchInstructorsByFilters(String sport, String skilevelYoutFriend, String skilevelYoutAdult, String snowpark, String halfpipe, String language, String snowsport, String adult, String children, String powder, String instructorWithCamerasAlpineOrSnowboard, String instructorWithCamerasOnPark, String spare1, String spare2, String spare3, String spare4, @Nullable Integer mLoggedInUserId);

    /**
     * appendCountries is passed on as the interactor's withAllCountries flag. This search never
     * shows or hides progress.
     */
    void searchStationsAndCountries(String countryQuery, boolean appendCountries, String mobileStationOrCountry);

    void getTimeline(int loggedInUserId);

    void getSpecificUserTimeline(Integer profileUserId, Integer loggedInUserId);

    void likeUnlikePost(Integer userId, Integer postId);

    void sendInstructorReview(int userId, int instructorId, String summaryReview, int rate1, int rate2, int rate3);

    void sendInstructorSignUpRequest(int instructorId, @Nullable Integer userId, int private_lesson, int group_lesson, int comfortable_wintersport, int piste_skiing_beginner, int piste_skiing_intermediate, int piste_skiing_professional, int offpiste_skiing_beginner, int offpiste_skiing_professional, int alpine_skiing_slalom, int snowboard_beginner, int snowboard_intermediate, int snowboard_professional, int accept_apply_responsibility, int answer_terms_conditions, String spare1);

    void getPostDetail(Integer userId, Integer postId);

    void getPostUserLikes(int userId);

    void sendPost(int userId, String title, String description);

    void sendPostComment(Integer userId, Integer postId, String comment);

    void followUnfollowUser(int mLoggedInUserId, int userId);

    /**
     * requiredUsersTypeList must exactly match the followers or following key string. Any other
     * value loads nothing and reports no error.
     */
    void getUsersList(int userId, String requiredUsersTypeList);

    void getChatList(int userId);

    void getChatDetail(int userSenderId, int userRecipientId);

    void getInstructorReviewsList(int userId);

    /**
     * After this call, results from requests still in flight are dropped instead of reaching the
     * view.
     */
    void onDestroy();

    /**
     * userId may be null, in which case nothing happens.
     */
    void removePushToken(Integer userId);

    void chatBlockUser(Integer userId, int chatParticipantId);

    void chatDeleteConversation(Integer userId, int chatParticipantId);

    void chatReportConversation(Integer userId, int chatParticipantId);
}
