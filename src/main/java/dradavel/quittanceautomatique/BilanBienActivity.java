/*
 * Shows an income and expense summary for one rental, for one owner's rentals, or for all rentals,
 * over a date range that starts as the current month. onCreate reads the target from the launching
 * intent, fills a dropdown with an "all" entry, owner names and rental references, and observes
 * one LiveData query whose rows feed IncomeAdapter2. Both date pickers and the dropdown rebuild
 * the query from the dropdown text and the current startDate and endDate, then pass it to
 * showLedger so that only the newest query drives the list. Swiping a row asks for confirmation
 * and deletes it through the lease or expense view model. Leaving returns the launching id as the
 * activity result.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.adapter.IncomeAdapter2;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.model.DateDisplay;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;

public class BilanBienActivity extends AppCompatActivity {


    /**
     * Assigned after the first query is observed in onCreate; every query observer pushes its rows
     * into it.
     */
    private IncomeAdapter2 financeAdapter;
    private LeaseViewModel financeViewModel;
    private ExpenseViewModel lineViewModel;
    private RentalViewModel bienViewModel;
    /**
     * Lower bound of the range handed to every query; the pickers store it as a yyyymmdd number.
     */
    private long startDate;
    private long endDate;
    /**
     * Holds "%" when the intent carries no id, "GROUP:<owner id>" in group mode (the number after
     * ':' is parsed), or otherwise a rental reference.
     */
    private String bienId;
    private LinearLayoutCompat dateFromLayout;
    private LinearLayoutCompat dateToLayout;
    private TextView dateFromText;
    private TextView dateToText;
    /**
     * When true, bienId must contain ':' followed by a number, or the split index and
     * Long.parseLong in onCreate throw.
     */
    private boolean isGroup = false;
    /**
     * Assigned in onCreate before any picker or dropdown listener can run, so showLedger never
     * calls removeObservers on null.
     */
    private LiveData<List<DateDisplay>> ledger;

    // Shows one query's rows: the observer of the previous range or filter is removed, so a later
    // change of the tables cannot bring its rows back.
    private void showLedger(LiveData<List<DateDisplay>> rows) {
        ledger.removeObservers(this);
        ledger = rows;
        ledger.observe(this, incomes -> financeAdapter.setIncomes(incomes));
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Rereads the extra, so the result carries the id the activity was launched with, whatever
        // the dropdown now shows; without the extra, bienId becomes null again.
        this.bienId = getIntent().getStringExtra("idBien");
        returnIntent.putExtra("idBien", this.bienId);
        Log.d("backButton", "back to bien: " + this.bienId);
        // The result must be set before finish() so the caller receives it.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilan_bien);

        // banner
        View rootView = findViewById(android.R.id.content).getRootView();
        AdManager.setupBannerAdView(rootView, BilanBienActivity.this);

        // id du bien à afficher
        Intent intent = getIntent();

        // Dropdown text, title and queries below all depend on this value.
        this.bienId = intent.getStringExtra("idBien");
        this.isGroup = intent.getBooleanExtra("group", false);
        // get shared preference
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // bouton pour choisir la date
        dateFromText = findViewById(R.id.tvDateFrom);
        dateToText = findViewById(R.id.tvDateTo);
        dateFromLayout = findViewById(R.id.llDateFrom);
        dateToLayout = findViewById(R.id.llDateTo);
        // view models
        financeViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        lineViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
        // Si le bien est nul, tout afficher
        if (this.bienId == null) {
            // si null tout afficher
            this.bienId = "%";
            setTitle(getString(R.string.Bilan));
        } else {
            if (this.isGroup){
                // The title uses the owner's name, looked up by the number after ':' in bienId.
                setTitle(getString(R.string.Bilan) + " " + bienViewModel.findGroup(Long.parseLong(this.bienId.split(":")[1])).getName());
            } else {
                setTitle(getString(R.string.Bilan) + " " + this.bienId);
            }
        }
        // check data available
        if (financeViewModel.getStatistics(this.bienId).size() == 0) {

            ((TextView) findViewById(R.id.tvError)).setVisibility(View.VISIBLE);
        }
        // get drop down options
        List<Property> lBiens = DatabaseApp.getInstance(this).getLeaseDao().getAllLeases();
        List<Owner> lBailleur = DatabaseApp.getInstance(this).getBienDao().getAll();

        // The order is the "all" entry, then owners, then rental references; listeners tell owners
        // apart only by the "- " prefix.
        List<String> dropdown_options = new LinkedList<>();

        dropdown_options.add(getString(R.string.Tous_les_biens));
        for (int i_bail = 0; i_bail < lBailleur.size(); i_bail++) {
            dropdown_options.add("- " + lBailleur.get(i_bail).getName());
        }
        for (int i_bien = 0; i_bien < lBiens.size(); i_bien++) {
            dropdown_options.add(lBiens.get(i_bien).getReference());
        }



        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.dropdown_menu_popup_item, dropdown_options);
        AutoCompleteTextView dropdown = findViewById(R.id.filled_exposed_dropdown);

        dropdown.setAdapter(adapter);
        // The text chosen here decides which branch the date pickers take later, since they read
        // the dropdown text; passing false stops setText from filtering and opening the popup.
        dropdown.setText(this.bienId.split(":")[0].equals("GROUP") ? "- " + bienViewModel.findGroup(Long.parseLong(this.bienId.split(":")[1])).getName() : (this.bienId.equals("%") ? getString(R.string.Tous_les_biens) : this.bienId), false);

        // dates par défaut période start to end
        Calendar DateStart = Calendar.getInstance();
        // getActualMinimum for the day of month is 1, so the range starts on the first of the
        // current month.
        DateStart.set(Calendar.DAY_OF_MONTH, DateStart.getActualMinimum(Calendar.DAY_OF_MONTH));
        startDate = DateFormats.toDateNumber(DateStart);
        dateFromText.setText(getString(R.string.A_partir_du__) + DateFormats.formatDate(sharedPref, DateStart));

        Calendar DateEnd = Calendar.getInstance();
        // getActualMaximum gives the month's length, for example 30 in a 30-day month, so the
        // range ends on its last day.
        DateEnd.set(Calendar.DAY_OF_MONTH, DateEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = DateFormats.toDateNumber(DateEnd);
        dateToText.setText(getString(R.string.Jusqu_au) + " : " + DateFormats.formatDate(sharedPref, DateEnd));

        if (this.isGroup){
            // In group mode the query gets the "GROUP:" id itself first, then every reference of
            // that owner's rentals, the same list shape the listeners build.
            List<Property> rentals_from_group = bienViewModel.getRentalsByOwner(Long.parseLong(this.bienId.split(":")[1]));
            List<String> ids_selected_rentals = new LinkedList<>();
            ids_selected_rentals.add(this.bienId);
            for (int i_bien = 0; i_bien < rentals_from_group.size(); i_bien++) {
                ids_selected_rentals.add(rentals_from_group.get(i_bien).getReference());
            }
            (ledger = financeViewModel.watchStatisticsForNames(ids_selected_rentals, startDate, endDate)).observe(this, incomes -> {
                financeAdapter.setIncomes(incomes);
            });
        } else {
            if (this.bienId.equals("%")) {
                (ledger = financeViewModel.watchStatistics(startDate, endDate)).observe(this, incomes -> {
                    financeAdapter.setIncomes(incomes);
                });
            } else {
                (ledger = financeViewModel.watchStatisticsFor(this.bienId, startDate, endDate)).observe(this, incomes -> {
                    financeAdapter.setIncomes(incomes);
                });
            }
        }

        // The adapter receives the target id and both view models, the same ones used by the swipe
        // deletion below.
        financeAdapter = new IncomeAdapter2(this,this.bienId,financeViewModel,lineViewModel);
        RecyclerView recyclerView = findViewById(R.id.rvFinancesLis);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(financeAdapter);


        // add date picker On dateText
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dateFromPicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month_int,
                                          int dayOfMonth) {
                        // affichage de la date et formatage yyyymmdd

                        String month_str = String.valueOf(month_int + 1);
                        if (month_str.length() == 1) {
                            month_str = "0" + month_str;
                        }
                        String day_str = String.valueOf(dayOfMonth);
                        if (day_str.length() == 1) {
                            day_str = "0" + day_str;
                        }

                        // No check keeps startDate at or before endDate.
                        startDate = Long.parseLong(String.valueOf(year) + month_str + day_str);
                        // pour affichage :
                        dateFromText.setText(getString(R.string.A_partir_du__) + DateFormats.buildDateString(sharedPref, day_str, month_str, String.valueOf(year)));

                        // quand la date est changée on actualise la liste
                        Log.d("BilanBienActivity","refresh finance list for bien " + bienId + " from " + startDate+ " to " +  endDate);
                        // The query is rebuilt from the dropdown text, not from bienId, so it
                        // follows the latest selection.
                        String id = dropdown.getText().toString();
                        if (id.equals(getString(R.string.Tous_les_biens))) {
                            showLedger(financeViewModel.watchStatistics(startDate, endDate));
                        } else if (id.startsWith("- ")){
                            // The owner name is everything after the leading "- ". It must match an
                            // existing owner, otherwise bailleur is null and getId() throws.
                            Owner bailleur = bienViewModel.findGroupByName(id.substring(2));
                            Log.d("BilanBienAct","ID du groupe: " + bailleur.getId());
                            List<Property> rentals_from_group = bienViewModel.getRentalsByOwner(bailleur.getId());
                            List<String> ids_selected_rentals = new LinkedList<>();
                            // Owner queries start with "GROUP:" plus the owner id, followed by
                            // that owner's rental references.
                            ids_selected_rentals.add("GROUP:" + bailleur.getId());
                            for (int i_bien = 0; i_bien < rentals_from_group.size(); i_bien++) {
                                ids_selected_rentals.add(rentals_from_group.get(i_bien).getReference());
                            }
                            showLedger(financeViewModel.watchStatisticsForNames(ids_selected_rentals, startDate, endDate));
                        } else {
                            showLedger(financeViewModel.watchStatisticsFor(id, startDate, endDate));
                        }

                        }
                }, mYear, mMonth, mDay);

        final DatePickerDialog datetoPicker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month_int,
                                          int dayOfMonth) {
                        // This logs the previous endDate; the log after the update shows the new
                        // one.
                        Log.d("BilanBienActivity","refresh finance list for bien " + bienId + " from " + startDate+ " to " +  endDate);

                        // affichage de la date et formatage yyyymmdd

                        String month_str = String.valueOf(month_int + 1);
                        if (month_str.length() == 1) {
                            month_str = "0" + month_str;
                        }
                        String day_str = String.valueOf(dayOfMonth);
                        if (day_str.length() == 1) {
                            day_str = "0" + day_str;
                        }

                        // Same yyyymmdd construction as startDate, for example month "12" and day
                        // "31" appended to the year.
                        endDate = Long.parseLong(String.valueOf(year) + month_str + day_str);
                        Log.d("BilanBienActivity","refresh finance list for bien " + bienId + " from " + startDate+ " to " +  endDate);
                        // pour affichage :
                        dateToText.setText(getString(R.string.Jusqu_au) + " : " + DateFormats.buildDateString(sharedPref, day_str, month_str, String.valueOf(year)));


                        // quand la date est changée on actualise la liste

                        String id = dropdown.getText().toString();
                        if (id.equals(getString(R.string.Tous_les_biens))) {
                            showLedger(financeViewModel.watchStatistics(startDate, endDate));
                        } else if (id.startsWith("- ")){
                            Owner bailleur = bienViewModel.findGroupByName(id.substring(2));
                            Log.d("BilanBienAct","ID du groupe: " + bailleur.getId());
                            List<Property> rentals_from_group = bienViewModel.getRentalsByOwner(bailleur.getId());
                            List<String> ids_selected_rentals = new LinkedList<>();
                            ids_selected_rentals.add("GROUP:" + bailleur.getId());
                            for (int i_bien = 0; i_bien < rentals_from_group.size(); i_bien++) {
                                ids_selected_rentals.add(rentals_from_group.get(i_bien).getReference());
                            }
                            showLedger(financeViewModel.watchStatisticsForNames(ids_selected_rentals, startDate, endDate));
                        } else {
                            showLedger(financeViewModel.watchStatisticsFor(id, startDate, endDate));
                        }

                    }
                }, mYear, mMonth, mDay);

        // Tapping either date row opens its picker; the pickers' listeners refresh the list.
        dateFromLayout.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {dateFromPicker.show(); }});
        dateToLayout.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {datetoPicker.show(); }});

        // quand un item du drop down est sélectionné
        dropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The selected entry's text goes through the same routing as in the pickers, with
                // the current date bounds.
                String id = arg0.getItemAtPosition(arg2).toString();
                if (id.equals(getString(R.string.Tous_les_biens))) {
                    showLedger(financeViewModel.watchStatistics(startDate, endDate));
                } else if (id.startsWith("- ")){
                    Owner bailleur = bienViewModel.findGroupByName(id.substring(2));
                    Log.d("BilanBienAct","ID du groupe: " + bailleur.getId());
                    List<Property> rentals_from_group = bienViewModel.getRentalsByOwner(bailleur.getId());
                    List<String> ids_selected_rentals = new LinkedList<>();
                    ids_selected_rentals.add("GROUP:" + bailleur.getId());
                    for (int i_bien = 0; i_bien < rentals_from_group.size(); i_bien++) {
                        ids_selected_rentals.add(rentals_from_group.get(i_bien).getReference());
                    }
                    showLedger(financeViewModel.watchStatisticsForNames(ids_selected_rentals, startDate, endDate));
                } else {
                    showLedger(financeViewModel.watchStatisticsFor(id, startDate, endDate));
                }
            }
        });


        // Drag flags are 0 and swipe flags are LEFT|RIGHT, so rows can only be swiped away in
        // either direction, never reordered.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The position is captured before the dialog so that a refusal can redraw the same
                // row.
                int position = viewHolder.getAdapterPosition();
                final DateDisplay income_to_delete = financeAdapter.getIncome(position);

                // Pop up de confirmation
                new AlertDialog.Builder(BilanBienActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Suppression_du_bien))
                        .setMessage(getString(R.string.Etes_vous_sûr_de_vouloir_supprimer_la_ligne_comptable__))
                        .setNegativeButton(getString(R.string.non), (dialog, whichButton) -> financeAdapter.notifyItemChanged(position))
                        .setOnCancelListener(dialog -> financeAdapter.notifyItemChanged(position))
                        .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // sans montant de dépense : ligne de revenu, sinon ligne de dépense
                                if (income_to_delete.getHeight() == 0.0f) {
                                    // The row's getDay() value is what identifies the record
                                    // passed to either delete call.
                                    financeViewModel.deleteLease(income_to_delete.getDay());
                                } else {
                                    lineViewModel.deleteExpense(income_to_delete.getDay());
                                }
                            }
                        }).show(); // Pop up
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);



    }

     /**
      * The toolbar home button goes through onBackPressed so that the same result is set before
      * finishing.
      */
     @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
