// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException (firebase-auth is not
// served here): reported by the local stand-in for a malformed e-mail or a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
