/*
 * Shows one property. It loads the property named by the "idBien" extra, titles the screen with
 * its name and wires a floating action menu. The menu's three entries open the lease, expense and
 * income editors for that property's reference. A background task regenerates receipts for all
 * leases through ReceiptGenerator, while a tabbed pager shows the property's fragments. When any
 * editor returns, the activity restarts with its original intent, which rebuilds the screen with
 * fresh data. Permission results 101 and 102 open the document editors.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import dradavel.quittanceautomatique.adapter.BienPagerAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.ReceiptGenerator;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Lease2;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.gui.HeightWrappingViewPager;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class BienActivity extends AppCompatActivity {

    /**
     * Supplies every lease for the background receipt generation.
     */
    private RentalViewModel2 rentalViewModel;
    /**
     * The generated receipts are written through this view model, from the background task's
     * thread.
     */
    private ExpenseViewModel revenueViewModel;
    /**
     * Looks up the property by its id string.
     */
    private RentalViewModel bienViewModel;

    /**
     * Null when the lookup fails; the click handlers that read it are attached only when it is
     * non-null.
     */
    private Property currentBien;
    /**
     * Refreshed on each click of the lease button, so it reflects the lease running on the day of
     * the click.
     */
    private Contract currentLocation;

    private HeightWrappingViewPager pager;

    /**
     * Read from the launching intent in onCreate.
     */
    private String bienId;
    /**
     * True while the three mini buttons and their cards are shown; the main button toggles it.
     */
    private boolean fabMenuExpanded;

    /**
     * Any result, including a cancel, ends this instance and relaunches it with the same intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.bienId == null)
            this.bienId = data.getStringExtra("idBien");
        finish();
        // This runs after finish(); the new instance reads "idBien" again from the same intent.
        startActivity(getIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("BienActivity", "Starting activity");
        // Start time for the load-duration log at the end of onCreate.
        long start = System.currentTimeMillis();

        setContentView(R.layout.activity_bien);

        AdManager.setupBannerAd(findViewById(android.R.id.content).getRootView(), this);
        PreferenceManager.getDefaultSharedPreferences(this);

        if(this.bienId == null)
            this.bienId = getIntent().getStringExtra("idBien");

        // ViewModelProviders.of(this) scopes these view models to this activity, so they survive
        // configuration changes.
        rentalViewModel = ViewModelProviders.of(this).get(RentalViewModel2.class);
        revenueViewModel= ViewModelProviders.of(this).get(ExpenseViewModel.class);
        bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

        final ImageButton fab = (FloatingActionButton) findViewById(R.id.fab);
        final FloatingActionButton fabCreateLocation = (FloatingActionButton) findViewById(R.id.fabCreateLocation);
        final FloatingActionButton fabCreateExpense = (FloatingActionButton) findViewById(R.id.fabCreateDepense);
        final FloatingActionButton fabCreateRevenue = (FloatingActionButton) findViewById(R.id.fabCreateRevenue);
        final CardView cvCreateLocation = (CardView) findViewById(R.id.cvCreateLocation);
        final CardView cvCreateExpense = (CardView) findViewById(R.id.cvCreateDepense);
        final CardView cvCreateRevenue = (CardView) findViewById(R.id.cvCreateRevenue);


        // Runs on an AsyncTask background thread. It starts before the property lookup, so
        // receipts are generated while the UI is built, and nothing waits for it.
        new ProcessRentalsTask().execute(rentalViewModel);

        // If the id matches no property, a snackbar shows that id and no menu handlers are
        // attached, so the buttons do nothing; the pager below is still set up.
        if (this.bienId != null) {
            this.currentBien = bienViewModel.findRental(this.bienId);
            if (this.currentBien != null)
            {
                setTitle(currentBien.getName());

                fabCreateExpense.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BienActivity.this, ExpenseActivity.class);
                        // The editors receive the property's reference, not bienId. All of them
                        // use request code 1, which onActivityResult does not check.
                        intent.putExtra("idBien", String.valueOf(currentBien.getReference()));

                        startActivityForResult(intent, 1);
                    }

                });

                fab.setOnClickListener(new View.OnClickListener() {

                    // Slides the buttons and cards up by stacked dimensions (standard_60,
                    // standard_115, standard_170), so they line up above the main button as lease,
                    // expense, income.
                    private void expandFabMenu()
                    {
                        fabMenuExpanded = true;
                        fabCreateLocation.animate().translationY(-getResources().getDimension(R.dimen.standard_60));
                        fabCreateExpense.animate().translationY(-getResources().getDimension(R.dimen.standard_115));
                        fabCreateRevenue.animate().translationY(-getResources().getDimension(R.dimen.standard_170));

                        cvCreateLocation.animate().translationY(-getResources().getDimension(R.dimen.standard_60));
                        cvCreateLocation.setVisibility(View.VISIBLE);
                        cvCreateExpense.animate().translationY(-getResources().getDimension(R.dimen.standard_115));
                        cvCreateExpense.setVisibility(View.VISIBLE);
                        cvCreateRevenue.animate().translationY(-getResources().getDimension(R.dimen.standard_170));
                        cvCreateRevenue.setVisibility(View.VISIBLE);
                    }

                    // Reverses the expansion: translations go back to 0, and the cards become
                    // INVISIBLE so they keep their layout space.
                    private void collapseFabMenu()
                    {
                        fabMenuExpanded = false;
                        fabCreateLocation.animate().translationY(0);
                        fabCreateExpense.animate().translationY(0);
                        fabCreateRevenue.animate().translationY(0);

                        cvCreateLocation.setVisibility(View.INVISIBLE);
                        cvCreateLocation.animate().translationY(0);
                        cvCreateExpense.setVisibility(View.INVISIBLE);
                        cvCreateExpense.animate().translationY(0);
                        cvCreateRevenue.setVisibility(View.INVISIBLE);
                        cvCreateRevenue.animate().translationY(0);
                    }

                    @Override
                    public void onClick(final View view) {

                        if(fabMenuExpanded == false)
                        {
                            expandFabMenu();
                        }
                        else
                        {
                            collapseFabMenu();
                        }
                    }
                });

                fabCreateLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The lease running today, looked up on each click as BienLocationFragment does.
                        currentLocation = ViewModelProviders.of(BienActivity.this).get(TenantViewModel.class)
                                .findTenantByCode(currentBien.getReference(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
                        // When a lease is running today, the user is asked before another one is
                        // created. "non" dismisses the dialog and does nothing; "oui" opens the
                        // same editor as the else branch.
                        if (currentLocation != null) {
                            new AlertDialog.Builder(BienActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(getString(R.string.location_en_cours))
                                    .setMessage(getString(R.string.Un_locataire_est_déjà_déclaré_pour_ce_bien__) + " " +  getString(R.string.collocataire_message))
                                    .setNegativeButton(getString(R.string.non), null)
                                    .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(BienActivity.this, EditLocationActivity.class);
                                            intent.putExtra("idBien", String.valueOf(currentBien.getReference()));
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                                    .show();
                        } else {
                            Intent intent = new Intent(BienActivity.this, EditLocationActivity.class);
                            intent.putExtra("idBien", String.valueOf(currentBien.getReference()));

                            startActivityForResult(intent, 1);
                        }
                    }
                });

                fabCreateRevenue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BienActivity.this, IncomeActivity.class);
                        intent.putExtra("idBien", String.valueOf(currentBien.getReference()));

                        startActivityForResult(intent, 1);
                    }
                });
            }
            else
            {
                Snackbar mysnackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), getString(R.string.Erreur_lors_du_chargement_du_bien) + " " + this.bienId, Snackbar.LENGTH_LONG);
                mysnackbar.setAction("Action", null);
                mysnackbar.show();
            }
        }

        // Ajout des éléments
        this.pager = (HeightWrappingViewPager) findViewById(R.id.pager);
        BienPagerAdapter adapter = new BienPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        pager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout)this.findViewById(R.id.tablayout);
        // The tab titles come from the adapter's page titles.
        tabLayout.setupWithViewPager(pager);


        // An optional tab index passed as a string; for example "2" opens the third page.
        // Integer.parseInt throws on a non-numeric value.
        String myValue = this.getIntent().getStringExtra("fragment_value");

        if(myValue != null){
            pager.setCurrentItem(Integer.parseInt(myValue));
        }

        Log.d("BienActivity", "Activity loaded !" + (System.currentTimeMillis() - start));
    }




    /**
     * Code 101 opens DocumentEditActivity and code 102 opens DocumentEditImageActivity, each with
     * bienId. Each opens only when the first permission was granted; a denial or an empty,
     * cancelled result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(BienActivity.this, DocumentEditActivity.class);
                    intent.putExtra("idBien", bienId);
                    startActivity(intent);
                }
                break;
            }

            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(BienActivity.this, DocumentEditImageActivity.class);
                    intent.putExtra("idBien", bienId);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Generates receipts for each non-null lease and writes them through the outer activity's
     * revenueViewModel. No onPostExecute is defined, so the true result is not used.
     */
    private class ProcessRentalsTask extends AsyncTask<RentalViewModel2, String, Boolean> {

        @Override
        protected Boolean doInBackground(RentalViewModel2... rentalViewModels) {
            // Only the first argument is read; execute passes exactly one view model.
            List<Lease2> rentals = rentalViewModels[0].getAll();

            for (int i=0;i< rentals.size();i++)
            {
                if(rentals.get(i) != null) {
                    ReceiptGenerator.generateReceiptsInto(rentals.get(i), revenueViewModel);
                }
            }
            return true;
        }
    }
}
