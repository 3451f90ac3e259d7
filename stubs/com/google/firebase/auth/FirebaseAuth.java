// Stand-in for Firebase Authentication (firebase-auth is not served here): a plain e-mail and
// password sign-in whose accounts live on this machine, in a properties file of the app's
// no-backup folder. Only the members the app calls; Tasks come from play-services-tasks.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Unlike the real service, which checks accounts against the Firebase backend, every call here is
 * answered on the device from a properties file, so each returned Task is already complete when
 * the caller gets it and listeners run without any network wait.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final String CURRENT = "current";

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Creates the account and signs it in, as the real service does. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        Properties accounts = load();
        if (!Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        if (accounts.containsKey(key + ".uid")) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException(
                    "ERROR_WEAK_PASSWORD", "Password should be at least 6 characters."));
        }
        accounts.setProperty(key + ".uid", UUID.randomUUID().toString().replace("-", ""));
        accounts.setProperty(key + ".password", hash(password));
        accounts.setProperty(CURRENT, key);
        // A failed write yields a plain IOException in the task, not one of the
        // FirebaseAuthException types the real service reports.
        return save(accounts);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        Properties accounts = load();
        if (!Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        if (!accounts.containsKey(key + ".uid")) {
            return Tasks.forException(new FirebaseAuthInvalidUserException(
                    "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        if (!hash(password).equals(accounts.getProperty(key + ".password"))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_WRONG_PASSWORD", "The password is invalid."));
        }
        accounts.setProperty(CURRENT, key);
        return save(accounts);
    }

    /** No mail leaves this machine: the request succeeds for a known account and is logged. */
    public Task<Void> sendPasswordResetEmail(String email) {
        String key = email.toLowerCase(Locale.ROOT);
        if (!Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        if (!load().containsKey(key + ".uid")) {
            return Tasks.forException(new FirebaseAuthInvalidUserException(
                    "ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        Log.i("FirebaseAuth", "Password reset requested for " + key);
        return Tasks.forResult(null);
    }

    public void signOut() {
        Properties accounts = load();
        accounts.remove(CURRENT);
        save(accounts);
    }

    public FirebaseUser getCurrentUser() {
        Properties accounts = load();
        String key = accounts.getProperty(CURRENT);
        // The user is rebuilt from the file on each call and carries only the uid and the e-mail,
        // where the real FirebaseUser also has profile fields.
        return key == null ? null : new FirebaseUser(accounts.getProperty(key + ".uid"), key);
    }

    private static File file() {
        return new File(ActivityThread.currentApplication().getNoBackupFilesDir(), "firebase-auth.properties");
    }

    private static Properties load() {
        Properties accounts = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                accounts.load(in);
            } catch (IOException e) {
                Log.e("FirebaseAuth", "Cannot read the accounts", e);
            }
        }
        return accounts;
    }

    private static Task<AuthResult> save(Properties accounts) {
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            accounts.store(out, null);
            return Tasks.forResult(new AuthResult() { });
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
