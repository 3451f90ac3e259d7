/*
 * Builds the subscription management screen. It records the screen view in Firebase Analytics and
 * passes the status text and the subscribe button to a SubscriptionManager through connectBilling.
 * It then wires three taps. The subscribe button logs an event and launches the purchase flow for
 * the premium product through that same manager. The two text links open help pages in the
 * browser, localized by the device language.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import dradavel.quittanceautomatique.helpers.SubscriptionManager;

public class AbonnementFragment extends Fragment {
    /**
     * Assigned in onCreateView and read later by the subscribe button's listener, so any click it
     * serves comes after the view was built.
     */
    private FirebaseAnalytics analytics;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_abonnement, container, false);
        getActivity().setTitle(R.string.Gestion_de_votre_abonnement);
        //FirebaseAnalytics instance
        analytics = FirebaseAnalytics.getInstance(getContext());
        analytics.setCurrentScreen(getActivity(), "AbonnementFragment", "AbonnementFragment");
        TextView tvTest = v.findViewById(R.id.tvAbonnement);
        ConstraintLayout subscriptionBtn = v.findViewById(R.id.silverSubscription);
        // One manager serves both the billing connection below and every later purchase launch; it
        // is final because the anonymous listener captures it.
        final SubscriptionManager subscriptionManager = new SubscriptionManager(getContext(), false, getActivity());
        subscriptionManager.connectBilling(tvTest, subscriptionBtn);

        subscriptionBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The event carries an empty bundle, so only its name is recorded.
                analytics.logEvent("ask_in_app_purchase", b);
                subscriptionManager.launchSubscriptionFlow(getActivity(), SubscriptionManager.premiumProductId);
            }
        });

        TextView factureBtn = v.findViewById(R.id.tvFacture);
        factureBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The query parameter takes the bare language code, so a French device yields
                // hl=fr.
                Intent gotobrowser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://support.google.com/pay/answer/7644144?hl="+ Locale.getDefault().getLanguage()));
                startActivity(gotobrowser);
            }
        });

        TextView purchaseBtn = v.findViewById(R.id.tvAnnulerAbonnement);
        purchaseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent gotobrowser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl="+ Locale.getDefault().getLanguage()));
                startActivity(gotobrowser);
            }
        });

        return v;
    }
}
