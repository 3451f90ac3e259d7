// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException (firebase-auth is not
// served here): reported by the local stand-in for an e-mail already in use.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
