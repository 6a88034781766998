/*
 * Wraps one private SharedPreferences file for string and int values. Every write uses apply, so
 * it returns at once and the disk write happens later.
 */
package calritra.acumeet.com.weddingdemo.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. getData never returns null: an unset key reads as "".
 */
public class AppStore {
    private SharedPreferences preferences;

    public AppStore(Context context) {
        preferences = context.getSharedPreferences("wedding_store", Context.MODE_PRIVATE);
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public void setData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void clearDataByKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
