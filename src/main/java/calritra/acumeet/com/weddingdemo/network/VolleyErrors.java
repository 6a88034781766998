package calritra.acumeet.com.weddingdemo.network;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyErrors {

    /**
     * The "message" of the error reply's JSON body; "" when there is no reply or no message.
     */
    public static String getErrorMessage(VolleyError error) {
        if (error.networkResponse == null || error.networkResponse.data == null) {
            return "";
        }
        try {
            return new JSONObject(new String(error.networkResponse.data)).optString("message");
        } catch (JSONException e) {
            return "";
        }
    }
}
