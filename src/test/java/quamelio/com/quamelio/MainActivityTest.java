/*
 * Robolectric tests that start MainActivity through the package's launch intent. They check the
 * WebView it built and the URL it loaded, both without and with a stored login.
 */
package quamelio.com.quamelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app from the manifest's launcher entry and prints the page it loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String launch() {
        // Resolving the launcher intent first proves the manifest points at MainActivity, not only
        // that the class itself works.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start and resume, so onCreate has run and the page load has been
        // issued before anything is inspected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setContentView puts the WebView in as the only child of android.R.id.content, so index 0
        // is that WebView.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getJavascriptInterface("Android") instanceof WebAppInterface);
        assertNotNull(shadow.getWebViewClient());
        System.out.println("MainActivity loaded " + shadow.getLastLoadedUrl());
        return shadow.getLastLoadedUrl();
    }

    @Test
    public void opensIndexPage() {
        assertEquals(SystemConstant.getIndexPage(), launch());
    }

    @Test
    public void reopensReloadPageWhenLoggedIn() {
        // Writes a user_id and token into the session file before launch, which UserSessionManager
        // treats as logged in. commit() writes synchronously, so the value is there before launch.
        context.getSharedPreferences("quamelio.usersession", 0).edit()
                .putString("user_id", "7").putString("token", "tok").commit();
        assertEquals(SystemConstant.getReloadPage(), launch());
    }
}
