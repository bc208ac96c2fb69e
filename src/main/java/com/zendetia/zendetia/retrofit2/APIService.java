/*
 * Declares the backend HTTP endpoints as a Retrofit interface. APIUtils turns it into a working
 * instance, and each method returns a Call that the caller must execute or enqueue before any
 * request is sent. List-shaped endpoints are parsed into RequestArrayResponse and single results
 * into RequestObjectResponse, and every method sends the caller's language in a Content-Language
 * header. Each path begins with a slash, so Retrofit resolves it from the host root of the base
 * URL instead of appending it to any path segment the base URL carries. Retrofit leaves a null
 * query, field, part or header value out of the request, but throws on a null path value.
 */
package com.zendetia.zendetia.retrofit2;

import com.zendetia.zendetia.model.RequestArrayResponse;
import com.zendetia.zendetia.model.RequestObjectResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Fetches one user's reviews. The int id is written into the path as decimal text, so 42 gives
     * /api/user/42/reviews, the same URL that getInstructorReviewsList builds.
     */
    @GET("/api/user/{user_id}/reviews")
    Call<RequestArrayResponse> getUserReviewsList(
            @Path("user_id") int userIdPath,
            @Header("Content-Language") String lang
    );

    /**
     * Lists the users the given user follows. getUserFollowers below differs only in its final
     * path segment.
     */
    @GET("/api/user/{user_id}/following")
    Call<RequestArrayResponse> getUserFollowing(
            @Path("user_id") int userIdPath,
            @Header("Content-Language") String lang
    );

    @GET("/api/user/{user_id}/followers")
    Call<RequestArrayResponse> getUserFollowers(
            @Path("user_id") int userIdPath,
            @Header("Content-Language") String lang
    );

    /**
     * The acting user goes in form field user_id and the target user goes in the path. No
     * parameter selects follow or unfollow, so the same request serves both, and the reply is a
     * single object.
     */
    @FormUrlEncoded
    @POST("/api/user/{to_follow_user_id}/follow")
    Call<RequestObjectResponse> followUnfollowUserPost(
            @Path("to_follow_user_id") int toFollowUserId,
            @Field("user_id") int userId,
            @Header("Content-Language") String lang
    );

    /**
     * Returns the users who liked one timeline post, which is addressed by its id in the path.
     */
    @GET("/api/timeline/post/{post_id}/android/likes")
    Call<RequestArrayResponse> getPostUserLikes(
            @Path("post_id") int postId,
            @Header("Content-Language") String lang
    );

    /**
     * logged_user_id is a String query value, so passing null drops it from the URL rather than
     * sending an empty value.
     */
    @GET("/api/profile/{user_id}")
    Call<RequestObjectResponse> getUserProfile(
            @Path("user_id") int userId,
            @Query("logged_user_id") String logged_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * The id is a boxed Integer, so a null leaves the form with no user_id field instead of
     * failing.
     */
    @FormUrlEncoded
    @POST("/api/remove-token")
    Call<RequestObjectResponse> removeFirebasePushTokenPost(
            @Field("user_id") Integer userId,
            @Header("Content-Language") String lang
    );

    /**
     * Registers a push token. os and user_id are ints sent as their decimal text beside the token
     * string.
     */
    @FormUrlEncoded
    @POST("/api/update-token")
    Call<RequestObjectResponse> addFirebasePushTokenPost(
            @Field("os") int os,
            @Field("user_id") int user_id,
            @Field("token") String token,
            @Header("Content-Language") String lang
    );

    /**
     * Searches instructors by name. A null logged_user_id is dropped from the query string.
     */
    @GET("/api/instructor/searchbyname")
    Call<RequestArrayResponse> searchInstructorsByName(
            @Query("name") String name,
            @Query("logged_user_id") Integer logged_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * All filters travel as query parameters of a GET. The sixteen filter values are all Strings,
     * so the compiler cannot catch arguments passed in the wrong order, and callers must follow
     * this exact sequence, with languages ordered ca, es, en, fr, ru, pt, de, it.
     */
    @GET("/api/instructor/searchbyfilters")
    Call<RequestArrayResponse> searchInstructorsByFiltersPost(
            @Query("item_type") String item_type,
            @Query("item_id") String item_id,
            @Query("ski") String ski,
            @Query("snowboard") String snowboard,
            @Query("telemark") String telemark,
            @Query("freeride") String freeride,
            @Query("freestyle") String freestyle,
            @Query("adapted_skiing") String adapted_skiing,
            @Query("ca") String ca,
            @Query("es") String es,
            @Query("en") String en,
            @Query("fr") String fr,
            @Query("ru") String ru,
            @Query("pt") String pt,
            @Query("de") String de,
            @Query("it") String it,
            @Query("logged_user_id") Integer logged_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * Predictive lookup of resorts and countries by partial name. onlyresorts is passed through as
     * text.
     */
    @GET("/api/instructor/search/resort")
    Call<RequestArrayResponse> searchStationsAndCountriesPredictive(
            @Query("name") String name,
            @Query("onlyresorts") String onlyresorts,
            @Header("Content-Language") String lang
    );

    /**
     * Delete, report and block are each a GET that carries both user ids in the path and no body,
     * and each returns a single object.
     */
    @GET("/api/chat/{logged_user_id}/delete/{chat_with_user_id}")
    Call<RequestObjectResponse> chatDeletePost(
            @Path("logged_user_id") int logged_user_id,
            @Path("chat_with_user_id") int chat_with_user_id,
            @Header("Content-Language") String lang
    );


    @GET("/api/chat/{logged_user_id}")
    Call<RequestArrayResponse> getChatList(
            @Path("logged_user_id") int logged_user_id,
            @Header("Content-Language") String lang
    );


    /**
     * Returns the conversation between the logged user and one other user, addressed by the pair
     * of ids in the path.
     */
    @GET("/api/chat/{logged_user_id}/detail/{chat_with_user_id}")
    Call<RequestArrayResponse> getChatDetail(
            @Path("logged_user_id") int logged_user_id,
            @Path("chat_with_user_id") int chat_with_user_id,
            @Header("Content-Language") String lang
    );

    @GET("/api/chat/{logged_user_id}/report/{chat_with_user_id}")
    Call<RequestObjectResponse> chatReportPost(
            @Path("logged_user_id") int logged_user_id,
            @Path("chat_with_user_id") int chat_with_user_id,
            @Header("Content-Language") String lang
    );


    @GET("/api/chat/{logged_user_id}/block/{chat_with_user_id}")
    Call<RequestObjectResponse> chatBlockPost(
            @Path("logged_user_id") int logged_user_id,
            @Path("chat_with_user_id") int chat_with_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * Sends one chat message as form field message. Sender and recipient ids come from the path.
     */
    @FormUrlEncoded
    @POST("/api/chat/{logged_user_id}/post/{sendto_user_id}")
    Call<RequestObjectResponse> sendChatMessagePost(
            @Path("logged_user_id") int logged_user_id,
            @Path("sendto_user_id") int sendto_user_id,
            @Field("message") String message,
            @Header("Content-Language") String lang
    );

    /**
     * Uses the same query shape as searchInstructorsByName, but for friends.
     */
    @GET("/api/friend/searchbyname")
    Call<RequestArrayResponse> searchFriendsByName(
            @Query("name") String name,
            @Query("logged_user_id") Integer logged_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * Unlike the instructor filter search, logged_user_id is a String here, so callers must
     * convert the id first.
     */
    @GET("/api/friend/searchbyfilters")
    Call<RequestArrayResponse> searchFriendsByFiltersPost(
            @Query("item_type") String item_type,
            @Query("item_id") String item_id,
            @Query("logged_user_id") String logged_user_id,
            @Header("Content-Language") String lang
    );

    /**
     * getSpecificUserTimeline uses a different path and also takes the viewer's id.
     */
    @GET("/api/timeline/{user_id}")
    Call<RequestArrayResponse> getTimeline(
            @Path("user_id") int user_id,
            @Header("Content-Language") String lang
    );

    /**
     * title is a named text part. The file part is unnamed, so it must carry its own form-data
     * name, for example one made with MultipartBody.Part.createFormData, and a null file is left
     * out.
     */
    @Multipart
    @POST("/api/timeline/{user_id}/post")
    Call<RequestObjectResponse> sendPost(
            @Path("user_id") int user_id,
            @Part("title") RequestBody title,
            @Part MultipartBody.Part file,
            @Header("Content-Language") String lang
    );

    @GET("/api/user/{user_id}/reviews")
    Call<RequestArrayResponse> getInstructorReviewsList(
            @Path("user_id") int user_id,
            @Header("Content-Language") String lang
    );

    /**
     * Submits a review of user_id written by from_user_id. The three rating fields are Strings, so
     * any numeric score must be converted by the caller.
     */
    @FormUrlEncoded
    @POST("/api/user/{user_id}/review")
    Call<RequestObjectResponse> sendReviewPost(
        @Path("user_id") String user_id,
        @Field("from_user_id") String from_user_id,
        @Field("description") String description,
        @Field("profesionalidad") String profesionalidad,
        @Field("psicologia") String psicologia,
        @Field("simpatia") String simpatia,
        @Header("Content-Language") String lang
    );

    /**
     * name, email and password are named text parts. The file part is optional because Retrofit
     * skips a null part.
     */
    @Multipart
    @POST("/api/register")
    Call<RequestObjectResponse> registerUserPost(
            @Part("name") RequestBody name,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part MultipartBody.Part file,
            @Header("Content-Language") String lang
    );


    /**
     * login_type and login_token are form-encoded together with the email, name and photo fields.
     */
    @FormUrlEncoded
    @POST("/api/social/login")
    Call<RequestObjectResponse> socialLoginPost(
            @Field("login_type") String login_type,
            @Field("login_token") String login_token,
            @Field("email") String email,
            @Field("name") String name,
            @Field("photo") String photo,
            @Header("Content-Language") String lang
    );

    @GET("/api/timeline/user/{user_id}")
    Call<RequestArrayResponse> getSpecificUserTimeline(
        @Path("user_id") int user_id,
        @Query("logged_user_id") Integer logged_user_id,
        @Header("Content-Language") String lang
    );

    /**
     * This POST declares no body or fields, so Retrofit sends an empty body. Both ids are boxed,
     * and a null in either path slot makes Retrofit throw when the request is built.
     */
    @POST("/api/timeline/{logged_user_id}/post/{post_id}/like")
    Call<RequestObjectResponse> likeUnlikePost(
            @Path("logged_user_id") Integer logged_user_id,
            @Path("post_id") Integer post_id,
            @Header("Content-Language") String lang
    );

    /**
     * Adds a comment, sent as form field description, to post post_id on behalf of logged_user_id.
     */
    @FormUrlEncoded
    @POST("/api/timeline/{logged_user_id}/post/{post_id}/comment")
    Call<RequestObjectResponse> sendCommentToPost(
            @Path("logged_user_id") Integer logged_user_id,
            @Path("post_id") Integer post_id,
            @Field("description") String description,
            @Header("Content-Language") String lang
    );

    /**
     * Returns one post's detail for the given logged user.
     */
    @GET("/api/timeline/{logged_user_id}/post/{post_id}")
    Call<RequestObjectResponse> getTimelinePostDetail(
            @Path("logged_user_id") Integer logged_user_id,
            @Path("post_id") Integer post_id,
            @Header("Content-Language") String lang
    );


    /**
     * Each text value is a named RequestBody. photo and cover are unnamed parts that must carry
     * their own names, and either one is omitted when null. Languages run ca, es, en, fr, ru, pt,
     * de, it, matching the filter search.
     */
    @Multipart
    @POST("/api/profile/{user_id}/edit")
    Call<RequestObjectResponse> updateUserProfilePost(
            @Path("user_id") String user_id,
            @Part("email") RequestBody email,
            @Part("password") RequestBody password,
            @Part("name") RequestBody name,
            @Part MultipartBody.Part photo,
            @Part MultipartBody.Part cover,
            @Part("station_id") RequestBody station_id,
            @Part("ski") RequestBody ski,
            @Part("snowboard") RequestBody snowboard,
            @Part("telemark") RequestBody telemark,
            @Part("bio") RequestBody bio,
            @Part("freeride") RequestBody freeride,
            @Part("freestyle") RequestBody freestyle,
            @Part("adapted_skiing") RequestBody adapted_skiing,
            @Part("ca") RequestBody ca,
            @Part("es") RequestBody es,
            @Part("en") RequestBody en,
            @Part("fr") RequestBody fr,
            @Part("ru") RequestBody ru,
            @Part("pt") RequestBody pt,
            @Part("de") RequestBody de,
            @Part("it") RequestBody it,
            @Header("Content-Language") String lang
    );

    /**
     * Discipline, modality and language flags are int fields and are therefore always sent.
     * station_id is a boxed Integer, so a null station leaves that field out.
     */
    @FormUrlEncoded
    @POST("/api/instructor/signup")
    Call<RequestObjectResponse> sendInstructorSignUpRequestPost(
            @Field("user_id") int user_id,
            @Field("station_id") Integer station_id,
            @Field("ski") int ski,
            @Field("snowboard") int snowboard,
            @Field("telemark") int telemark,
            @Field("freeride") int freeride,
            @Field("freestyle") int freestyle,
            @Field("adapted_skiing") int adapted_skiing,
            @Field("ca") int ca,
            @Field("es") int es,
            @Field("en") int en,
            @Field("fr") int fr,
            @Field("ru") int ru,
            @Field("pt") int pt,
            @Field("de") int de,
            @Field("it") int it,
            @Field("bio") String bio,
            @Header("Content-Language") String lang
    );

    /**
     * Email and password are form-encoded in the request body rather than placed in the URL.
     */
    @FormUrlEncoded
    @POST("/api/login")
    Call<RequestObjectResponse> loginPost(
            @Field("email") String email,
            @Field("password") String password,
            @Header("Content-Language") String lang
    );

    /**
     * Requests a password reset for the given email address.
     */
    @FormUrlEncoded
    @POST("/api/reset-password")
    Call<RequestObjectResponse> resetPasswordPost(
            @Field("email") String email,
            @Header("Content-Language") String lang
    );

}
