/*
 * Keeps the user's id, token and FCM token in a private SharedPreferences file, with "NA" meaning
 * absent or cleared. Saving user details re-saves the stored FCM token, and saving an FCM token
 * while a user id is stored sends it to the server through ServiceCall.
 */
package quamelio.com.quamelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager {

    // Shared Preferences reference
    SharedPreferences pref;
    /**
     * Each write takes a fresh editor and commits synchronously before returning.
     */
    SharedPreferences.Editor editor;
    Context _context;
    private static final String PREFER_NAME = "quamelio.usersession";

    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginStatus(Boolean login_status) {
        editor = pref.edit();
        editor.putBoolean("login_status", login_status);
        editor.commit();
    }

    /**
     * True only when both user_id and token are stored and neither is "NA"; a fresh install reads
     * the "NA" default for both.
     */
    public Boolean isLoggedIn() {
        String user_id = getSessionValue("user_id");
        String token = getSessionValue("token");
        if (user_id.equals("NA") || token.equals("NA")) {
            return false;
        } else {
            return true;
        }

    }

    public void saveUserDetails(String user_id, String token) {
        editor = pref.edit();
        editor.putString("user_id", user_id);
        editor.putString("token", token);
        editor.commit();
        // Re-saving the stored FCM token posts it with the new user_id; if none was stored, the
        // value saved and sent is "NA".
        saveFCMToken(getSessionValue("fcm_toekn"));
    }

    public void clearUserDetails() {
        editor = pref.edit();
        editor.putString("user_id", "NA");
        editor.putString("token", "NA");
        editor.commit();
    }

    public void saveFCMToken(String token) {
        editor = pref.edit();
        editor.putString("fcm_toekn", token);
        editor.commit();
        String user_id = getSessionValue("user_id");
        // With no stored user the token is only kept locally, and it is sent later when
        // saveUserDetails runs.
        if (user_id.equals("NA")) {
            Log.i("TESTING", "EQUAL");
        } else {
            try {
                JSONObject json_register = new JSONObject();
                json_register.put("user_id", user_id);
                json_register.put("fcm_token", token);
                json_register.put("app_os", "Android");
                json_register.put("context", "app_fcm_token_save");
                // The empty callback ignores the reply, and a JSONException while building the
                // body is dropped.
                ServiceCall.postAnonymousServiceCall(_context, json_register, "quamelio/postAPIData", new ServiceCallBack() {

                    @Override
                    public void success(ServiceResponse response) {
                    }
                });
            } catch (JSONException e1) {

            }
        }
    }

    public String getSessionValue(String key) {
        return pref.getString(key, "NA");
    }

}
