// Stand-in for Firebase Authentication's FirebaseAuthException (firebase-auth is not served
// here): the base of the errors the local stand-in reports, with the service's error code.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
