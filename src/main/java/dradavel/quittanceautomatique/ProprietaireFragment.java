/*
 * Shows the main owner's details, read from default shared preferences, above a list of secondary
 * owners. The list comes from an OwnerViewModel whose updates are passed to an OwnerAdapter. The
 * modify icon opens SettingsActivity. The add icon depends on SubscriptionManager.shouldShowAds:
 * when it returns true, a dialog offers to open MainActivity with the extra "fragment" set to
 * "abonnement"; otherwise ProprietaireActivity opens. A banner ad is attached once the view
 * exists.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import dradavel.quittanceautomatique.adapter.OwnerAdapter;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;

public class ProprietaireFragment extends Fragment {

    private OwnerViewModel proprietaireViewModel;
    /**
     * Assigned only after the observer below is registered; the observer lambda reads this field
     * when it runs, not when it is created.
     */
    private OwnerAdapter proprietaireAdapter;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_proprietaires, container,false);
        // ajout du titre au fragment des propriétaires
        getActivity().setTitle(R.string.Proprietaires);
        FirebaseAnalytics.getInstance(getContext());

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // mentions légales proprietaire
        TextView titre = (TextView) rootView.findViewById(R.id.tvProprietaire);
        // Each label falls back to an empty string when its key was never saved, so a fresh
        // install shows blank fields instead of failing.
        titre.setText(myPrefs.getString("proprietaireName", ""));
        TextView adresse = (TextView) rootView.findViewById(R.id.tvProprietaireAdresse);
        adresse.setText(myPrefs.getString("proprietaireAdresse", ""));
        TextView phone = (TextView) rootView.findViewById(R.id.tvProprietairePhone);
        phone.setText(myPrefs.getString("proprietairePhone", ""));
        TextView email = (TextView) rootView.findViewById(R.id.tvProprietaireEmail);
        email.setText(myPrefs.getString("proprietaireEmail", ""));

        // si on n'a pas de PRO, les propriétaires secondaires n'existent pas
        if(SubscriptionManager.shouldShowAds(getContext())){
            TextView tvProp = (TextView) rootView.findViewById(R.id.tvProp);
            // The same shouldShowAds check gates the add icon further down, so the heading marked
            // as disabled and the subscription dialog always appear together.
            tvProp.setText(getString(R.string.Proprietaires_secondaires) + " (" + getString(R.string.désactivé) + ")");
        }

        ImageView iv_delete = (ImageView) rootView.findViewById(R.id.ivDelete);
        // The top card shows the preference-backed owner, which can only be edited through
        // settings, so its delete icon is removed from layout entirely.
        iv_delete.setVisibility(View.GONE);
        //Le bouton de modification ouvre les réglages (SettingsActivity).
        ImageView iv_modif = (ImageView) rootView.findViewById(R.id.ivModify);
        iv_modif.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        //ViewModel attached to the fragment; the adapter is refreshed on each change of the owners list

        proprietaireViewModel = ViewModelProviders.of(this).get(OwnerViewModel.class);
        // Registered against the fragment, so callbacks arrive only while it is at least started,
        // which is after onCreateView has returned and the adapter field has been set.
        proprietaireViewModel.watchOwners().observe(this, (owners) -> {

            proprietaireAdapter.setOwners(owners);
        });

        // Handling of the list of owners
        RecyclerView recyclerView = rootView.findViewById(R.id.rvPropsLis);
        // Adapter attached to the ViewModel

        proprietaireAdapter = new OwnerAdapter(getContext(),proprietaireViewModel);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that the list's size can change with its content, since the owner list is
        // replaced on every update.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(proprietaireAdapter);

        ImageView ivPropAdd= rootView.findViewById(R.id.ivPropAdd);
        ivPropAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time rather than reusing the result from view creation,
                // so the current subscription state decides.
                if(SubscriptionManager.shouldShowAds(getContext())) {
                    new AlertDialog.Builder(getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Réservé_aux_abonnés))
                            .setMessage(getString(R.string.L_ajout_de_plusieurs_propriétaires_est_réservée_aux_abonnées))
                            .setNegativeButton(getString(R.string.non), null)
                            .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.putExtra("fragment","abonnement");
                                    startActivity(intent);
                                }
                            })
                            .show();


                } else
                {
                    Intent intent = new Intent(getActivity(), ProprietaireActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        return rootView;

    }

    @Override
    public  void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the view handed to the ad helper is the
        // inflated root built above.
        AdManager.setupBannerAdView(view,getContext());
    }
}
