/*
 * Robolectric tests for the Apple sign-in flow. Each test opens the web view through
 * AppleLoginWebView.OpenWebView on a bare player activity, builds the activity it asked for, and
 * then drives that activity's WebViewClient and views by hand. The callback records each call as a
 * string in calls, so the assertions check which callbacks fired, their arguments and their order.
 * Every flow is expected to end with the sign-in activity finishing.
 */
package io.thebackend.applelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static io.thebackend.example.UnityHostExample.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendAppleLoginActivityTest {
    /**
     * The URL the sign-in activity must load first for client id com.example.signin; its
     * redirect_uri is the URL the tests later finish on to get the page text.
     */
    private static final String AUTHORIZE_URL = "https://appleid.apple.com/auth/authorize?response_type=code%20id_token"
            + "&client_id=com.example.signin&redirect_uri=https://redirect.login-service.example"
            + "&scope=name%20email&response_mode=form_post";

    private final List<String> calls = new ArrayList<>();
    private final BackendOnUnityCallback callback = new BackendOnUnityCallback() {
        @Override
        public void onGetAccessToken(String token) {
            calls.add("onGetAccessToken: " + token);
        }

        @Override
        public void onClickCloseButton() {
            calls.add("onClickCloseButton");
        }
    };
    private Activity player;

    @Before
    public void setUp() {
        // A fresh singleton for each test, so no state from an earlier OpenWebView carries over.
        AppleLoginWebView.ourInstance = new AppleLoginWebView();
        player = Robolectric.buildActivity(Activity.class).setup().get();
        // OpenWebView starts the sign-in activity from this activity, so open reads the started
        // intent from its shadow.
        AppleLoginWebView.mainActivity = player;
    }

    /**
     * Builds the sign-in activity from the intent OpenWebView started, as Android would, after
     * checking that the intent targets BackendAppleLoginActivity.
     */
    private BackendAppleLoginActivity open(int left, int top, int right, int bottom) {
        AppleLoginWebView.getInstance().OpenWebView("com.example.signin", callback, left, top, right, bottom);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(BackendAppleLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackendAppleLoginActivity.class, intent).setup().get();
    }

    @Test
    public void signInHandsRedirectPageTextToUnityAndCloses() {
        BackendAppleLoginActivity activity = open(10, 20, 30, 40);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) content.getChildAt(0).getLayoutParams();
        // The four ints given to OpenWebView become the left, top, right and bottom margins of the
        // content view's first child, so 10, 20, 30, 40 come back in that order.
        assertEquals(List.of(10, 20, 30, 40), List.of(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin));

        WebView webView = find(activity, WebView.class);
        assertEquals(AUTHORIZE_URL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The authorize page finishing must neither call Unity nor close the activity.
        client.onPageFinished(webView, AUTHORIZE_URL);
        assertEquals(List.of(), calls);
        assertFalse(activity.isFinishing());

        client.onPageFinished(webView, "https://redirect.login-service.example");
        // Robolectric does not run the script, so the test answers its callback with a JSON-quoted
        // string; Unity gets that string unchanged, quotes and escapes included.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"code\\\":\\\"c-1\\\"}\"");
        assertEquals(List.of("onGetAccessToken: \"{\\\"code\\\":\\\"c-1\\\"}\""), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherUrlIsReportedAsInvalidAndCloses() {
        BackendAppleLoginActivity activity = open(0, 0, 0, 0);
        WebView webView = find(activity, WebView.class);

        // A finished URL that is neither the authorize page nor the redirect goes to
        // onGetAccessToken as invalid_url_ followed by the URL, not to onClickCloseButton.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://other.example/");

        assertEquals(List.of("onGetAccessToken: invalid_url_https://other.example/"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonTellsUnityAndCloses() {
        BackendAppleLoginActivity activity = open(0, 0, 0, 0);

        find(activity, Button.class).performClick();

        assertEquals(List.of("onClickCloseButton"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyTellsUnityAndCloses() {
        BackendAppleLoginActivity activity = open(0, 0, 0, 0);

        // Down and up are both sent, as a real back press does, and the close callback is expected
        // exactly once.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(List.of("onClickCloseButton"), calls);
        assertTrue(activity.isFinishing());
    }
}
