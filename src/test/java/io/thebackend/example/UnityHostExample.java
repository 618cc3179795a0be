/*
 * Runs both plug-ins end to end in a single test. It points AppleLoginWebView and GoogleLogin at a
 * bare activity, then builds each activity the plug-ins ask for and answers the web view and the
 * sign-in screen as the services would. System properties replace the default client ids, redirect
 * URL, page text and token, so other inputs can be tried without editing code. Nothing is asserted
 * here; the printed lines are the result. The find helpers are also used by
 * BackendAppleLoginActivityTest.
 */
package io.thebackend.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import io.thebackend.applelogin.AppleLoginWebView;
import io.thebackend.applelogin.BackendAppleLoginActivity;
import io.thebackend.googlelogin.BackendGoogleLoginProcessClass;
import io.thebackend.googlelogin.GoogleLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Unity's part, and Apple's and Google's sign-in pages, under Robolectric. Run it by name:
 * mvn -q test -Dtest=UnityHostExample [-Dapple.client=.. -Dapple.url=.. -Dapple.page=..
 * -Dgoogle.client=.. -Dgoogle.token=..]. Each callback is printed as one line "name: arg, arg".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private final io.thebackend.applelogin.BackendOnUnityCallback appleCallback =
            new io.thebackend.applelogin.BackendOnUnityCallback() {
                @Override
                public void onGetAccessToken(String token) {
                    System.out.println("onGetAccessToken: " + token);
                }

                @Override
                public void onClickCloseButton() {
                    System.out.println("onClickCloseButton");
                }
            };

    private final io.thebackend.googlelogin.BackendOnUnityCallback googleCallback =
            new io.thebackend.googlelogin.BackendOnUnityCallback() {
                @Override
                public void onGoogleLogin(boolean isSuccess, String errorMessage, String token) {
                    System.out.println("onGoogleLogin: " + isSuccess + ", " + errorMessage + ", " + token);
                }

                @Override
                public void onGoogleSignOut(boolean isSuccess, String errorMessage) {
                    System.out.println("onGoogleSignOut: " + isSuccess + ", " + errorMessage);
                }
            };

    private Activity player;

    @Test
    public void run() {
        // Unity's player activity
        player = Robolectric.buildActivity(Activity.class).setup().get();
        // Both plug-ins start their activities from this activity, so startNext reads the intents
        // from its shadow.
        AppleLoginWebView.mainActivity = player;
        GoogleLogin.mainActivity = player;

        // Sign in with Apple: the sign-in page finishes, then the page it redirects to
        AppleLoginWebView.getInstance().OpenWebView(System.getProperty("apple.client", "com.example.signin"), appleCallback, 0, 0, 0, 0);
        WebView webView = find(startNext(BackendAppleLoginActivity.class), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("loads " + url);
        // The first finish is the page the activity loaded itself, which gives no callback; the
        // second is the redirect URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, System.getProperty("apple.url", "https://redirect.login-service.example"));
        // If apple.url is not the redirect, no script may have been evaluated, so the page text is
        // fed back only when a script callback exists.
        if (shadowOf(webView).getLastEvaluatedJavascriptCallback() != null) {
            String page = System.getProperty("apple.page", "{\"code\":\"c-1\",\"id_token\":\"t-1\"}");
            // JSONObject.quote produces the quoted, escaped form a script result comes back in;
            // for example {"code":"c-1"} becomes "{\"code\":\"c-1\"}".
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page));
        }

        // Apple sign-in cancelled with the close button
        AppleLoginWebView.getInstance().OpenWebView(System.getProperty("apple.client", "com.example.signin"), appleCallback, 0, 0, 0, 0);
        // A second OpenWebView on the same singleton starts a fresh sign-in activity, and clicking
        // its only button reports onClickCloseButton.
        find(startNext(BackendAppleLoginActivity.class), Button.class).performClick();

        // Google: sign-out before any sign-in, sign-in, sign-out
        GoogleLogin.getInstance().GoogleSignOut(googleCallback);
        GoogleLogin.getInstance().StartGoogleLogin(System.getProperty("google.client", "web-client-1"), googleCallback);
        // BackendGoogleLoginProcessClass launches the sign-in screen for a result in onCreate, so
        // that request is already waiting after setup.
        Activity process = startNext(BackendGoogleLoginProcessClass.class);
        ShadowActivity.IntentForResult signInScreen = shadowOf(process).getNextStartedActivityForResult();
        String token = System.getProperty("google.token", "id-token-1");
        // An empty google.token answers as a cancelled screen with no data, which comes back as a
        // "sign-in cancelled" failure; any other value returns as the ID token.
        shadowOf(process).receiveResult(signInScreen.intent, token.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                token.isEmpty() ? null : new Intent().putExtra("idToken", token));
        GoogleLogin.getInstance().GoogleSignOut(googleCallback);
        // Idling the main looper runs queued work so the sign-out result can print before the test
        // ends, as GoogleLoginTest also does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the activity that the plug-in asked the player activity for, as Android would.
    private Activity startNext(Class<? extends Activity> type) {
        Intent intent = shadowOf(player).getNextStartedActivity();
        // Building with the started intent gives the new activity the extras the plug-in put
        // there; setup runs it through create and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The views have no ids, so the first view of the type is looked up in the window.
    public static <T extends View> T find(Activity activity, Class<T> type) {
        // Starting from the decor view means views added anywhere in the window can be found.
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order, so the first match in the tree wins; it returns
        // null when no view of the type exists.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
