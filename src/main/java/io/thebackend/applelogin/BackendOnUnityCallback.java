/*
 * Carries the Apple sign-in outcome to Unity: the page text, an invalid-URL string, or a close.
 */
package io.thebackend.applelogin;

// Unity implements this and hands it to AppleLoginWebView.OpenWebView.
public interface BackendOnUnityCallback {
    void onGetAccessToken(String token);

    void onClickCloseButton();
}
