// Stand-in for Google sign-in (a sign-in service, not rebuilt): the account the user chose.
package com.google.android.gms.auth.api.signin;

/**
 * Only the ID token here; the real account also carries email and name.
 */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
