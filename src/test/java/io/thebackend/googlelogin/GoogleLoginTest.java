/*
 * Robolectric tests for GoogleLogin. Each test resets the singleton and gives it a bare player
 * activity, then calls StartGoogleLogin or GoogleSignOut and checks the strings the callback
 * records in calls. signIn walks the whole path Unity starts: StartGoogleLogin starts
 * BackendGoogleLoginProcessClass from the player, that activity asks the sign-in screen for a
 * result, and the test answers it.
 */
package io.thebackend.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private final List<String> calls = new ArrayList<>();
    private final BackendOnUnityCallback callback = new BackendOnUnityCallback() {
        @Override
        public void onGoogleLogin(boolean isSuccess, String errorMessage, String token) {
            calls.add("onGoogleLogin: " + isSuccess + ", " + errorMessage + ", " + token);
        }

        @Override
        public void onGoogleSignOut(boolean isSuccess, String errorMessage) {
            calls.add("onGoogleSignOut: " + isSuccess + ", " + errorMessage);
        }
    };
    private Activity player;

    @Before
    public void setUp() {
        // A fresh singleton for each test, so no client or callback from an earlier test is left
        // on it.
        GoogleLogin.ourInstance = new GoogleLogin();
        player = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleLogin.mainActivity = player;
    }

    // Starts sign-in as Unity does and answers the sign-in screen with the given result.
    private BackendGoogleLoginProcessClass signIn(int resultCode, Intent result) {
        GoogleLogin.getInstance().StartGoogleLogin("web-client-1", callback);
        Intent started = shadowOf(player).getNextStartedActivity();
        BackendGoogleLoginProcessClass process =
                Robolectric.buildActivity(BackendGoogleLoginProcessClass.class, started).setup().get();
        ShadowActivity.IntentForResult signInScreen = shadowOf(process).getNextStartedActivityForResult();
        // The client id given to StartGoogleLogin must reach the sign-in intent, which carries it
        // in the extra serverClientId.
        assertEquals("web-client-1", signInScreen.intent.getStringExtra("serverClientId"));
        // receiveResult delivers the answer to the activity's onActivityResult under the request
        // code it was launched with.
        shadowOf(process).receiveResult(signInScreen.intent, resultCode, result);
        return process;
    }

    @Test
    public void signInGivesIdTokenAndSignOutFollows() {
        BackendGoogleLoginProcessClass process = signIn(Activity.RESULT_OK, new Intent().putExtra("idToken", "id-token-1"));
        // On success the error message is empty, hence the two commas in a row.
        assertEquals(List.of("onGoogleLogin: true, , id-token-1"), calls);
        assertTrue(process.isFinishing());

        GoogleLogin.getInstance().GoogleSignOut(callback);
        // Idled so that any sign-out result posted to the main thread has been delivered before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onGoogleSignOut: true, ", calls.get(1));
    }

    @Test
    public void cancelledSignInReportsFailure() {
        BackendGoogleLoginProcessClass process = signIn(Activity.RESULT_CANCELED, null);

        // With no data, getSignedInAccountFromIntent fails with "sign-in cancelled";
        // BackendGoogleLoginProcessClass adds its own prefix and pairs the message with an empty
        // token.
        assertEquals(List.of("onGoogleLogin: false, GoogleLogin Failed. Reason : sign-in cancelled, "), calls);
        assertTrue(process.isFinishing());
    }

    @Test
    public void signOutBeforeSignInFails() {
        GoogleLogin.getInstance().GoogleSignOut(callback);

        // Sign-out before any sign-in comes back as a failure through the callback rather than
        // being thrown.
        assertEquals(List.of("onGoogleSignOut: false, GoogleSignOut Failed. Please GoogleSignIn first"), calls);
    }

    @Test
    public void signInWithoutUnityActivityReportsException() {
        // With no player activity, StartGoogleLogin reports one failure that carries the
        // exception's message, so only the fixed prefix is checked.
        GoogleLogin.mainActivity = null;

        GoogleLogin.getInstance().StartGoogleLogin("web-client-1", callback);

        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onGoogleLogin: false, StartGoogleLogin Failed. Exception Reason : "));
    }
}
