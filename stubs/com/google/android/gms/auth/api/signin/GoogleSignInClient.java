// Stand-in for Google sign-in (a sign-in service, not rebuilt): the sign-in intent asks the
// sign-in screen for an ID token for the web client id under the extra "serverClientId".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN")
                .putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        // Completes at once without signing anything out; the real client clears the signed-in
        // account asynchronously.
        return Tasks.forResult(null);
    }
}
