/*
 * Reports Google sign-in and sign-out outcomes; on failure the token is empty and errorMessage
 * says why.
 */
package io.thebackend.googlelogin;

// Unity implements this and hands it to GoogleLogin.StartGoogleLogin and GoogleSignOut.
public interface BackendOnUnityCallback {
    void onGoogleLogin(boolean isSuccess, String errorMessage, String token);

    void onGoogleSignOut(boolean isSuccess, String errorMessage);
}
