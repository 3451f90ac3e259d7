// Stand-in for Firebase Authentication's FirebaseAuthWeakPasswordException (firebase-auth is not
// served here): reported by the local stand-in for a password under 6 characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {
    public FirebaseAuthWeakPasswordException(String errorCode, String message) {
        super(errorCode, message);
    }
}
