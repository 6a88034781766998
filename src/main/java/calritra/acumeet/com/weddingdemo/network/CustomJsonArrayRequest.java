package calritra.acumeet.com.weddingdemo.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for a JSON array reply. The HTTP status of the last reply is kept for
 * getStatusCode(), which the list screens check before they read the reply.
 */
public class CustomJsonArrayRequest extends JsonRequest<JSONArray> {
    private static int statusCode;
    private final Map<String, String> headers = Net.headers();

    public CustomJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    public static int getStatusCode() {
        return statusCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        statusCode = response.statusCode;
        String json = new String(response.data, Charset.forName(PROTOCOL_CHARSET));
        try {
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
