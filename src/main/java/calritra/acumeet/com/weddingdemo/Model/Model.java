package calritra.acumeet.com.weddingdemo.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;

/**
 * One JSON object from the server. Each getter reads the field named like it and gives "" when the
 * field is missing; a field that holds an object comes back as that object's JSON text, which the
 * caller parses with another Model.
 */
public class Model {
    private JSONObject object;

    public Model() {
        this(new JSONObject());
    }

    /**
     * Text that is not one JSON object, an array among them, gives an empty model.
     */
    public Model(String json) {
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            object = new JSONObject();
        }
    }

    public Model(JSONObject object) {
        this.object = object;
    }

    public Model[] getArray(String json) {
        try {
            return getArray(new JSONArray(json));
        } catch (JSONException e) {
            return new Model[0];
        }
    }

    public Model[] getArray(JSONArray array) {
        Model[] models = new Model[array.length()];
        for (int i = 0; i < array.length(); i++) {
            models[i] = new Model(array.optString(i));
        }
        return models;
    }

    private String get(String key) {
        return object.optString(key);
    }

    public String getId() {
        return get(ConstantValues.ID);
    }

    public String getTitle() {
        return get("title");
    }

    public String getDescription() {
        return get("description");
    }

    public String getTeamId() {
        return get("teamId");
    }

    public String getUserId() {
        return get("userId");
    }

    public String getToken() {
        return get("token");
    }

    public String getNameOne() {
        return get("nameOne");
    }

    public String getNameTWO() {
        return get("nameTwo");
    }

    public String getDate() {
        return get("date");
    }

    public String getPath() {
        return get("path");
    }

    public String getThumbnail() {
        return get("thumbnail");
    }

    public String getImagePath() {
        return get("imagePath");
    }

    public String getFirstName() {
        return get("firstName");
    }

    public String getLastName() {
        return get("lastName");
    }

    public String getMobileNumber() {
        return get("mobileNumber");
    }

    public String getCreatedOn() {
        return get("createdOn");
    }

    public String getModificationOn() {
        return get("modificationOn");
    }

    public String getAmount() {
        return get("amount");
    }

    public String getPaymentMethod() {
        return get("paymentMethod");
    }

    public String getMerchantID() {
        return get("merchantID");
    }

    public String getMerchantKey() {
        return get("merchantKey");
    }
}
