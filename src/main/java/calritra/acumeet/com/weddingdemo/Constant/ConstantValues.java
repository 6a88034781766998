/*
 * Holds the app's shared string keys, labels and numeric codes as static fields of one class with
 * no methods, so callers read these values instead of repeating literals. Fields without final can
 * be reassigned at runtime, and every later reader in the process sees the change. Several pairs
 * differ only in letter case, such as eVENT "event" and EVENT "Event". String.equals treats those
 * as different, so use the member whose exact value the other side expects.
 */
package calritra.acumeet.com.weddingdemo.Constant;

/**
 * Every member is static, so callers use the class without creating instances. It declares no
 * constructor, so new ConstantValues() still compiles and gives an object with no state of its
 * own.
 */
public class ConstantValues {

    public static String C = "C";
    public static String CHAT_NOTIFICATION = "chat_notification";
    public static String U = "U";
    public static String pROFILE = "profile";
    /**
     * These lower-case-first values (profile, event, gallery, story, people, about) are separate
     * from the capitalised labels EVENT, GALLERY, STORY and ABOUT further down. For example,
     * "event".equals("Event") is false.
     */
    public static String eVENT = "event";
    public static String gALLERY = "gallery";
    public static String sTORY = "story";
    public static String pEOPLE = "people";
    public static String aBOUT = "about";

    /**
     * Each socket group below has a create, an update and a remove value. Matching on them is
     * exact text comparison, so any edit here must match every place that sends or checks these
     * names.
     */
    public static String SOCKET_STORY_CREATE = "socket_story_create";
    public static String SOCKET_STORY_UPDATE = "socket_story_update";
    public static String SOCKET_STORY_REMOVE = "socket_story_remove";

    /**
     * Unlike the other socket groups, these values start with "event_socket_" rather than
     * "socket_", and the remove value ends in upper-case "REMOVE". Compare against them exactly as
     * written.
     */
    public static String SOCKET_EVENT_CREATE = "event_socket_create";
    public static String SOCKET_EVENT_UPDATE = "event_socket_update";
    public static String SOCKET_EVENT_REMOVE = "event_socket_REMOVE";

    public static String Socket_CREATE = "Socket Create";

    public static String SOCKET_KEYPEOPLE_CREATE = "socket_keypeople_create";
    public static String SOCKET_KEYPEOPLE_UPDATE = "socket_keypeople_update";
    public static String SOCKET_KEYPEOPLE_REMOVE = "socket_keypeople_remove";

    public static String SOCKET_GALLERY_CREATE = "socket_gallery_create";
    public static String SOCKET_GALLERY_UPDATE = "socket_gallery_update";
    public static String SOCKET_GALLERY_REMOVE = "socket_gallery_remove";

    public static String USER_NOTIFY = "user_notify";
    public static String NEWSFEED = "Newsfeed";


    /**
     * The static final String fields initialised with literals are compile-time constants. Java
     * copies their values into every class that reads them, so after editing one, rebuild all
     * classes that use it.
     */
    public static final String MODE="mode";
    public static final String URL = "url";


    public static final String SHARE = "Share";
    public static final String SAVE = "Save";
    public static final String OTP = "otp";
    public static final String VERIFICATION = "verification";


    /**
     * These values are the same as Android's screen-density resource qualifier names, from ldpi
     * through xxxhdpi.
     */
    public static final String HDPI = "hdpi";
    public static final String LDPI = "ldpi";
    public static final String MDPI = "mdpi";
    public static final String XHDPI = "xhdpi";
    public static final String XXHDPI = "xxhdpi";
    public static final String XXXHDPI = "xxxhdpi";

    public static final String LOGIN_WITH_PASSWORD = "login_with_password";
    public static final String LOGIN_WITH_OTHER = "login_with_other";


    public static String RESEND = "resend";
    public static final String LOGIN = "login";
    public static final String SIGNUP = "signup";
    public static final String FORGOT_PASSWORD = "forgot_password";

    public static final String CHANGE_EMAIL = "change_email";
    public static final String CHANGE_NAME = "change_name";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String CHANGE_PHONE_NUMBER = "change_phonenumber";
    public static final String CHANGE_PROFILE_IMAGE = "change_profile_image";

    /**
     * TRUE and FALSE hold text, not booleans. A check like "true".equals(value) works on them, but
     * a boolean comparison first needs Boolean.parseBoolean.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String FROM = "from";
    public static final String COUNT = "count";

    public static final String BLUR_FILENAME = "BG_FILENAME";


    public static String WELCOME = "Welcome";
    public static String PLEASE_SELECT_APP = "please select app";


    public static String PERMISSION_TITLE = "you don't have access to view this.";

    public static String POST_LIKE = "post_like";
    public static String POST_COMMENT = "post_comment";

    /**
     * NOTIFICATION_userID and NOTIFICATION both hold "notification", so a value stored under one
     * key is found under the other.
     */
    public static String NOTIFICATION_userID = "notification";

    public static String SOCKET_UPDATE = "socket_update";

    public static String APP_ID = "appID";
    public static String APP_NAME = "appname";

    public static String TEMPLATE_ID = "templateID";

    public static String EMAIL = "email";
    public static String NAME = "name";
    public static String MOBILE = "mobile";
    public static String DESCRIPTION = "description";
    public static String IMAGE = "image";
    public static String THUMBNAIL = "thumbnail";
    public static String VENUE = "venue";
    public static String ADDRESS1 = "address1";
    public static String ADDRESS2 = "address2";
    public static String CITY = "city";
    public static String COUNTRY = "country";
    public static String STATE = "state";
    public static String PINCODE = "pincode";
    public static String WEBSITE = "website";
    public static String SMS = "sms";
    public static String MAIL = "mail";
    public static String FACEBOOK = "facebook";
    public static String WHATS_APP = "whatsapp";
    public static String RELATION = "relation";
    public static String SUGGESTION = "suggestion";
    public static String TITLE = "title";
    public static String PAGE_NAME = "pageName";
    public static String TYPE = "type";
    public static String COMPONENT_ID = "componentId";
    public static String P3_ID = "p3ID";
    public static String P1_ID = "p1id";
    public static String P2_ID = "p2id";
    public static String R = "R";
    public static String INFO = "info";
    public static String RESOURCE_ID = "resourceId";
    public static String PHONE_NO = "phoneNo";
    public static String DATE_TIME = "dateTime";
    public static String FILE = "file";
    public static String POSITION = "position";
    public static String LIVE_STREAMING = "Live Streaming";

    public static String MESSAGES = "messages";

    public static String NO = "no";

    public static String RA = "RA";
    public static String RECEVE_MESSAGE = "recevemessage";

    public static String USER_ROLES = "User Roles";
    public static String USER_MANAGEMENT = "User Management";
    public static String KEY_PEOPLE = "Key People";
    public static String ANALYTICS = "Analytics";
    public static String SHAGUN = "Shagun";
    public static String REGISTERY = "Registry";
    public static String COLLABORATORS = "Collaborators";
    public static String APP_DETAILS = "App Details";
    public static String APP_PAGES = "App Pages";
    public static String EDIT_APP = "Edit App";
    public static String EDIT_DETAILS = "Edit Details";

    public static String APP_MENU = "App Menu";
    public static String GALLERY = "Gallery";
    public static String EVENT = "Event";

    public static String OUR_STORY = "Our Story";
    public static String ABOUT = "About";

    /**
     * 200, 201 and 204 are the values of the HTTP status codes OK, Created and No Content. All
     * three are plain static ints, not final.
     */
    public static int SUCCESS_CODE = 200;

    public static int SUCCESS = 201;
    public static int SUCCESS_DELETE = 204;

    public static String NOTIFICATION_COUNT = "notification_count";

    public static String ENTER_USER_ROLE_TITLE = "Enter User Role";

    public static String RECENTS = "recents";

    public static String USER_ID = "user_id";
    public static String USER_EMAIL = "user_email";
    public static String HOME = "home";

    public static String UNAUTHORIZED = "UNAUTHORIZED";
    public static String INACTIVE = "INACTIVE";
    public static String STATUS = "status";

    public static String STREAMING_HISTORY = "Streaming History";

    public static String ONLINE = "online";
    public static String TOKEN = "token";

    public static String UUID = "uuid";
    public static String CAMERA = "camera";

    public static String PATH = "path";

    public static String IS_ONLINE = "isonline";

    public static String TEMPLATE_NAME = "templateName";

    public static String DETAILS = "Details";
    public static final String IS_LOGIN = "isLogin";

    public static String WIDTH = "width";
    public static String HEIGHT = "height";


    public static String ACTIVITIES = "activities";
    public static String LABEL = "label";

    public static String READ = "read";

    public static final String SELECT_TEAM = "select_team";

    public static String DELETE = "Delete";

    public static String IS_LIVE_STARTED = "isliveStreamStartTed";


    public static String USER_ARRAY = "userArray";
    /**
     * PAGE_SIZE is not final, so any code that assigns it changes the page size that every later
     * reader sees.
     */
    public static int PAGE_SIZE = 25;

    public static String IS_EMPTY = "is_empty";
    public static String MY_APPS = "My Apps";
    public static String MY_PROFILE = "My Profile";

    public static final String VIDEO = "video";

    public static final String TEXT = "text";

    public static String POST = "post";

    public static String ADD_STORY = "Add Story";
    public static String ADD_FOLDER = "Add Folder";
    public static String ADD_MEDIA = "Add Media";
    public static String CREATE_POST = "Create Post";
    public static String EDIT_STORY = "Edit Story";
    public static String OUR_STORIES = "Our Stories";
    public static String ANNOUNCEMENT = "ANNOUNCEMENT";
    public static String ADVERTISMENTS = "Advertisements";

    public static String POST_ID = "post_id";
    public static String POST_COMMENTED = "POST_COMMENTED";
    public static String POST_LIKED = "POST_LIKED";

    public static String USER_INFO = "user_info";

    public static String SOCKET = "Socket";


    public static String WLS = "WLS";
    public static String SSLS = "SSLS";


    public static String DELETED = "DELETED";


    /**
     * PaymentDialog.makePaymentRequest uses this as the JSON key for the amount it posts,
     * producing a body such as {"amount":"500"}.
     */
    public static String AMOUNT = "amount";


    public static final String LIVE = "LIVE";


    public static String RSVP = "RSVP";
    public static final String RSVP_TRANSPORT_MODE = "rsvp_transport_mode";

    public static String IS_EDIT = "isEdit";

    public static String EDIT_P3 = "editp3";


    public static String EDIT_P2 = "editp2";

    public static String SOCKET_COMMENT_UPDATE = "socket_comment_update";

    public static String COLLECTION = "collection";
    public static String EDIT_PAGES = "editpages";

    public static String ACTION = "action";
    public static String BRIDE = "bride";
    /**
     * sHAGUN holds "shagun" and SHAGUN holds "Shagun"; the two differ only in case.
     */
    public static String sHAGUN = "shagun";
    public static final String REQUEST = "request";

    public static String EVENTS = "Events";
    public static String ADD_GROUP = "Add Group";
    public static String ADD_GROUP_TITLE = "Enter Group Name";
    public static String ADD_MEMBER = "Add Member";
    public static String ADD_REGISTERY = "Add Registry";
    public static String ADD_REGISTERY_TITLE = "Enter Website/App Name";
    public static String ADD_COLLABORATOR = "Add Collaborator";


    public static String SIZE = "size";

    public static String SUCCESSFULLY_ADDED = "Successfully added";
    public static String PLEASE_ADD_TITLE_IMAGE = "please add title/image";
    public static String SUCCESSFULLY_UPDATED = "Successfully updated";

    public static String COMMENTS = "Comments";
    /**
     * This value has a leading underscore, "_id", unlike other id keys here such as "post_id" or
     * "user_id".
     */
    public static String ID = "_id";
    public static final String EVENT_DATE = "event_date";

    public static String ERROR = "error";

    public static String NOTIFICATION = "notification";

    /**
     * Names and values do not always match here: P2P1_DELETE holds "p1delete". When tracing where
     * a key is read, search by its value as well as its name.
     */
    public static String P2P1_DELETE = "p1delete";
    public static String P2_DELETE = "p2delete";
    public static String P3P1_ID = "p3p1id";
    public static String P3P1_DELETE = "p3p1delete";
    public static String P3_DELETE = "p3delete";

    public static String ACTION_NAME = "action_name";
    public static String ACTION_LIKE = "action_like";
    public static String ACTION_COMMENT = "action_comment";


    public static final String RESPONSE = "response";


    public static String ALL_APP_API_RESPONSE = "All App Api Response";
    public static String WALL_RESPONSE = "Wall Response";

    public static String ROOM_ID = "roomid";
    public static int FAIL = 100;


    public static String NOT_ALLOW = "not_allow";
    public static String ALLOW = "allow";
    public static String CLEAR = "clear";


    public static String STORY = "Story";


    public static String CATEGORY = "Category";


    public static String VIDEO_PATH = "videopath";

    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "VideoCompressor";
    /**
     * The directory values begin and end with "/", so they join directly between a parent path and
     * a file name. For example, "/base" + VIDEO_COMPRESSOR_TEMP_DIR + "a.mp4" gives
     * "/base/Temp/a.mp4". The compressed-videos value also contains a space.
     */
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/Compressed Videos/";
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";

}
