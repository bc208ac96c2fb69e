/*
 * Sits between a BaseView and a BaseInteractor: each request method validates its arguments,
 * usually calls showProgress, and hands the work to the interactor with itself as the listener.
 * The interactor answers through the OnBaseFinishedListener methods, which hide progress and
 * forward the result to the matching notify method on the view; the station and country search
 * callbacks are the exception and leave progress alone. The only shared state is the view
 * reference: onDestroy sets it to null and every callback checks it, but the request methods do
 * not, so they must only run while a view is attached. Requests that fail their checks are mostly
 * dropped without feedback.
 */
package com.zendetia.zendetia.base;

import android.support.annotation.Nullable;

import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.Review;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public class BasePresenterImpl implements BasePresenter, BaseInteractor.OnBaseFinishedListener {

    /**
     * The view this presenter drives; it is null after onDestroy, and every callback checks for
     * that before using it.
     */
    private BaseView baseView;
    /**
     * Created in the constructor rather than passed in, so each presenter owns its own
     * BaseInteractorImpl.
     */
    private BaseInteractor baseInteractor;

    /**
     * The view must be non-null here, because the request methods call it without checking.
     */
    public BasePresenterImpl(BaseView baseView) {
        this.baseView = baseView;
        baseInteractor = new BaseInteractorImpl();
    }

    @Override
    public void getUserProfileData(int userId, @Nullable String loggedUserId) {
        // A rejected id produces no progress and no error, so the view gets no feedback at all.
        if(userId > 0) {
            baseView.showProgress();
            baseInteractor.getUserProfileData(userId, loggedUserId, this);
        }
    }

    @Override
    public void loadOwnProfile() {
        // Navigation only; the interactor is not involved.
        baseView.openOwnProfileFragment();
    }

    @Override
    public void checkUserDataToUpdateProfile(User userToSend) {
        // The user must be non-null, with a user id that is non-null and not the empty string;
        // otherwise nothing is sent and the view hears nothing.
        if(userToSend != null && userToSend.getUserId() != null && !userToSend.getUserId().equals("")) {
            baseView.showProgress();
            baseInteractor.updateUserProfileData(userToSend, this);
        }
    }

    @Override
    public void sendChatMessage(int userSenderId, int userRecipientId, String message) {
        // Zero ids and a null message are rejected, but an empty message passes, and negative ids
        // are not checked.
        if(userSenderId != 0 && userRecipientId != 0 && message != null) {
            baseView.showProgress();
            baseInteractor.sendChatMessage(userSenderId, userRecipientId, message, this);
        }
    }

    @Override
    public void searchFriendsByName(String friendName, Integer mLoggedInUserId) {
        // A null or empty name ends the search before progress is shown; mLoggedInUserId may be
        // null and is forwarded as is.
        if(friendName != null && !friendName.equals("")) {
            baseView.showProgress();
            baseInteractor.searchFriendsByName(friendName, mLoggedInUserId, this);
        }
    }

    @Override
    public void searchInstructorByName(String instructorName, Integer mLoggedInUserId) {
        // Same rule as searchFriendsByName: a null or empty name sends nothing.
        if(instructorName != null && !instructorName.equals("")) {
            baseView.showProgress();
            baseInteractor.searchInstructorsByName(instructorName, mLoggedInUserId, this);
        }
    }

    @Override
    public void searchFriendsBySkiResort(String itemType, String itemId, String loggedUserId) {
        // Both item type and id are required. loggedUserId is passed as is and may be null or
        // empty.
        if(itemType != null && !itemType.equals("") && itemId != null && !itemId.equals("")) {
            baseView.showProgress();
            baseInteractor.searchFriendsBySkiResort(itemType, itemId, loggedUserId, this);
        }
    }

    @Override
    public void searchInstructorsByFilters(String itemType, String itemId, String ski, String snowboard, String telemark, String freeride, String freestyle, String adaptedSkiing, String ca, String es, String en, String fr, String ru, String pt, String de, String it, @Nullable Integer mLoggedInUserId) {
        // No argument is checked: progress is shown and every filter string reaches the
        // interactor, null or not.
        baseView.showProgress();
        baseInteractor.searchInstructorsByFilters(itemType, itemId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, mLoggedInUserId, this);
    }

    @Override
    public void searchStationsAndCountries(String query, boolean onlyResorts, String comesFrom) {
        // A null or empty query is dropped, with neither a success nor a failure callback.
        if(query != null && !query.equals("")) {
            baseInteractor.searchStationsAndCountriesPredictive(query, onlyResorts, comesFrom, this);
        }
    }

    @Override
    public void getTimeline(int loggedInUserId) {
        // Only 0 is rejected; a negative id still starts the request.
        if(loggedInUserId != 0) {
            baseView.showProgress();
            baseInteractor.getTimeline(loggedInUserId, this);
        }
    }

    @Override
    public void getSpecificUserTimeline(Integer profileUserId, Integer loggedInUserId) {
        // Only 0 is rejected, and loggedInUserId is forwarded without any check.
        if(profileUserId != 0) {
            baseView.showProgress();
            baseInteractor.getSpecificUserTimeline(profileUserId, loggedInUserId, this);
        }
    }

    @Override
    public void likeUnlikePost(Integer userId, Integer postId) {
        // Both ids must be non-null; their values are not range checked.
        if(userId != null && postId != null) {
            baseView.showProgress();
            baseInteractor.likeUnlikePost(userId, postId, this);
        }
    }

    @Override
    public void sendInstructorReview(int instructorId, int userId, String comment, int professionalism, int psychology, int sympathy) {
        // Missing ids or a null comment drop the review silently.
        if(instructorId != 0 && userId != 0 && comment != null) {
            // An empty comment or any rating of 0 or below reports an error to the view instead.
            // For example, ratings 5, 4, 0 are rejected.
            if(!comment.equals("") && professionalism > 0 && psychology > 0 && sympathy > 0) {
                baseView.showProgress();
                baseInteractor.sendInstructorReview(instructorId, userId, comment, professionalism, psychology, sympathy, this);
            }
            else {
                // Progress was not shown on this path, so the fixed code goes straight to
                // notifyReviewSentError with no hideProgress.
                baseView.notifyReviewSentError("546");
            }
        }
    }

    @Override
    public void sendInstructorSignUpRequest(int userId, @Nullable Integer stationId, int ski, int snowboard, int telemark, int freeride, int freestyle, int adaptedSkiing, int ca, int es, int en, int fr, int ru, int pt, int de, int it, String bio) {
        // Only userId and bio are checked. The flags and a null stationId are forwarded
        // unchanged.
        if(userId != 0 && bio != null) {
            baseView.showProgress();
            baseInteractor.sendInstructorSignUpRequestPost(userId, stationId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, bio, this);
        }
    }

    @Override
    public void getPostDetail(Integer userId, Integer postId) {
        if(postId != null && userId != null) {
            baseView.showProgress();
            baseInteractor.getPostDetail(userId, postId, this);
        }
    }

    @Override
    public void getPostUserLikes(int postId) {
        // No check on postId: every call reaches the interactor.
        baseView.showProgress();
        baseInteractor.getPostUserLikes(postId, this);
    }

    @Override
    public void sendPost(int userId, String title, String photoPath) {
        // title may be empty, but photoPath must be non-null and non-empty.
        if(userId != 0 && title != null && photoPath != null && !photoPath.equals("")) {
            baseView.showProgress();
            baseInteractor.sendPost(userId, title, photoPath, this);
        }
    }

    @Override
    public void sendPostComment(Integer userId, Integer postId, String comment) {
        // The comment must be non-empty, unlike a post title, which may be empty.
        if(userId != null && postId != null && comment != null && !comment.equals("")) {
            baseView.showProgress();
            baseInteractor.sendPostComment(userId, postId, comment, this);
        }
    }

    @Override
    public void followUnfollowUser(int mLoggedInUserId, int userId) {
        // Only the target userId must be positive; mLoggedInUserId is not checked.
        if(userId > 0) {
            baseView.showProgress();
            baseInteractor.followUnfollowUser(mLoggedInUserId, userId, this);
        }
        else {
            // No progress was shown on this path, so the error is reported without a hideProgress
            // call.
            baseView.notifyFollowedUnfollowedUserError("Internal error when following/unfollowing user");
        }
    }

    @Override
    public void onDestroy() {
        // The interactor may still finish and call back after this; the null checks in the
        // callbacks absorb those calls.
        this.baseView = null;
    }

    @Override
    public void onSuccessFollowUnfollowUser() {
        // Every success callback follows this pattern: check the view, hide progress, then forward
        // the result.
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyFollowedUnfollowedUser();
        }
    }

    @Override
    public void onSuccessSendChatMessage() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifySendChatMessage();
        }
    }

    @Override
    public void onSuccessGetUsersList(ArrayList<User> users) {
        // Serves both the followers and the following list requests that getUsersList makes.
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetUsersList(users);
        }
    }

    @Override
    public void onSuccessSearchFriends(ArrayList<User> users) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifySearchFriends(users);
        }
    }

    @Override
    public void onSuccessSearchInstructors(ArrayList<User> instructors) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifySearchInstructors(instructors);
        }
    }

    @Override
    public void onSuccessSearchStationsCountries(ArrayList<StationCountry> results, String comesFrom) {
        if(baseView != null) {
            baseView.notifySearchStationsCountries(results, comesFrom);
        }
    }

    @Override
    public void onSuccessGetInstructorReviewsList(ArrayList<Review> reviews) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetInstructorReviewsList(reviews);
        }
    }

    @Override
    public void onSuccessSendReview() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyReviewSent();
        }
    }

    @Override
    public void onSuccessUpdateUserProfile() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyUserModified();
        }
    }

    @Override
    public void onSuccessGetUserProfile(User user) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetUserProfile(user);
        }
    }

    @Override
    public void onSuccessLikeUnlikePost(Integer postId, int isLiked) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyLikeUnlikePost(postId, isLiked);
        }
    }

    @Override
    public void onSuccessGetPostUserLikes(ArrayList<User> users) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetPostUserLikes(users);
        }
    }

    @Override
    public void onSuccessGetChatList(ArrayList<ChatList> chatList) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetChatList(chatList);
        }
    }

    @Override
    public void onSuccessGetChatDetail(ArrayList<ChatMessage> chatMessages) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetChatDetail(chatMessages);
        }
    }

    @Override
    public void onSuccessGetTimeline(ArrayList<Post> posts) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetTimeline(posts);
        }
    }

    @Override
    public void onSuccessSendInstructorSignUpRequest() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyInstructorSignUpRequestSent();
        }
    }

    @Override
    public void onSuccessGetSpecificUserTimeline(ArrayList<Post> posts) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetSpecificUserTimeline(posts);
        }
    }

    @Override
    public void onSuccessSendCommentToPost() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyCommentToPostSent();
        }
    }

    @Override
    public void onSuccessSendPost() {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyPostSent();
        }
    }

    @Override
    public void onSuccessGetPostDetail(Post post) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyGetPostDetail(post);
        }
    }

    @Override
    public void onFailure(String message) {
        // Failures arrive with a message only, so from this call the view can tell which request
        // failed only by the message text.
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifyError(message);
        }
    }

    @Override
    public void onFailureSearchStationsCountries(String message, String comesFrom) {
        if(baseView != null) {
            baseView.notifySearchStationsCountriesError(message, comesFrom);
        }
    }

    @Override
    public void onSuccessChatOptionClick(String message) {
        if(baseView != null) {
            baseView.hideProgress();
            baseView.notifySuccessChatOptionClick(message);
        }
    }

    @Override
    public void removePushToken(Integer userId) {
        // No progress is shown for this request, unlike the chat option requests.
        if(userId != null) {
            baseInteractor.removeFirebasePushToken(userId, this);
        }
    }

    @Override
    public void getChatList(int userId) {
        // Only 0 is rejected.
        if(userId != 0) {
            baseView.showProgress();
            baseInteractor.getChatList(userId, this);
        }
    }

    @Override
    public void getChatDetail(int userSenderId, int userRecipientId) {
        // Only the sender id is checked; a recipient id of 0 still reaches the interactor.
        if(userSenderId != 0) {
            baseView.showProgress();
            baseInteractor.getChatDetail(userSenderId, userRecipientId, this);
        }
    }

    @Override
    public void getInstructorReviewsList(int userId) {
        if(userId != 0) {
            baseView.showProgress();
            baseInteractor.getInstructorReviewsList(userId, this);
        }
    }

    @Override
    public void getUsersList(int userId, String requiredUsersTypeList) {
        // Progress is shown before the list type is examined.
        if(userId != 0) {
            baseView.showProgress();
            // requiredUsersTypeList must be non-null, since equals is called on it.
            if(requiredUsersTypeList.equals(Constants.USERS_LIST_FOLLOWERS)) {
                baseInteractor.getFollowersUsersList(userId, this);
            }
            else if(requiredUsersTypeList.equals(Constants.USERS_LIST_FOLLOWING)) {
                baseInteractor.getFollowingUsersList(userId, this);
            }
            else {
                // An unrecognised type sends nothing, so the progress shown above is hidden again
                // here.
                baseView.hideProgress();
            }
        }
    }

    @Override
    public void chatBlockUser(Integer userId, int chatParticipantId) {
        if(userId != null) {
            baseView.showProgress();
            baseInteractor.chatBlockUserPost(userId, chatParticipantId, this);
        }
    }

    @Override
    public void chatDeleteConversation(Integer userId, int chatParticipantId) {
        if(userId != null) {
            baseView.showProgress();
            baseInteractor.chatDeleteConversationPost(userId, chatParticipantId, this);

        }
    }

    @Override
    public void chatReportConversation(Integer userId, int chatParticipantId) {
        if(userId != null) {
            baseView.showProgress();
            baseInteractor.chatReportConversationPost(userId, chatParticipantId, this);
        }
    }
}
