/*
 * Builds each CustomJsonRequest and CustomJsonArrayRequest the screens send and adds it to one
 * RequestQueue, created on first use from the application context. For GET calls, query parameters
 * are appended to the URL. Bodies go as JSON text, and makeRequest without a method sends a POST.
 * Caching is turned off on each request, and the Authorization header holds C.GET_TOKEN as it is
 * when the request is constructed.
 */
package calritra.acumeet.com.weddingdemo.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Util.MyApplication;

/**
 * Sends every server request through one Volley queue, with the signed-in user's token.
 */
public class Net {
    private static RequestQueue requestQueue;

    private static void add(Request<?> request) {
        // Created lazily on the first request, which needs MyApplication to have set its context
        // by then.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        }
        // With caching off, each call reaches the server, so list screens do not show a cached
        // reply.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // The raw token with no scheme prefix; before login the token is "", so the header goes
        // with an empty value.
        headers.put("Authorization", C.GET_TOKEN);
        return headers;
    }

    private static String withQuery(String url, HashMap<String, String> params) {
        // appendQueryParameter encodes keys and values, so "a b&c" goes as "a%20b%26c"; HashMap
        // order is not fixed, so parameters may appear in any order.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static void makeGetRequest(String url, HashMap<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A GET carries no body, so null is passed.
        add(new CustomJsonRequest(Request.Method.GET, withQuery(url, params), null, listener, errorListener));
    }

    public static void makeRequest(int method, String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        add(new CustomJsonRequest(method, url, body, listener, errorListener));
    }

    public static void makeRequest(String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Shorthand for POST, which login and team join use.
        makeRequest(Request.Method.POST, url, body, listener, errorListener);
    }

    public static void makeGetJSONArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        add(new CustomJsonArrayRequest(url, listener, errorListener));
    }

    public static void makeGetJSONArrayRequest(String url, HashMap<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The same as the plain form once the parameters are appended to the URL.
        makeGetJSONArrayRequest(withQuery(url, params), listener, errorListener);
    }
}
