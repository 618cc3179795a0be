// Stand-in for Google sign-in (a sign-in service, not rebuilt): the sign-in screen answers the
// sign-in intent with the chosen account's ID token under the extra "idToken"; no data or no
// token means the user backed out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null || idToken.isEmpty()) {
            // This fails with a plain Exception, whereas the real library fails with an
            // ApiException that carries a status code.
            return Tasks.forException(new Exception("sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
