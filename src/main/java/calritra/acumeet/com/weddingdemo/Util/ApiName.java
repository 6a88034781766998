/*
 * Holds the server's endpoint paths as public static format strings, relative with no scheme or
 * host, each filled in with java.util.Formatter placeholders before use. A %s slot accepts any
 * argument, while a %d slot needs an integer type and throws IllegalFormatConversionException if
 * given a String. The fields are not final, so any caller can reassign a template at runtime.
 */
package calritra.acumeet.com.weddingdemo.Util;

public class ApiName {

    /**
     * Every template is filled left to right, so callers must pass arguments in the order the
     * placeholders appear. For example, RSVP_API with "e1" and "a9" gives "rsvp/event/e1/app/a9".
     */
    public static String LOGIN_API = "session/login/%s";
    public static String SIGN_UP_API = "session/signup";
    public static String ACCOUNT_VERIFY_API = "session/verify-otp/%s";
    public static String CHANGE_PASSWORD_API = "session/change-password";
    public static String FORGOT_PASSWORD_API = "session/forget-password";
    public static String FORGOT_PASSWORD_OTP_API = "session/validate-otp";
    public static String WELCOME_API = "welcome/app/%s";
    public static String RSVP_API = "rsvp/event/%s/app/%s";
    public static String Edit_RSVP_API = "rsvp/%s/event/%s/app/%s";
    public static String USER_ME_API = "user/me/app/%s";
    /**
     * List templates such as this one end in two %d slots after the app segment. KEY_PEOPLES_API
     * formatted with "a9", 1 and 20 gives "key-group/app/a9/1/20".
     */
    public static String KEY_PEOPLES_API = "key-group/app/%s/%d/%d";
    public static String TEAM_USER_API = "team-management/app/%s/%d/%d";
    public static String KEY_PEOPLE_TEAM_API = "key-people/key-group/%s/app/%s/%d/%d";
    public static String SHAGUN_CODE_API = "code/app/%s";
    public static String SHAGUN_PAYMENT_API = "shagun/payment-mob/app/%s";
    public static String SHAGUN_PAYMENT_RESPONSE_API = "shagun/payment-mob-done/app/%s";
    public static String FEED_BACK_STATUS_API = "feedback/app/%s";
    public static String FEED_BACK_API = "feedback/rating/app/%s";
    public static String SHAGUN_API = "shagun/app/%s";
    public static String STREAM_SOURCE_API = "stream/stream-source/app/%s";
    /**
     * In the three stream-control templates the first %s comes before the action segment and the
     * second comes after "app".
     */
    public static String START_STREAM_API = "stream/%s/start-stream/app/%s";
    public static String STREAM_STATUS_API = "stream/%s/fetch-state/app/%s";
    public static String STOP_STREAM_API = "stream/%s/stop-stream/app/%s";
    public static String TOTAL_LIVE_VIEWING_USERS = "stream/get-total-viewer-count/app/%s";
    /**
     * Both placeholders here are %s, and "app" appears twice in the path.
     */
    public static String AUDIO_API = "app/%s/app/%s";
    public static String GET_OUR_STORIES_API = "our-story/app/%s/%d/%d";
    public static String CHANGE_PROFILE_API = "user/%s/app/%s";
    public static String VERIFY_USER_IONFO = "auth/session/verify-user-info";
    public static String ANOUNCEMENT_API = "notification/app/%s/%d/%d";
    public static String NOTIFICATION_READ = "notification/%s/app/%s";
    public static String GET_EVENTS_API = "event/app/%s/%d/%d";
    public static String GET_GALLERY_API = "album/app/%s/%d/%d";
    public static String GET_GALLERY_INNER_API = "album-item/album/%s/app/%s/%d/%d";
    public static String ALL_POST_API = "post/app/%s/%d/%d";
    public static String CREATE_POST_API = "post/app/%s";
    /**
     * This and LIKES_LIST_API share the same prefix. The list form only adds the two trailing %d
     * slots.
     */
    public static String POST_LIKE_API = "like/post/%s/app/%s";
    public static String ALL_COMMENTS_API = "comment/post/%s/app/%s/%d/%d";
    public static String ADD_COMMENT_API = "comment/post/%s/app/%s";
    public static String LIKES_LIST_API = "like/post/%s/app/%s/%d/%d";
    /**
     * DELETE_POST_API and SINGLE_POST_API are identical strings, so for the same arguments they
     * format to the same path.
     */
    public static String DELETE_POST_API = "post/%s/app/%s";
    /**
     * Unlike the other list templates, the two trailing slots here are %s, so String arguments are
     * accepted.
     */
    public static String TRANSACTION_HISTORY = "transaction/all/app/%s/%s/%s";
    public static String TEAM_MEMBERS_API = "team/app/%s/%d/%d";
    public static String SINGLE_POST_API = "post/%s/app/%s";
    public static String UPDATE_USER_IONFO = "auth/session/update-user-info";
    public static String STREAM_WATCH_USERS = "stream/watch-stream/app/%s";
    public static String WATCH_LIVE_USERS = "stream/get-total-viewer-user/app/%s";
    /**
     * This template has no placeholder. String.format ignores any extra arguments passed with it.
     */
    public static String LOGOUT_API = "logout";
    public static String CHANGE_TEAM = "team-management/%s/team/%s/app/%s";
    public static String CHANGE_PASSWORD = "auth/session/change-user-password";
    public static String MAKE_TEAM_MEMBER_API = "team-management/team/%s/app/%s";
    public static String TEAM_USERS = "team-management/team-status/app/%s";
    public static String CHECK_TEAM_MEMBER = "team-management/team/app/%s/user/%s";
    public static String DOING_STREAMING = "stream/%s/fetch-matrics-active-stream/app/%s";
    public static String UNWATCH_STREAM_API = "stream/unwatch-stream/app/%s";
    public static String GET_LIVE_STREAM_URL = "stream/stream-url/app/%s";

}
