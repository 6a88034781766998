/*
 * A Volley request that sends a string body and parses the reply as a JSONObject, with headers
 * taken from Net.headers when the request is built. Before parsing it records the reply's HTTP
 * status in a static field shared by every instance, and callers compare getStatusCode with the
 * success code in their listener. An empty body parses to an empty object; text that is not an
 * object becomes a ParseError for the error listener.
 */
package calritra.acumeet.com.weddingdemo.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for a JSON object reply. The HTTP status of the last reply is kept for
 * getStatusCode(), which the screens check before they read the reply.
 */
public class CustomJsonRequest extends JsonRequest<JSONObject> {
    private static int statusCode;
    private final Map<String, String> headers = Net.headers();

    public CustomJsonRequest(int method, String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public static int getStatusCode() {
        return statusCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Recorded before parsing, so even a reply that fails to parse updates the status.
        statusCode = response.statusCode;
        String json = new String(response.data, Charset.forName(PROTOCOL_CHARSET));
        try {
            // A reply with no body yields an empty JSONObject rather than an error.
            return Response.success(json.isEmpty() ? new JSONObject() : new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
