/*
 * Shows one year's rent, charge, other-income and expense totals with their balance, plus a live
 * list of expense rows, for one property or for all of them. onCreateView fills the property and
 * year spinners, and both spinner listeners then recompute the same totals from the current year
 * and property and swap the observed expense data. When ads are due, the figures stay behind a
 * gate that a rewarded video, a 30-second countdown or the subscribe screen opens; otherwise the
 * gate views are hidden at once. RewardAdClickListener and RewardAdCallback reach back into this
 * fragment for the ad and the countdown.
 */
package dradavel.quittanceautomatique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.adapter.IncomeAdapter;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class BilanDetailFragment extends Fragment {


    /**
     * Replaced on each spinner change; the observer in watchExpenses reads this field when rows
     * arrive, so the rows go to whichever adapter is current at that moment.
     */
    private IncomeAdapter expenseAdapter;
    private ExpenseViewModel expenseViewModel;
    /**
     * Source of the rent, charge and other-income sums.
     */
    private LeaseViewModel bilanViewModel;
    /**
     * Year text as shown in the spinner, e.g. "2020"; the date bounds are built by appending month
     * and day to it.
     */
    String selectedYear = "2020";
    /**
     * Holds either a property reference or "%" when the all-properties entry is chosen, and is
     * passed as is to every sum and to the expense query.
     */
    String selectedBien = null;
    /**
     * Created only when ads are shown; RewardAdClickListener reads it, and that listener is
     * attached only in the same case, so it is set whenever it is read.
     */
    RewardedAd rewardedAd;
    /**
     * The currently observed expense query, kept so its observers can be removed before the next
     * query is observed.
     */
    private LiveData<List<Billing>> watchedExpenses;

    public BilanDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bilan_detail, container, false);

        // Starts as the display label and is replaced below once the property spinner has been
        // filled.
        selectedBien = getString(R.string.Tous_les_biens);

        Button subscribeButton = (Button) rootView.findViewById(R.id.bAbonnemenr);
        TextView tvAbonnementRequired = (TextView) rootView.findViewById(R.id.tvAbonnementRequired);
        ConstraintLayout clBilan = (ConstraintLayout) rootView.findViewById(R.id.clBilan);
        TextView tvOr = (TextView) rootView.findViewById(R.id.tvOr);
        Button videoButton = (Button) rootView.findViewById(R.id.bVideo);

        // Loads the rewarded ad as soon as the view is built; RewardAdClickListener later checks
        // whether loading has finished.
        if(SubscriptionManager.shouldShowAds(getContext())){
            rewardedAd = new RewardedAd(getContext(),
                    AdManager.interstitialAdUnitId);
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Makes the video button usable and gives it the primary colour once the ad is
                    // ready.
                    videoButton.setClickable(true);
                    videoButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    Log.d("Ad", "Reward ad loaded");
                    // Ad successfully loaded.
                }
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // A failed load still makes the button usable: tapping it then finds the ad
                    // not loaded and falls back to startCountdown.
                    videoButton.setClickable(true);
                    videoButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    Log.d("Ad", "Error while loading Reward ad. Error code: " + String.valueOf(errorCode));
                    // Ad failed to load.
                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);}

        Spinner spinnerYear = (Spinner) rootView.findViewById(R.id.spinnerYear);
        selectedYear = String.valueOf(spinnerYear.getSelectedItem());

        // Must run before the property spinner's selected item is read below, so that the first
        // entry, the all-properties label, is the one selected.
        createBienSpinner(rootView, getContext());
        SpinnerHelper.fillYearSpinner(rootView, getContext());

        PreferenceManager.getDefaultSharedPreferences(getContext());

        RentalViewModel rentalViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

        TenantViewModel tenantViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);

        bilanViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);

        expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

        final Spinner spinnerBien = (Spinner) rootView.findViewById(R.id.spinnerBien);

        // Maps the all-properties label to "%"; any other entry is used directly as the property
        // reference.
        if (String.valueOf(spinnerBien.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
            selectedBien = "%";
        } else {
            selectedBien = String.valueOf(spinnerBien.getSelectedItem());
        }

        if(SubscriptionManager.shouldShowAds(getContext())){
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent2 = new Intent(getContext(), MainActivity.class);
                    myIntent2.putExtra("fragment", "abonnement");
                    getContext().startActivity(myIntent2);
                }
            });
            // The listener receives the gate views so the reward callback or the countdown can
            // hide them and reveal clBilan.
            videoButton.setOnClickListener(new RewardAdClickListener(this, tvOr, subscribeButton, tvAbonnementRequired, videoButton, clBilan));}
        else{
            // 4 is View.INVISIBLE and 0 is View.VISIBLE: without ads the gate is hidden and the
            // figures are shown straight away.
            subscribeButton.setVisibility(4);
            tvAbonnementRequired.setVisibility(4);
            tvOr.setVisibility(4);
            videoButton.setVisibility(4);
            clBilan.setVisibility(0);
        }

        final TextView tvLoyersValue = (TextView) rootView.findViewById(R.id.tvLoyersValue);
        final TextView tvProvChargesValue = (TextView) rootView.findViewById(R.id.tvProvChargesValue);
        final TextView tvAutresValue = (TextView) rootView.findViewById(R.id.tvAutresValue);
        final TextView tvBilanValue = (TextView) rootView.findViewById(R.id.tvBilanValue);

        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Both selections are re-read because either spinner can change on its own; the
                // property listener below repeats the same steps.
                selectedYear = String.valueOf(spinnerYear.getSelectedItem());
                if (String.valueOf(spinnerBien.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
                    selectedBien = "%";
                } else {
                    selectedBien = spinnerBien.getSelectedItem().toString();
                }
                Log.d("Bilan","loading data from bien " + selectedBien + ", and year " + selectedYear);
                // Builds numeric date bounds from the year, e.g. 2020 gives 20200101 and 20201231.
                String minDate = selectedYear + "0101";
                String maxDate = selectedYear + "1231";
                tvLoyersValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumRent(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                tvProvChargesValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumCharges(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                tvAutresValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumOtherIncome(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                // The balance is income minus expenses, e.g. 1200 rent + 300 charges + 50 other −
                // 400 expenses = 1150. The expense total gets maxDate + 1, e.g. 20201232, while
                // the income sums get 20201231.
                int bilanValue = bilanViewModel.sumRent(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) + bilanViewModel.sumCharges(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) + bilanViewModel.sumOtherIncome(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) - expenseViewModel.getTotalForBien(Long.parseLong(minDate), Long.parseLong(maxDate) + 1, selectedBien);
                tvBilanValue.setText(FloatHelper.formatLongWithCurrency(bilanValue, getContext()));

                // The adapter field is read when the data arrives, after it has been replaced below
                // Only the shown selection is observed, so a later table change cannot bring back
                // the rows of an earlier one.
                watchExpenses(minDate, maxDate);
                // A fresh adapter is built and attached on each change, replacing the one the
                // previous selection filled.
                expenseAdapter = new IncomeAdapter(getContext());
                RecyclerView lInc = (RecyclerView) rootView.findViewById(R.id.rvExpLis);
                lInc.setLayoutManager(new LinearLayoutManager(getContext()));
                lInc.setItemAnimator(new DefaultItemAnimator());
                lInc.setAdapter(expenseAdapter);

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerBien.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Same steps as the year listener, except that here the balance text is set after
                // the list is rebuilt.
                selectedYear = String.valueOf(spinnerYear.getSelectedItem());
                if (String.valueOf(spinnerBien.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
                    selectedBien = "%";
                } else {
                    selectedBien = spinnerBien.getSelectedItem().toString();
                }
                Log.d("Bilan","loading data from bien " + selectedBien + ", and year " + selectedYear);
                String minDate = selectedYear + "0101";
                String maxDate = selectedYear + "1231";
                tvLoyersValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumRent(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                tvProvChargesValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumCharges(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                tvAutresValue.setText(FloatHelper.formatLongWithCurrency(bilanViewModel.sumOtherIncome(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien), getContext()));
                int bilanValue = bilanViewModel.sumRent(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) + bilanViewModel.sumCharges(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) + bilanViewModel.sumOtherIncome(Long.parseLong(minDate), Long.parseLong(maxDate), selectedBien) - expenseViewModel.getTotalForBien(Long.parseLong(minDate), Long.parseLong(maxDate) + 1, selectedBien);

                watchExpenses(minDate, maxDate);
                expenseAdapter = new IncomeAdapter(getContext());
                RecyclerView lInc = (RecyclerView) rootView.findViewById(R.id.rvExpLis);
                lInc.setLayoutManager(new LinearLayoutManager(getContext()));
                lInc.setItemAnimator(new DefaultItemAnimator());
                lInc.setAdapter(expenseAdapter);

                tvBilanValue.setText(FloatHelper.formatLongWithCurrency(bilanValue, getContext()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Selects the default year after both listeners are attached, so once the spinner reports
        // the selection the year listener fills the totals and the list.
        selectedYear = "2020";
        Log.d("BilanDetailFragment", "Set year selection to " + selectedYear + " index: " + SpinnerHelper.indexOfItem(spinnerYear, selectedYear));
        spinnerYear.setSelection(SpinnerHelper.indexOfItem(spinnerYear, selectedYear));

        return rootView;


    }

    /**
     * Observers are tied to the host activity's lifecycle, not to this fragment's, so they stay
     * active as long as the activity does; removing them here is what stops the previous query
     * from delivering.
     */
    private void watchExpenses(String minDate, String maxDate) {
        if (watchedExpenses != null) watchedExpenses.removeObservers(getActivity());
        // Reads selectedBien, so callers must set it first; the dates arrive as strings such as
        // "20200101" and are parsed here.
        watchedExpenses = expenseViewModel.watchExpenses(Long.valueOf(minDate), Long.valueOf(maxDate), selectedBien);
        watchedExpenses.observe(getActivity(), list -> expenseAdapter.setIncomes(list));
    }

    /**
     * Puts the all-properties label first, then one reference per property returned by the DAO;
     * with no properties, only the label appears.
     */
    private Spinner createBienSpinner(View view, Context context) {
        Spinner spinnerReference = (Spinner) view.findViewById(R.id.spinnerBien);
        // The DAO call returns a plain list, so the query runs on the calling thread before the
        // spinner is filled.
        List<Property> biens = DatabaseApp.getInstance(context).getLeaseDao().getAllLeases();

        List<String> reference = new LinkedList<String>();

        reference.add(getString(R.string.Tous_les_biens));

        for (int i = 0; i < biens.size(); i++) {
            reference.add(biens.get(i).getReference());
        }

        ArrayAdapter<String> adapterItem = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, reference);
        adapterItem.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerReference.setAdapter(adapterItem);


        return spinnerReference;
    }


    /**
     * Fallback when the ad cannot be shown. It runs only while the video button is clickable,
     * counts 30 seconds in 1-second ticks, then hides the gate and shows clBilan just as an earned
     * reward would.
     */
    final void startCountdown(final TextView tvAbonnementRequired, final TextView tvOr, final Button videoButton, final Button subscribeButton, final ConstraintLayout clBilan){

        if(videoButton.isClickable()) {
            new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Each tick rewrites the prompt and shows the seconds left, e.g. 29000 ms
                    // remaining gives "29 s"; integer division drops the fraction.
                    tvAbonnementRequired.setText(getString(R.string.Impossible_de_charger_la_vidéo__Veuillez_patienter_avant_d_accèder_au_bilan));
                    tvOr.setTextSize(20);
                    tvOr.setText((millisUntilFinished / 1000) + " s");
                    // Alpha 40 out of 255 greys the button while the countdown runs.
                    videoButton.setBackgroundColor(Color.argb(40, 100, 100, 100));
                }

                // Same visibility changes as RewardAdCallback.onUserEarnedReward and the no-ads
                // branch in onCreateView.
                public void onFinish() {
                    subscribeButton.setVisibility(4);
                    tvAbonnementRequired.setVisibility(4);
                    tvOr.setVisibility(4);
                    videoButton.setVisibility(4);
                    clBilan.setVisibility(0);
                }
            }.start();
        }
    }

}
