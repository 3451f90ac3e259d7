/*
 * Shows a post-setup screen that offers a subscription before the user enters the app.
 * SubscriptionManager connects to billing on creation and is given the hidden text view and the
 * subscription panel. Tapping the panel logs an analytics event, shows the loading text and starts
 * the purchase flow for premiumProductId. Next always opens MainActivity and finishes this screen.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import dradavel.quittanceautomatique.helpers.SubscriptionManager;

public class StarterRGPDActivity extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter_r_g_p_d);
        final Button bNext = findViewById(R.id.bNext);
        final ConstraintLayout silverSubscription = findViewById(R.id.silverSubscription);
        final TextView tvBillingInvisible = findViewById(R.id.tvtextInvisible);
        final TextView tvLoading = findViewById(R.id.tvLoading);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records this screen in analytics under its class name.
        mFirebaseAnalytics.setCurrentScreen(this, StarterRGPDActivity.class.getSimpleName(), StarterRGPDActivity.class.getSimpleName());

        SubscriptionManager subscriptionManager = new SubscriptionManager(this, true, StarterRGPDActivity.this);
        subscriptionManager.connectBilling(tvBillingInvisible, silverSubscription);

        Log.d("StarterRGPD","Status abonnement: " + SubscriptionManager.shouldShowAds(getApplicationContext()));

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StarterRGPDActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Captured for the click listener, where this refers to the listener rather than the
        // activity.
        final Activity activity = StarterRGPDActivity.this;
        silverSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("ask_starter_in_app_purchase", params);

                // The loading text becomes visible before the purchase flow starts.
                tvLoading.setVisibility(View.VISIBLE);
                subscriptionManager.launchSubscriptionFlow(activity, SubscriptionManager.premiumProductId);

            }
        });

    }
}
