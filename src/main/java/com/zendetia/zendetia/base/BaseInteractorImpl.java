/*
 * Sends the app's REST requests for chat, following, timelines, posts, reviews, profile updates
 * and search, and reports each outcome to the OnBaseFinishedListener passed in. Every public
 * method gets a service from APIUtils, enqueues one asynchronous call with the language captured
 * at construction as its last argument, and returns at once, so results arrive later through the
 * listener. Responses are sorted three ways: a non-2xx status sends response.message() to a
 * failure callback; a 2xx status with a nonzero error code sends the server's error message; error
 * code zero converts the data field with Gson into model objects and calls the matching success
 * method. Network or conversion errors that reach Retrofit's onFailure forward only the
 * throwable's message. removeFirebasePushToken is the only method that calls nothing on success,
 * and searchStationsAndCountriesPredictive is the only one with its own failure callback.
 */
package com.zendetia.zendetia.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.model.BasicResponse;
import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Languages;
import com.zendetia.zendetia.model.Modalities;
import com.zendetia.zendetia.model.Post;
import com.zendetia.zendetia.model.RequestArrayResponse;
import com.zendetia.zendetia.model.RequestObjectResponse;
import com.zendetia.zendetia.model.Review;
import com.zendetia.zendetia.model.StationCountry;
import com.zendetia.zendetia.model.User;
import com.zendetia.zendetia.retrofit2.APIService;
import com.zendetia.zendetia.retrofit2.APIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only two fields and keeps no per-request state: each method reassigns mAPIService before
 * use and passes its own listener into its own callback. Several requests can therefore be pending
 * at once, each reporting to the listener it was given.
 */
public class BaseInteractorImpl implements BaseInteractor {
    /**
     * Overwritten at the start of every public method with APIUtils.getAPIService() and used
     * straight away to build that method's call. No method reads a value left here by another
     * call, so call order between methods does not matter.
     */
    private APIService mAPIService;
    /**
     * Language code from the default locale, for example "es" when the locale is es_ES, sent as
     * the last argument of every request. It is read only once, in the constructor, so a locale
     * change later reaches only instances created after it.
     */
    private String language;

    public BaseInteractorImpl() {
        // getLanguage() gives the language part only, without the country, so es_ES and es_MX both
        // send "es". Creating an instance sends nothing over the network.
        language = Locale.getDefault().getLanguage();
    }


    /**
     * Blocks chatParticipantId for userId through chatBlockPost. On error code zero the server's
     * errorMsg text, not the data field, is handed to onSuccessChatOptionClick, so the listener
     * receives that text rather than a parsed object.
     */
    @Override
    public void chatBlockUserPost(Integer userId, int chatParticipantId, final OnBaseFinishedListener listener) {
        mAPIService = APIUtils.getAPIService();
        mAPIService.chatBlockPost(userId, chatParticipantId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    // Error code zero is the server's success signal. Any other code is treated as
                    // a failure even though HTTP succeeded, and the body's own error message goes
                    // to onFailure.
                    if(response.body().getErrorCode() == 0) {

                        listener.onSuccessChatOptionClick(response.body().getErrorMsg());

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    // Non-2xx status: response.message() is the HTTP status text, and the body is
                    // not read in this branch.
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Reached on network errors or when the response cannot be converted. Only the
                // throwable's message, which may be null, reaches the listener; nothing is logged
                // here.
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Same flow as chatBlockUserPost, but through chatDeletePost. Success again forwards errorMsg
     * to onSuccessChatOptionClick, so the same listener method fires for block, delete and report.
     */
    @Override
    public void chatDeleteConversationPost(Integer userId, int chatParticipantId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.chatDeletePost(userId, chatParticipantId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        listener.onSuccessChatOptionClick(response.body().getErrorMsg());

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });


    }

    /**
     * Reports the conversation through chatReportPost. Result handling matches the block and
     * delete calls, including the shared onSuccessChatOptionClick callback.
     */
    @Override
    public void chatReportConversationPost(Integer userId, int chatParticipantId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.chatReportPost(userId, chatParticipantId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        listener.onSuccessChatOptionClick(response.body().getErrorMsg());

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Follows or unfollows through a single endpoint. Nothing from the body is read on success, so
     * onSuccessFollowUnfollowUser gets no arguments and the new follow state is not taken from the
     * response.
     */
    @Override
    public void followUnfollowUser(int userId, int targetUserId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // The service method takes targetUserId first and userId second, the reverse of this
        // method's parameter order. Keep this order in step if either signature changes.
        mAPIService.followUnfollowUserPost(targetUserId, userId, language).enqueue(new Callback<RequestObjectResponse>() {

            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {
                        listener.onSuccessFollowUnfollowUser();
                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Unlike the chat option calls, this one logs the transport error before
                // forwarding its message.
                Log.e("BaseInteractorImpl", "Error following/unfollowing user: " + t.getMessage());
                listener.onFailure(t.getMessage());
            }

        });

    }

    /**
     * Loads the messages exchanged between userId and friendId and delivers them as ChatMessage
     * objects.
     */
    @Override
    public void getChatDetail(int userId, int friendId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getChatDetail(userId, friendId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<ChatMessage> chatMessages = new ArrayList<>();

                        // Messages arrive newest first; add them in reverse order
                        for (int i = (response.body().getData().size() -1); i >= 0; i--) {
                            // Worked example: with three elements the loop runs i = 2, 1, 0, so
                            // data element 2 becomes chatMessages[0] and element 0 ends up last. A
                            // new Gson is built for each element, and each element is converted on
                            // its own.
                            ChatMessage chatMessage = new Gson().fromJson(response.body().getData().get(i), ChatMessage.class);
                            chatMessages.add(chatMessage);
                        }

                        // An empty data array still reaches onSuccessGetChatDetail, as an empty
                        // list.
                        listener.onSuccessGetChatDetail(chatMessages);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Fetches the user's conversations as ChatList items, kept in the order the server sends them.
     */
    @Override
    public void getChatList(int userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.getChatList(userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<ChatList> chatList = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            ChatList chat = new Gson().fromJson(response.body().getData().get(i), ChatList.class);
                            chatList.add(chat);
                        }

                        // An empty result still counts as success with an empty list, unlike the
                        // follower, following and likes lists below.
                        listener.onSuccessGetChatList(chatList);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }

        });
    }

    /**
     * Fetches the users who follow userId, converting each data element to a User in server order.
     */
    @Override
    public void getFollowersUsersList(int userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getUserFollowers(userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        // An empty list becomes onFailure("No users found"), so a success callback
                        // from this method never carries an empty list. getFollowingUsersList and
                        // getPostUserLikes apply the same rule.
                        if (users.size() > 0) {
                            listener.onSuccessGetUsersList(users);
                        } else {
                            listener.onFailure("No users found");
                        }

                    } else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Mirror of getFollowersUsersList, but through getUserFollowing. Both report through
     * onSuccessGetUsersList, so the callback alone does not say which list arrived; the caller
     * must know which request it made.
     */
    @Override
    public void getFollowingUsersList(int userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getUserFollowing(userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        if (users.size() > 0) {
                            listener.onSuccessGetUsersList(users);
                        } else {
                            listener.onFailure("No users found");
                        }

                    } else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Loads the reviews of instructorID as Review objects in server order. An empty list is passed
     * to onSuccessGetInstructorReviewsList as a success.
     */
    @Override
    public void getInstructorReviewsList(int instructorID, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getInstructorReviewsList(instructorID, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<Review> reviews = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            Review review = new Gson().fromJson(response.body().getData().get(i), Review.class);
                            reviews.add(review);
                        }

                        listener.onSuccessGetInstructorReviewsList(reviews);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Loads one post as seen by userId. Here data is a single object, not an array, so it is
     * converted directly into one Post with no loop.
     */
    @Override
    public void getPostDetail(Integer userId, Integer postId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getTimelinePostDetail(userId, postId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        Post post = new Gson().fromJson(response.body().getData(), Post.class);

                        listener.onSuccessGetPostDetail(post);

                    }else {
                        Log.i("BaseInteractorImpl", "Error getting Post detail: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Lists the users who liked postId. Only the post id and language are sent, with no viewer id.
     */
    @Override
    public void getPostUserLikes(Integer postId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getPostUserLikes(postId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        // Same empty-list rule as the follower lists: zero likers become
                        // onFailure, not an empty success.
                        if (users.size() > 0) {
                            listener.onSuccessGetPostUserLikes(users);
                        } else {
                            listener.onFailure("No users found");
                        }

                    } else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Timeline of profileUserId as seen by loggedUserId. Both ids are sent, and posts keep server
     * order.
     */
    @Override
    public void getSpecificUserTimeline(int profileUserId, Integer loggedUserId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.getSpecificUserTimeline(profileUserId, loggedUserId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<Post> posts = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            Post post = new Gson().fromJson(response.body().getData().get(i), Post.class);
                            posts.add(post);
                        }

                        // An empty timeline reaches onSuccessGetSpecificUserTimeline as an empty
                        // list.
                        listener.onSuccessGetSpecificUserTimeline(posts);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Loads a feed for userId through getTimeline, sending a single user id, unlike
     * getSpecificUserTimeline, which also sends the viewer's id.
     */
    @Override
    public void getTimeline(int userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.getTimeline(userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<Post> posts = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            Post post = new Gson().fromJson(response.body().getData().get(i), Post.class);
                            posts.add(post);
                        }

                        // Posts are delivered in server order, and an empty list is still a
                        // success.
                        listener.onSuccessGetTimeline(posts);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * As in the other calls of this class, the body is read only when isSuccessful.
     */
    @Override
    public void getUserProfileData(@NonNull int userId, @Nullable String loggedUserId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // loggedUserId is sent as a String, unlike the numeric ids in the other calls, and may be
        // null according to its annotation.
        mAPIService.getUserProfile(userId, loggedUserId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        // data holds a single user object. It goes to the listener only and is not
                        // stored in ZendetiaApplication, unlike the result of
                        // updateUserProfileData.
                        User user = new Gson().fromJson(response.body().getData(), User.class);

                        listener.onSuccessGetUserProfile(user);

                    }else {
                        Log.i("BaseInteractorImpl", "Error getting user data: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("BaseInteractorImpl", "Unable to submit post to API.");
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Toggles userId's like on postId through one endpoint.
     */
    @Override
    public void likeUnlikePost(Integer userId, Integer postId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.likeUnlikePost(userId, postId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        // data is read as a BasicResponse, and its getResult value is forwarded
                        // without being inspected.
                        BasicResponse basicResponse = new Gson().fromJson(response.body().getData(), BasicResponse.class);

                        // postId is passed back with the result so the listener knows which post
                        // the answer belongs to, since several like requests may be pending. The
                        // callback captures the parameter, which stays effectively final.
                        listener.onSuccessLikeUnlikePost(postId, basicResponse.getResult());

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Asks the server to drop the push token stored for userId.
     */
    @Override
    public void removeFirebasePushToken(Integer userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.removeFirebasePushTokenPost(userId, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    // Only failures are handled here. Error code zero calls no listener method, so
                    // callers get no success signal and must not wait for one.
                    if(response.body().getErrorCode() != 0) {
                        Log.i("LoginInteractorImpl", "Error removing Token: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    // No body is available on an unsuccessful response
                    Log.i("LoginInteractorImpl", "Error removing Token: " + response.message());
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Transport failures still reach onFailure, but without the logging used in the
                // other two failure branches.
                listener.onFailure(t.getMessage());
            }
        });


    }

    /**
     * Searches users by the given text. userId may be null and is passed to the service unchanged.
     */
    @Override
    public void searchFriendsByName(String normalisedString, @Nullable Integer userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.searchFriendsByName(normalisedString, userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        // Empty results count as success and reach onSuccessSearchFriends as an
                        // empty list.
                        listener.onSuccessSearchFriends(users);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Calls searchFriendsByFiltersPost with itemType, itemId and loggedUserId passed unchanged as
     * strings. Results share onSuccessSearchFriends with searchFriendsByName, so a single listener
     * handles both kinds of search.
     */
    @Override
    public void searchFriendsBySkiResort(String itemType, String itemId, String loggedUserId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.searchFriendsByFiltersPost(itemType, itemId, loggedUserId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        listener.onSuccessSearchFriends(users);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });


    }

    /**
     * Every discipline and language filter is a String passed through unchanged, so the caller and
     * the server decide what counts as set; this method does not check any of them.
     */
    @Override
    public void searchInstructorsByFilters(String itemType, String itemId, String ski, String snowboard, String telemark, String freeride, String freestyle, String adaptedSkiing, String ca, String es, String en, String fr, String ru, String pt, String de, String it, @Nullable Integer userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // About twenty string filters are passed by position, so their order must match
        // searchInstructorsByFiltersPost. A null userId is omitted.
        mAPIService.searchInstructorsByFiltersPost(itemType, itemId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        // Results, even empty ones, go to onSuccessSearchInstructors, the same
                        // callback that searchInstructorsByName uses.
                        listener.onSuccessSearchInstructors(users);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Searches instructors by name; userId may be null. Results use the same callback as the
     * filter search.
     */
    @Override
    public void searchInstructorsByName(String normalisedString, @Nullable Integer userId, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        mAPIService.searchInstructorsByName(normalisedString, userId, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<User> users = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            User user = new Gson().fromJson(response.body().getData().get(i), User.class);
                            users.add(user);
                        }

                        listener.onSuccessSearchInstructors(users);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * comesFrom is passed back unchanged on every outcome, so the listener can tell which caller
     * started each search.
     */
    @Override
    public void searchStationsAndCountriesPredictive(String textToSearch, boolean onlyResorts, final String comesFrom, final OnBaseFinishedListener listener) {

        // Retrofit leaves a null parameter out of the request. So only resort-only searches send
        // the filter parameter at all; searches that include countries omit it.
        String filter = null;

        if (onlyResorts) {
            filter = "";
        }

        mAPIService = APIUtils.getAPIService();

        mAPIService.searchStationsAndCountriesPredictive(textToSearch, filter, language).enqueue(new Callback<RequestArrayResponse>() {
            @Override
            public void onResponse(Call<RequestArrayResponse> call, Response<RequestArrayResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        ArrayList<StationCountry> results = new ArrayList<>();

                        for (int i = 0; i < response.body().getData().size(); i++) {
                            StationCountry stationCountry = new Gson().fromJson(response.body().getData().get(i), StationCountry.class);
                            results.add(stationCountry);
                        }

                        // Success and all failures use the SearchStationsCountries callbacks and
                        // never the generic onFailure, so a listener must implement
                        // onFailureSearchStationsCountries to see errors from this search.
                        listener.onSuccessSearchStationsCountries(results, comesFrom);

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailureSearchStationsCountries(response.body().getErrorMsg(), comesFrom);
                    }
                }else {
                    listener.onFailureSearchStationsCountries(response.message(), comesFrom);
                }
            }
            @Override
            public void onFailure(Call<RequestArrayResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("BaseInteractorImpl", "Unable to submit post to API.");
                // Even a network error is reported through the search-specific failure callback,
                // together with comesFrom.
                listener.onFailureSearchStationsCountries(t.getMessage(), comesFrom);
            }
        });

    }

    /**
     * Sends one message from userSenderId to userRecipientId. On success nothing from the body is
     * read.
     */
    @Override
    public void sendChatMessage(int userSenderId, int userRecipientId, String message, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // The message text is sent as given, with the sender id first and the recipient id second.
        mAPIService.sendChatMessagePost(userSenderId, userRecipientId, message, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        listener.onSuccessSendChatMessage();

                    }else {
                        Log.i("BaseInteractorImpl", "Error searching Station/Country: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                listener.onFailure(t.getMessage());
            }
        });

    }

    @Override
    public void sendInstructorReview(int instructorId, int loggedUserId, String comment, int professionalism, int psychology, int sympathy, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // Each argument is turned into a String by concatenating it with "", so professionalism 4
        // is sent as "4" and instructorId 27 as "27". By Java string conversion, a null comment is
        // sent as the text "null".
        mAPIService.sendReviewPost(instructorId+"", loggedUserId+"", comment+"", professionalism+"", psychology+"", sympathy+"", language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        // Success sends no data back, and onSuccessSendReview takes no arguments.
                        listener.onSuccessSendReview();

                    }else {
                        Log.i("BaseInteractorImpl", "Error sending review: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Transport errors are logged with their message before reaching onFailure.
                Log.e("BaseInteractorImpl", "Error sending review: " + t.getMessage());
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Sends every flag as passed. A null stationId is left out of the request by
     * Retrofit.
     */
    @Override
    public void sendInstructorSignUpRequestPost(int userId, @Nullable Integer stationId, int ski, int snowboard, int telemark, int freeride, int freestyle, int adaptedSkiing, int ca, int es, int en, int fr, int ru, int pt, int de, int it, String bio, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();
        // Arguments are positional, so the order of the fourteen flags must match
        // sendInstructorSignUpRequestPost; bio comes last, before the language.
        mAPIService.sendInstructorSignUpRequestPost(userId, stationId, ski, snowboard, telemark, freeride, freestyle, adaptedSkiing, ca, es, en, fr, ru, pt, de, it, bio, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        // Nothing from the body is read on success.
                        listener.onSuccessSendInstructorSignUpRequest();

                    }else {
                        Log.i("BaseInteractorImpl", "Error sending instructor sign up request: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                Log.e("BaseInteractorImpl", "Error sending instructor sign up request: " + t.getMessage());
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Publishes a post for userId with a text and an optional image, sent as a multipart request.
     */
    @Override
    public void sendPost(int userId, String text, String imagePath, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        // Only local files are uploaded; remote URLs are skipped
        MultipartBody.Part filePart = null;
        // Worked cases: a local path such as /sdcard/a.jpg is attached as part "photo" with the
        // file name a.jpg. A null or empty path, or any path containing "http:/", leaves filePart
        // null, and the post goes without an image.
        if(imagePath!=null && !imagePath.equals("") && !imagePath.contains("http:/")) {
            File file = new File(imagePath);
            // OkHttp reads the file only when the request body is written, not here, so a missing
            // file fails while sending and reaches onFailure.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);
            filePart = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        }

        // The text is always sent as a text/plain part, even when there is no image.
        RequestBody mText =
                RequestBody.create(MediaType.parse("text/plain"), text);

        mAPIService.sendPost(userId, mText, filePart, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        // Success carries no data; the listener is only told that the post was
                        // accepted.
                        listener.onSuccessSendPost();

                    }else {
                        Log.i("BaseInteractorImpl", "Error sending review: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                Log.e("BaseInteractorImpl", "Error sending post: " + t.getMessage());
                listener.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Adds comment to postId on behalf of userId. Nothing from the body is read on success, so the
     * new comment is not returned to the listener.
     */
    @Override
    public void sendPostComment(Integer userId, Integer postId, String comment, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        mAPIService.sendCommentToPost(userId, postId, comment, language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        listener.onSuccessSendCommentToPost();

                    }else {
                        Log.i("BaseInteractorImpl", "Error sending comment to post: " + response.body().getErrorMsg());
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }else {
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Transport errors are logged before their message is forwarded.
                Log.e("BaseInteractorImpl", "Error sending comment to post: " + t.getMessage());
                listener.onFailure(t.getMessage());
            }
        });

    }

    /**
     * Uploads the whole profile of userObject as multipart parts and, on success, replaces the
     * app's stored logged-in user with the server's copy. userObject must carry a profile, because
     * getProfile() is used throughout without a check.
     */
    @Override
    public void updateUserProfileData(User userObject, final OnBaseFinishedListener listener) {

        mAPIService = APIUtils.getAPIService();

        MultipartBody.Part filePart = null;
        String photo = userObject.getPhoto();
        // Same rule as sendPost: only a non-empty path without "http:/" is uploaded, so a photo
        // that is still a remote URL is simply not sent.
        if(photo!=null && !photo.equals("") && !photo.contains("http:/")) {
            File file = new File(photo);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);
            filePart = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        }

        MultipartBody.Part bgFilePart = null;
        String background = userObject.getProfile().getBackground();
        // The background uses the same test and is sent as part "background". Photo and background
        // are decided separately, so either, both or neither may be attached.
        if(background!=null && !background.equals("") && !background.contains("http:/")) {
            File file = new File(background);
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), file);
            bgFilePart = MultipartBody.Part.createFormData("background", file.getName(), requestFile);
        }

        // Non-instructors send empty modalities and languages
        if (userObject.getProfile().getIs_instructor() == 0) {
            // These setters change the caller's own User object, not a copy, so afterwards a
            // non-instructor's profile holds fresh Modalities and Languages objects. Disciplines
            // are not reset and are sent as stored.
            userObject.getProfile().setModalities(new Modalities());
            userObject.getProfile().setLanguages(new Languages());
        }


        // Arguments are positional and must match updateUserProfilePost: the user id as a String,
        // three nulls, the photo and background parts, then station id, the three disciplines,
        // bio, the three modalities and the eight language flags, each wrapped by String.valueOf
        // as a text/plain part.
        mAPIService.updateUserProfilePost(String.valueOf(userObject.getUserId()), null, null
                , null, filePart, bgFilePart, RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getStationId())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getDisciplines().getSki())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getDisciplines().getSnowboard())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getDisciplines().getTelemark())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getBio())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getModalities().getFreeride())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getModalities().getFreestyle())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getModalities().getAdaptedSkiing())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getCa())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getEs())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getEn())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getFr())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getRu())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getPt())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getDe())), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userObject.getProfile().getLanguages().getIt())), language).enqueue(new Callback<RequestObjectResponse>() {
            @Override
            public void onResponse(Call<RequestObjectResponse> call, Response<RequestObjectResponse> response) {
                if(response.isSuccessful()) {
                    if(response.body().getErrorCode() == 0) {

                        User user = new Gson().fromJson(response.body().getData(), User.class);

                        // The stored user is replaced before the listener runs, so the store
                        // already holds the server's version when onSuccessUpdateUserProfile is
                        // called.
                        ZendetiaApplication.getInstance().setLoggedUserData(user);

                        listener.onSuccessUpdateUserProfile();
                    }else {
                        Log.i("BaseInteractorImpl", "Error updating user data: " + response.body().getErrorMsg());
                        // With a nonzero error code the stored user is left as it was; only the
                        // error-code-zero branch writes it.
                        listener.onFailure(response.body().getErrorMsg());
                    }
                }
                else {
                    // No body is available on an unsuccessful response
                    Log.i("BaseInteractorImpl", "Error updating user data: " + response.message());
                    listener.onFailure(response.message());
                }
            }
            @Override
            public void onFailure(Call<RequestObjectResponse> call, Throwable t) {
                // Log error here since request failed
                Log.e("BaseInteractorImpl", "Unable to submit post to API.");
                // Transport failures also leave the stored user untouched. The local changes to
                // userObject's modalities and languages, if any were made, remain.
                listener.onFailure(t.getMessage());
            }
        });
    }
}
