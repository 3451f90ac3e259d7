package dradavel.quittanceautomatique;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import dradavel.quittanceautomatique.auth.AuthenticationService;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.AlarmScheduler;
import dradavel.quittanceautomatique.helpers.AuthHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.helpers.SyncHelper;

/**
 * The app's start (the manifest's LAUNCHER): it holds the default preferences that the rest of
 * the app reads through {@link #sharedPreferences} and {@link #getPreferences()}, sends a first
 * run (no owner name saved) to the account screen, and hosts the screens of its options menu.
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

        if (!sharedPreferences.contains("proprietaireName")) {
            startActivity(new Intent(this, AccountCreationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // Calls that nothing else makes: ads, a lapsed subscription revoked, the web sync's token
        // for a signed-in user, the first rent-check and news alarms, and the automatic backup
        // (reserved to subscribers).
        AdManager.initAds(this);
        new SubscriptionManager(this, false, this).syncSubscriptionStatus();
        if (AuthHelper.isUserLoggedIn()) {
            AuthenticationService.ensureValidToken(this);
        }
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        alarmScheduler.scheduleRentingConfirmation();
        alarmScheduler.scheduleNewsAlarm();
        if (sharedPreferences.getBoolean("sauvegrade_auto", false) && !SubscriptionManager.shouldShowAds(this)) {
            SyncHelper.signIn(this, 1);
        }

        // Opened from the rent-check notification's "Ouvrir" action, which does not auto-cancel.
        NotificationManagerCompat.from(this).cancel(getIntent().getIntExtra("notification_id", 0));

        if (savedInstanceState == null) {
            String fragment = getIntent().getStringExtra("fragment");
            showScreen("quittance".equals(fragment) ? R.id.menu_quittances
                    : "abonnement".equals(fragment) ? R.id.menu_abonnement
                    : "actualites".equals(fragment) ? R.id.menu_news : R.id.menu_biens);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return showScreen(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * The navigation: one case per entry of menu_main.
     */
    private boolean showScreen(int itemId) {
        switch (itemId) {
            case R.id.menu_biens: return show(new PropertiesFragment());
            case R.id.menu_quittances: return show(new IncomesFragment());
            case R.id.menu_bilan: return show(new BilanFragment());
            case R.id.menu_proprietaires: return show(new ProprietaireFragment());
            case R.id.menu_news: return show(new RssOverviewFragment());
            case R.id.menu_travaux: return open(TravauxActivity.class);
            case R.id.menu_abonnement: return show(new AbonnementFragment());
            case R.id.menu_aide: return show(new FaqFragment());
            case R.id.menu_settings: return open(SettingsActivity.class);
            default:
                return false;
        }
    }

    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        return true;
    }

    private boolean open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        return true;
    }
}
