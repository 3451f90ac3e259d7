// Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served here): the
// result type of a sign-in task; the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
