/*
 * Defines what a screen must provide to be driven by BasePresenterImpl. It has a showProgress and
 * hideProgress pair, notifyError for generic failures, one notify method per successful request,
 * and open methods for moving between fragments. The presenter calls showProgress before most
 * requests and hideProgress before forwarding a result or a failure. The station and country
 * search is the exception, and so is the follow error, which is sent without any progress having
 * been shown. The nested listener interfaces carry set methods that BasePresenterImpl never calls,
 * so they are separate callback contracts rather than part of what the presenter drives.
 */
package com.zendetia.zendetia.base;

import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.Review;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;

import java.util.ArrayList;

public interface BaseView {

    void showProgress();

    void hideProgress();
    /**
     * Receives the message from OnBaseFinishedListener.onFailure, always after hideProgress.
     */
    void notifyError(String message);

    interface SuccessListener {
        void showSuccessView();
    }

    interface ChatListener {
        void chatMenuOptionSuccess(String message);
        void sendChatMessageSuccess();
        void setChatDetail(ArrayList<ChatMessage> chatMessages);

        void setChatList(ArrayList<ChatList> chatList);
    }

    interface UsersListListener {
        void setUsersList(ArrayList<User> users);
    }

    interface ReviewListener {
        void setInstructorReviewsList(ArrayList<Review> reviewsList);
    }

    interface EditProfileListener {
        void setAutocompleteSkiResort(ArrayList<StationCountry> stationCountryArrayList);
        void close();
    }

    interface SearchListener {
        void setFriendsFound(ArrayList<User> users);
        void setInstructorsFound(ArrayList<User> instructors);
        void setAutocompleteSkiResortsCountries(ArrayList<StationCountry> results);
    }

    void notifyUserModified();

    void notifySendChatMessage();

    void notifySearchStationsCountriesError(String message, String comesFrom);

    void notifyGetInstructorReviewsList(ArrayList<Review> reviews);

    void notifyReviewSent();

    /**
     * BasePresenterImpl passes a fixed code string here, not readable text, when the comment is
     * empty or a rating is not positive.
     */
    void notifyReviewSentError(String message);

    void notifyInstructorSignUpRequestSent();

    void notifyCommentToPostSent();

    void notifyPostSent();

    void notifyFollowedUnfollowedUser();

    /**
     * BasePresenterImpl calls this only when the target id is 0 or below, and no progress was
     * shown beforehand.
     */
    void notifyFollowedUnfollowedUserError(String message);

    void notifySuccessChatOptionClick(String message);


    interface ProfileListener {
        void setUserData(User user);
        void setFollowedUnfollowedUser();
    }
    interface TimelineListener {
        void setTimelinePosts(ArrayList<Post> posts);
        void setSpecificUserTimelinePosts(ArrayList<Post> posts);
        void setPostUserLikes(ArrayList<User> users);
        void likeUnlikePostSuccess(Integer postId, int isLiked);
        void sendCommentToPostSucces();
        void setDetailPost(Post post);
    }

    void notifyGetUserProfile(User user);

    void openPostsFragment(Integer postId);

    void openPostsFragment();

    void openSearchInstructorFragment();

    /**
     * Called by BasePresenterImpl.loadOwnProfile without any request being made.
     */
    void openOwnProfileFragment();

    /**
     * Used for both the followers and the following list; the call itself does not say which one.
     */
    void notifyGetUsersList(ArrayList<User> users);

    void notifySearchFriends(ArrayList<User> users);

    void notifySearchInstructors(ArrayList<User> users);

    void notifyGetTimeline(ArrayList<Post> posts);

    void notifyGetSpecificUserTimeline(ArrayList<Post> posts);

    void notifySearchStationsCountries(ArrayList<StationCountry> results, String comesFrom);

    void notifyLikeUnlikePost(Integer postId, int isLiked);

    void notifyGetPostUserLikes(ArrayList<User> users);

    void notifyGetPostDetail(Post post);

    void notifyGetChatList(ArrayList<ChatList> chatList);

    void notifyGetChatDetail(ArrayList<ChatMessage> chatMessages);

    void openChatListFragment();

    void openChatDetailFragment(int userId);
}
