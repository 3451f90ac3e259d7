/*
 * Keeps a JWT access token in the app's default shared preferences under "accessToken" and fetches
 * a new one from the backend when needed. ensureValidToken reads the stored token, decodes it with
 * the JWT class and calls login when the token is absent or already expired. login posts the
 * stored "accountLogin" and "password" preferences to auth/login and stores the returned "token"
 * field through saveToken. If the failure body reports an unknown email, createUser posts the same
 * credentials to users and calls login again when that succeeds. Every network call is
 * asynchronous, so ensureValidToken returns before any new token is saved.
 */
package dradavel.quittanceautomatique.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.auth0.android.jwt.JWT;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationService {

    /**
     * Store token in persistent storage
     */
    public static void saveToken(Context context, String jwt) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("accessToken", jwt);
        // commit writes synchronously, so a getToken call made right after this sees the new
        // value.
        editor.commit();
    }

    /**
     * Clear stored token
     */
    public static void clearToken(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // For SharedPreferences, putting a null String is the same as removing the key, so
        // getToken then returns null and ensureValidToken treats the token as absent.
        editor.putString("accessToken", null);
        editor.commit();
    }

    /**
     * Retrieve Token
     */
    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("accessToken", null);
    }

    /**
     * Base address ending in a slash; login and createUser build their endpoints by appending
     * "auth/login" and "users" to it.
     */
    static final String USERS_URL = "https://api.app-backend.example/";

    /**
     * Retrieve a valid token
     * - retrieve stored token
     * - check that Token is valid (not null + not expired)
     * - call server to refresh token if necessary
     */

    public static void ensureValidToken(Context context) {

        // Reads the same key that saveToken writes and getToken returns.
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("accessToken", null);
        Log.d("AuthenticationService", "retrieve Token : " + (token != null ? "present" : "none"));

        if (token != null) {
            // The JWT constructor throws a runtime decode error for a malformed stored string, and
            // nothing in this method catches it.
            JWT jwt = new JWT(token);
            Log.d("AuthenticationService", "Exipration :" + jwt.getExpiresAt() + " / is expired: " + jwt.isExpired(0));

            // A leeway of 0 means the token counts as expired as soon as its expiry time has
            // passed.
            if (jwt.isExpired(0)) {
                // login only starts the request and returns at once; the stored token is replaced
                // later, from the response callback.
                login(context);
            }
        } else {
            login(context);
        }
    }

    /**
     * Re login to get a new token
     *
     * @param context context used to read and store preferences
     */
    public static void login(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        AsyncHttpClient connect = new AsyncHttpClient();
        RequestParams parameters = new RequestParams();
        parameters.put("email", preference.getString("accountLogin", null));
        parameters.put("password", preference.getString("password", null));

        // Only the login name is logged, never the password.
        Log.d("AuthenticationService", "Login with email " + preference.getString("accountLogin", null));

        connect.post(USERS_URL + "auth/login", parameters, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headerArray, byte[] response) {
                try {
                    JSONObject reponseObject = new JSONObject(new String(response));
                    // Save token from returned value
                    String token = reponseObject.getString("token");
                    Log.d("AuthenticationService", "Token received");

                    // The parsed token is used only for the log line. Its status is computed with
                    // a leeway of 500000, not the 0 used in ensureValidToken, so the logged status
                    // can differ from that check.
                    JWT tokenParser = new JWT(token);
                    Log.d("AuthenticationService", "Subject : " + tokenParser.getSubject() + ", Expires at " + tokenParser.getExpiresAt() + ", Status : " + tokenParser.isExpired(500000));
                    // Reached only when the body is a JSON object with a "token" string. Otherwise
                    // getString throws JSONException and the previously stored token stays in
                    // place.
                    saveToken(context, token);

                } catch (JSONException errorEx) {
                    // A malformed reply is only printed; nothing is stored and no retry follows.
                    errorEx.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headerArray, byte[] errorResponse, Throwable e) {

                // errorResponse is null when no body came back, for example when the connection
                // failed, so only the status code can be logged.
                if (errorResponse != null) {
                    // Account creation is attempted only when the body contains exactly "Email
                    // does not exist."; the stored login is passed both as name and as email. Any
                    // other error is only logged.
                    Log.d("AuthenticationService", "Authentication failure. Error : " + new String(errorResponse) + " (" + statusCode + ")");
                    // erreur is that the email does not exist
                    if (new String(errorResponse).contains("Email does not exist.")) {
                        // create user with local account and password
                        AuthenticationService.createUser(preference.getString("accountLogin",null),preference.getString("accountLogin", null), preference.getString("password", null), context);
                    }
                } else {
                    Log.d("AuthenticationService", "Authentication failure. Error code : " + statusCode);
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });

    }

    /**
     * Create a user account, then log in again
     *
     * @param name
     * @param email
     * @param password
     */
    private static void createUser(String name, String email, String password, final Context context) {

        // On success this method calls login, so the new token is stored by that second login's
        // callback.
        Log.d("AuthenticationService", "Creating user account...");
        AsyncHttpClient connect = new AsyncHttpClient();
        RequestParams requestParam = new RequestParams();
        requestParam.put("email", email);
        requestParam.put("password", password);
        requestParam.put("name", name);

        connect.post(USERS_URL + "users", requestParam, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // The reply must parse as a JSON object; otherwise the JSONException is
                    // printed and login is not called.
                    JSONObject obj = new JSONObject(new String(response));
                    Log.d("AuthenticationService", "Resultat : " + obj.toString());

                    // Starts a fresh login with the credentials still held in preferences, which
                    // stores the new account's token.
                    login(context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable t) {
                // Creation failure is only logged, so no token is obtained from this attempt.
                Log.d("AuthenticationService", "Error on user creation : " + statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

}
