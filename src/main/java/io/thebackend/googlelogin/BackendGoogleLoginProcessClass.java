/*
 * Runs one Google sign-in round in its own activity. On creation it builds options that ask for an
 * ID token for the client id held on the GoogleLogin singleton, stores the resulting client there,
 * and launches the sign-in screen. When that screen answers, it sends either the ID token or an
 * error message through the singleton's unityCallback and finishes. So clientID and unityCallback
 * must be set on GoogleLogin before this activity starts.
 */
package io.thebackend.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Started by GoogleLogin.StartGoogleLogin. Opens the Google sign-in screen for the stored client
 * id and hands its result to the stored Unity callback.
 */
public class BackendGoogleLoginProcessClass extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleLogin.getInstance().clientID)
                .build();
        // GoogleSignOut signs out through the client kept on the shared instance.
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        GoogleLogin.getInstance().mGoogleSignInClient = client;

        // The request code lets onActivityResult tell this answer apart from results of any other
        // request.
        startActivityForResult(client.getSignInIntent(), GoogleLogin.GOOGLE_SIGN_IN_CALLBACK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GoogleLogin.GOOGLE_SIGN_IN_CALLBACK) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleLogin.getInstance().unityCallback.onGoogleLogin(true, "", task.getResult().getIdToken());
            } else {
                // A failed task with no exception still gives a message, "GoogleLogin Failed.
                // Reason : Unknown error", and the token passed to Unity is then empty.
                String reason = "Unknown error";
                if (task.getException() != null) reason = task.getException().getMessage();
                String errorMsg = "GoogleLogin Failed. Reason : " + reason;
                Log.e(GoogleLogin.LOGTAG, errorMsg);
                GoogleLogin.getInstance().unityCallback.onGoogleLogin(false, errorMsg, "");
            }
        }
        // Runs for every request code, so the activity closes after the first result it gets.
        finish();
    }
}
