package dradavel.quittanceautomatique;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start (the manifest's LAUNCHER): it holds the default preferences that the rest of
 * the app reads through {@link #sharedPreferences} and {@link #getPreferences()}.
 */
public class MainActivity extends AppCompatActivity {

    public static SharedPreferences sharedPreferences;

    public static SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
    }
}
