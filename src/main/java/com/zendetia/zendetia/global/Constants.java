/*
 * Holds app-wide constant strings and integers, shared across screens and stored data. Most of
 * them are package-qualified keys, grouped by feature. These keys name user-profile data, the
 * screen a success message came from, login type and saved credentials, social-login data, post
 * and search items, and user lists. A few plain values name login types and response fields. Int
 * values serve as request codes. Two values must stay identical everywhere a key is written and
 * read back, or stored or passed data will not be found.
 */
package com.zendetia.zendetia.global;

public class Constants {

    public static final String ZENDETIA_CONTACT = "info@company.example";

    /**
     * Kept as a String, so it only matches status values compared as text.
     */
    public static final String REQUEST_CODE_SUCCESS = "200";
    public static final String SHARE_LINK = "http://company.example/";
    public static final String TERMS_AND_CONDITIONS = "http://legal.example/terms-conditions";

    /**
     * Error message, error code and data keys, as plain field names rather than package-qualified
     * keys.
     */
    public static final String ERROR_MESSAGE = "error_msg";
    public static final String ERROR_CODE = "error_code";
    public static final String DATA = "data";

    //USER PROFILE
    public static final String USER_PROFILE_USER_ID = "com.zendetia.zendetia.user.profile.user.id";
    /**
     * Each profile key gets its own suffix under the shared profile prefix, so keys stay distinct
     * when several travel together.
     */
    public static final String USER_PROFILE_NAME = "com.zendetia.zendetia.user.profile.name";
    public static final String USER_PROFILE_PHOTO = "com.zendetia.zendetia.user.profile.photo";
    public static final String USER_PROFILE_IS_INSTRUCTOR = "com.zendetia.zendetia.user.profile.is.instructor";
    public static final String USER_PROFILE_SKI_RESORT = "com.zendetia.zendetia.user.profile.ski.resort";
    public static final String USER_PROFILE = "com.zendetia.zendetia.user.profile";

    //SUCCESS COMES FROM
    public static final String SUCCESS_COMES_FROM = "com.zendetia.zendetia.success.comes.from";
    /**
     * Possible values for SUCCESS_COMES_FROM, naming which flow led to the success screen.
     */
    public static final String SUCCESS_COMES_FROM_USER_SIGNUP = "com.zendetia.zendetia.success.comes.from.user.sign.up";
    public static final String SUCCESS_COMES_FROM_POST = "com.zendetia.zendetia.success.comes.from.post";
    public static final String SUCCESS_COMES_FROM_REVIEW = "com.zendetia.zendetia.success.comes.from.review";
    public static final String SUCCESS_COMES_FROM_INSTRUCTOR_SIGNUP_REQUEST = "com.zendetia.zendetia.success.comes.from.instructor.sign.up.request.sent";

    //LOGIN TYPE
    public static final String LOGIN_TYPE_NORMAL = "normal";
    /**
     * Plain lowercase login-type values, distinct from the preference keys below that store them.
     */
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String PREFERENCES_LOGIN_TYPE = "com.zendetia.zendetia.preferences.login.type";
    public static final String PREFERENCES_LOGIN_TYPE_MODE = "com.zendetia.zendetia.preferences.login.type.mode";

    //USER CREDENTIALS
    public static final String PREFERENCES_USER_CREDENTIALS = "com.zendetia.zendetia.preferences.user.credentials";
    /**
     * Credential keys share the PREFERENCES_USER_CREDENTIALS prefix, and so do the notification
     * keys further down.
     */
    public static final String PREFERENCES_USER_CREDENTIALS_EMAIL = "com.zendetia.zendetia.preferences.user.credentials.email";
    public static final String PREFERENCES_USER_CREDENTIALS_PASSWORD = "com.zendetia.zendetia.preferences.user.credentials.password";
    public static final String PREFERENCES_USER_CREDENTIALS_FIREBASE_TOKEN = "com.zendetia.zendetia.preferences.user.credentials.firebase.token";
    public static final String PREFERENCES_NOTIFICATION_TYPE = "com.zendetia.zendetia.preferences.user.credentials.notificationtype";
    public static final String PREFERENCES_NOTIFICATION_ID = "com.zendetia.zendetia.preferences.user.credentials.notificationid";

    //SOCIAL LOGIN USER
    public static final String PREFERENCES_SOCIAL_LOGIN_DATA = "com.zendetia.zendetia.preferences.social.login.data";
    /**
     * Fields of social-login data, each with its own suffix.
     */
    public static final String PREFERENCES_SOCIAL_LOGIN_EMAIL = "com.zendetia.zendetia.preferences.social.login.email";
    public static final String PREFERENCES_SOCIAL_LOGIN_NAME = "com.zendetia.zendetia.preferences.social.login.name";
    public static final String PREFERENCES_SOCIAL_LOGIN_TOKEN = "com.zendetia.zendetia.preferences.social.login.token";

    //ADD POST
    public static final String ADD_POST_USER_ID = "com.zendetia.zendetia.add.post.user.id";
    /**
     * Keys for the author of a post being added.
     */
    public static final String ADD_POST_USER_NAME = "com.zendetia.zendetia.add.post.user.name";

    //SKI RESORT/COUNTRY ID & TYPE
    public static final String RESORT_COUNTRY_ID = "com.zendetia.zendetia.search.item.id";
    /**
     * Keys for a selected resort or country item and its type, even though the values use a search
     * prefix.
     */
    public static final String RESORT_COUNTRY_TYPE = "com.zendetia.zendetia.search.item.type";

    /**
     * Markers for which screen opened the next one, profile or search.
     */
    public static final String COMES_FROM_PROFILE = "com.zendetia.zendetia.comes.from.profile";
    public static final String COMES_FROM_SEARCH = "com.zendetia.zendetia.comes.from.search";

    //USER LIST
    public static final String USERS_LIST = "com.zendetia.zendetia.users.list";
    /**
     * Key for a user list, plus one value each for the followers and following lists.
     */
    public static final String USERS_LIST_FOLLOWERS = "com.zendetia.zendetia.users.list.followers";
    public static final String USERS_LIST_FOLLOWING = "com.zendetia.zendetia.users.list.following";

    //SEARCH RESULT LIST
    public static final String LIST_SEARCH_FRIENDS = "com.zendetia.zendetia.search.friends.list";
    /**
     * Separate keys for friend and instructor search results.
     */
    public static final String LIST_SEARCH_INSTRUCTORS = "com.zendetia.zendetia.search.instructors.list";

    //SOCIAL REGISTER
    public static final String SOCIAL_REGISTER = "com.zendetia.zendetia.social.register";
    /**
     * Two distinct int request codes, so results for the Google and Facebook sign-up flows can be
     * told apart.
     */
    public static final int SOCIAL_REGISTER_GOOGLE = 225;
    public static final int SOCIAL_REGISTER_FACEBOOK = 226;

    //POST ID
    public static final String POST_ID = "com.zendetia.zendetia.post.id";

    //CAMERA
    public static final int REQUEST_CAMERARESULT = 201;


}
