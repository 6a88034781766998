/*
 * String constants for JSON body keys and query parameter names, used with JSONObject.put and
 * Net's query helpers so the client and server spell them the same way.
 */
package calritra.acumeet.com.weddingdemo.Util;

/**
 * Names of the query and body parameters the server reads.
 */
public class RequestParams {
    public static final String TW = "tw";
    public static final String PW = "pw";
    public static final String TOKEN = "token";
    public static final String OTP = "otp";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String MOBILE = "mobile";
    public static final String SORT_BY = "sortBy";
    public static final String CREATED_ON = "createdOn";
    public static final String ORDER = "order";
}
