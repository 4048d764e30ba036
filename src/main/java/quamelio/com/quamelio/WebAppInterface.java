/*
 * Lets JavaScript in a WebView page store or clear the user's id and token in the app's session
 * preferences.
 */
package quamelio.com.quamelio;

import android.content.Context;
import android.webkit.JavascriptInterface;

import quamelio.com.quamelio.utils.UserSessionManager;

public class WebAppInterface {

    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /**
     * The type string selects the action and any other value does nothing; user_id and token are
     * used only for "SaveDetails".
     */
    @JavascriptInterface
    public void callXCode(String type, String user_id, String token) {
         UserSessionManager user_session = new UserSessionManager(mContext);
         if(type.equals("SaveDetails")){
             user_session.saveUserDetails(user_id, token);
         }if(type.equals("ClearDetails")){
             user_session.clearUserDetails();
         }
    }

}
