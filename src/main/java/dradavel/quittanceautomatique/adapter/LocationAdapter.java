/*
 * Drives a RecyclerView list of rental contracts, showing one placeholder row when the list is
 * empty and otherwise one card per Contract. LocationViewHolder.bind fills each card with the
 * tenant names, the rent plus charges and the lease period. It also wires the mail, call and
 * options controls to intents, popup menus and dialogs, and which ones it wires depends on whether
 * the lease's end date has passed. The options lead to lease generation (setupLeaseDialog then
 * generateLeaseDocument), end-date entry, tenant-portal links, attestations and deletion, with
 * changes written through the view-model objects given to the constructor. setLocations replaces
 * the list that getItemCount, getItemViewType and onBindViewHolder all read. The context must be
 * an Activity, because many handlers cast it to start activities or inflate dialogs.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import html.converter.HtmlToPdfConverter;
import dradavel.quittanceautomatique.BienActivity;
import dradavel.quittanceautomatique.BienEditActivity;
import dradavel.quittanceautomatique.DocumentEditActivity;
import dradavel.quittanceautomatique.IncreaseRentActivity;
import dradavel.quittanceautomatique.LocationActivity;
import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.PDFRenderActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.RegularisationActivity;
import dradavel.quittanceautomatique.auth.SyncService;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.StringArrayUtils;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * Adapter over a list of Contract objects. It reports view type 0 with a single row for an empty
 * list, and view type 1 for every row otherwise. Most behaviour lives in the inner view holder,
 * whose click handlers capture the Contract being bound.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    /**
     * Owned by the adapter and shared by the counting, typing and binding methods. It starts
     * empty, so the first layout pass shows only the placeholder row until setLocations fills it.
     */
    private List<Contract> locations = new ArrayList<>();
    /**
     * Cast to Activity in many handlers to start activities, start them for a result and inflate
     * dialog layouts, so it must be an Activity.
     */
    Context context;
    /**
     * Here it serves payment lookups for co-tenants in bind, saving the contract in chooseEndDate,
     * deletion by contract id, and the SyncService calls.
     */
    TenantViewModel coTenantDao;
    /**
     * Only passed on to SyncService, both for the full synchronisation and for each tenant update.
     */
    RentalViewModel bienDao;
    /**
     * Used for the full synchronisation and for deleteLeasesForHouse when a tenant is removed.
     */
    LeaseViewModel locationDao;
    /**
     * Receives the deposit Billing that is recorded when the end-date dialog's deposit question is
     * answered yes.
     */
    private ExpenseViewModel transactionDao;
    /**
     * Only handed to SyncService.synchronizeAll before the portal-link dialog opens.
     */
    private OwnerViewModel proprietaireDao;
    private LayoutInflater inflater;

    /**
     * Stores the collaborators and gets the layout inflater once from the context's system
     * service, so that onCreateViewHolder can reuse it for every row.
     */
    public LocationAdapter(Context context, LeaseViewModel locationDao, TenantViewModel coTenantDao, ExpenseViewModel transactionDao, RentalViewModel bienDao, OwnerViewModel proprietaireDao) {
        this.context = context;
        this.locationDao = locationDao;
        this.transactionDao = transactionDao;
        this.coTenantDao = coTenantDao;
        this.bienDao = bienDao;
        this.proprietaireDao = proprietaireDao;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Type 0 inflates the empty-list layout. Type 1 and any other value inflate the contract card.
     * The same holder class wraps both views, but bind is only called for real rows.
     */
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LocationViewHolder viewHolder;

        View itemToDisplay;

        switch(viewType){
            case(0): {
                // empty list placeholder
                itemToDisplay = inflater.inflate(R.layout.layout_recyclerview_empty_locataire, parent, false);
                break;
            }
            case(1): {
                itemToDisplay = inflater.inflate(R.layout.layout_location_item, parent, false);
                break;
            }
            default: {
                itemToDisplay = inflater.inflate(R.layout.layout_location_item, parent, false);
            }
        }

        Log.d("FIAM.Headless", "initiate viewholder "+this.locations.size());
        viewHolder = new LocationViewHolder(itemToDisplay);

        return viewHolder;
    }

    /**
     * Reads the type again so that the placeholder row, which has no backing Contract, is never
     * passed to bind. Calling locations.get(0) on an empty list would throw.
     */
    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType != 0) {
            // only real items are bound, the placeholder has no data
            holder.bind(locations.get(position));
        }
    }

    /**
     * Depends only on whether the list is empty, not on the position: with at least one contract,
     * every position is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.locations.size() == 0){
            return 0;
        }  else {
            return 1;
        }
    }

    /**
     * An empty list still reports one row so the placeholder can show: 0 contracts give 1 row, and
     * 3 contracts give 3 rows.
     */
    @Override
    public int getItemCount() {
        return this.locations.size() == 0 ? 1 : this.locations.size();
    }

    /**
     * The diff is computed before the list is cleared. The callback holds a reference to this same
     * list object, so clearing it first would make the old size read as 0. The updates are then
     * dispatched, and notifyDataSetChanged afterwards rebinds every row as well.
     */
    public void setLocations(List<Contract> locations) {
        Log.d("FIAM.Headless", "Setting data "+locations.size());
        if (this.locations != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new LocationDiffCallback(this.locations, locations));
            this.locations.clear();
            this.locations.addAll(locations);
            diffResult.dispatchUpdatesTo(this);
        }
        else {
            this.locations = locations;
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the card's views once per holder. bind resets the handlers on every call, because a
     * holder is reused for different contracts and different lease states.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder{
        private TextView tenantNameView;
        TextView dateView, optionsView;
        private TextView rentValueView;
        private TextView rentTypeView;
        private CardView cardView;
        private ImageView mailButton, callButton;

        /**
         * Looks up each card view by id a single time so that bind does not repeat the
         * findViewById calls.
         */
        LocationViewHolder(View itemView){
            super(itemView);
            tenantNameView = itemView.findViewById(R.id.tvLocataire);
            dateView = itemView.findViewById(R.id.tvDateStart);
            rentValueView = itemView.findViewById(R.id.tvRentValue);
            rentTypeView = itemView.findViewById(R.id.tvRentType);
            optionsView = itemView.findViewById(R.id.textViewOptions);
            cardView = itemView.findViewById(R.id.cvLocationCard);
            callButton = itemView.findViewById(R.id.ivCall);
            mailButton = itemView.findViewById(R.id.ivMail);
        }

        /**
         * Turns the lease-type dialog into the lease form for the chosen type ("vide" or
         * "meuble"). It hides both choice panels and shows step 2. What bGoTo3 does depends on the
         * property's isActive(): when true it pre-fills step 3 from the last invoice, and
         * otherwise it generates the document at once. bCreateLease always generates with the
         * values currently in the fields. The property is looked up synchronously by name, using
         * location.getStatus().
         */
        final void setupLeaseDialog(AlertDialog dialog, String type, Contract location){
            Property bien = DatabaseApp.getInstance(context).getLeaseDao().findByName(location.getStatus());

            ConstraintLayout layoutType2 = dialog.findViewById(R.id.clStep2);
            ConstraintLayout layoutType3 = dialog.findViewById(R.id.clStep3);
            ConstraintLayout clVide = dialog.findViewById(R.id.clVide);
            ConstraintLayout clMeuble = dialog.findViewById(R.id.clMeuble);
            ConstraintLayout clGarantInfo = dialog.findViewById(R.id.clGarantInfo);
            TextView tvErrorDetail = dialog.findViewById(R.id.tvMessageError);

            EditText etGarantName = dialog.findViewById(R.id.etNomGarant);
            EditText etGarantAddress = dialog.findViewById(R.id.etAdresseGarant);
            EditText etGarantEmail = dialog.findViewById(R.id.etEmailGarant);
            EditText etGarantPhone = dialog.findViewById(R.id.etTelGarant);
            EditText etDernierLoyerDate = dialog.findViewById(R.id.etDernierLoyerDate);
            EditText etDernierRegulDate = dialog.findViewById(R.id.etDernierRegulDate);
            EditText etDernierLoyer = dialog.findViewById(R.id.etDernierLoyer);
            Spinner spDuration = dialog.findViewById(R.id.spDureeBail);
            CheckBox cbClauseResolutoire = dialog.findViewById(R.id.cbClauseResolutoire);
            Button bGoTo3 = dialog.findViewById(R.id.bGoTo3);
            Button bCreateLease = dialog.findViewById(R.id.bCreateLease);

            Log.d("LocationsAdapter", "Usage locaux : "+bien.getNotes());

            // Properties whose notes are missing get a clickable error line. Tapping it opens
            // BienEditActivity with the property's reference so the details can be completed
            // before the lease is produced.
            if (bien.getNotes() == null){
                tvErrorDetail.setText("Cliquez ici pour compléter les informations détaillées du bien.");
                tvErrorDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BienEditActivity.class);
                        intent.putExtra("idBien", bien.getReference());
                        context.startActivity(intent);
                    }
                });
                tvErrorDetail.setVisibility(View.VISIBLE);
            }

            // Shows the guarantor fields only while the clause checkbox is ticked. INVISIBLE keeps
            // their layout space, so the rest of the form does not shift when they are hidden.
            cbClauseResolutoire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (cbClauseResolutoire.isChecked()){
                        clGarantInfo.setVisibility(View.VISIBLE);
                    } else {
                        clGarantInfo.setVisibility(View.INVISIBLE);
                    }

                }
            });

            // Only the furnished type replaces the duration spinner's entries, using
            // dureeBailMeuble. Any other type keeps the entries the spinner already has from its
            // layout.
            if (type == "meuble"){
                ArrayAdapter<CharSequence> listeDuree = ArrayAdapter.createFromResource(context,
                        R.array.dureeBailMeuble, android.R.layout.simple_spinner_item);
                listeDuree.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDuration.setAdapter(listeDuree);
            }

            // Both type choices are hidden, so the user cannot pick a second type while step 2 is
            // showing in the same dialog.
            clVide.setVisibility(View.INVISIBLE);
            clMeuble.setVisibility(View.INVISIBLE);
            layoutType2.setVisibility(View.VISIBLE);

            // An active property gets an extra step where the last rent, its date and the last
            // regularisation date can be entered before generation.
            if (bien.isActive()){

                bGoTo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The invoice is loaded with the contract's id and is used only to
                        // pre-fill the form. A null result leaves the fields as they are.
                        Invoice invoiceToFill = DatabaseApp.getInstance(context).getQuittanceDao().loadById(location.getId());
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                        // The date picker opens on today's date. Calendar months are zero-based,
                        // and DatePickerDialog expects them that way.
                        final Calendar c = Calendar.getInstance();
                        int mYear, mMonth, mDay;
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Pads the month and day to two digits. Month index 2 becomes "3"
                                // and then "03", and day 5 becomes "05", before buildDateString
                                // formats them according to the preferences.
                                String monthString = String.valueOf(month+1);
                                if (monthString.length() == 1){
                                    monthString = '0'+monthString;
                                }

                                String dayOfMonthString = String.valueOf(dayOfMonth);
                                if (dayOfMonthString.length() == 1){
                                    dayOfMonthString = '0'+dayOfMonthString;
                                }

                                etDernierLoyerDate.setText(DateFormats.buildDateString(prefs, dayOfMonthString, monthString, String.valueOf(year)));
                            }
                        }, mYear, mMonth, mDay);
                        // The last-rent date field only opens the picker once bGoTo3 has been
                        // pressed, because this listener is attached inside that handler.
                        etDernierLoyerDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("LocationAdapter", "datePickerOpen");
                                pickerDialog.show();
                            }
                        });

                        // With an invoice, the last rent is set to its subtotal and the
                        // regularisation date to the contract's start date. The last-rent date is
                        // filled only when getDateValidated() is not 0, so an unvalidated invoice
                        // leaves that field untouched.
                        if (invoiceToFill != null){
                            etDernierLoyer.setText(FloatHelper.formatAmount(Float.valueOf(invoiceToFill.getSubtotal())));
                            if (invoiceToFill.getDateValidated() != 0){
                                etDernierLoyerDate.setText(DateFormats.formatDateNumber(prefs, invoiceToFill.getDateValidated()));
                            }
                            etDernierRegulDate.setText(location.formatStartDate(prefs));

                        }

                        // Swaps the visible step from 2 to 3 inside the same dialog, so no new
                        // window is created.
                        layoutType2.setVisibility(View.INVISIBLE);
                        layoutType3.setVisibility(View.VISIBLE);
                    }});
            } else {
                // Without the active flag, bGoTo3 skips step 3 and generates the lease straight
                // away. The last-rent and regularisation fields then pass whatever text they hold.
                final View.OnClickListener goTo3 = new View.OnClickListener() {
                    public void onClick(View v) {
                        tvErrorDetail.setText(R.string.Generation_en_cours____);
                        tvErrorDetail.setVisibility(View.VISIBLE);

                        // The duration is the spinner's selected item as text. isRenewed receives
                        // the clause checkbox state.
                        generateLeaseDocument(context, location, type, spDuration.getSelectedItem().toString(), cbClauseResolutoire.isChecked(), etGarantName.getText().toString(),
                            etGarantAddress.getText().toString(), etGarantEmail.getText().toString(), etGarantPhone.getText().toString(), etDernierLoyer.getText().toString(),
                                    etDernierLoyerDate.getText().toString(), etDernierRegulDate.getText().toString());

                    }};

                bGoTo3.setOnClickListener(goTo3);
            }

            // The final step's button builds the lease from the current field values, exactly as
            // the inactive-property path of bGoTo3 does.
            bCreateLease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Looks up the same tvMessageError view as tvErrorDetail, so the progress text
                    // replaces any error message that was shown.
                    TextView tvMessageError = dialog.findViewById(R.id.tvMessageError);
                    tvMessageError.setText(R.string.Generation_en_cours____);
                    tvMessageError.setVisibility(View.VISIBLE);

                    generateLeaseDocument(context, location, type, spDuration.getSelectedItem().toString(), cbClauseResolutoire.isChecked(),
                            etGarantName.getText().toString(), etGarantAddress.getText().toString(), etGarantEmail.getText().toString(),
                            etGarantPhone.getText().toString(), etDernierLoyer.getText().toString(), etDernierLoyerDate.getText().toString(), etDernierRegulDate.getText().toString());

                }
            });
        }

        /**
         * Loads the raw HTML template that matches the type, fills it through
         * PdfHelper.fillLeaseTemplate, and hands the HTML to HtmlToPdfConverter. The converter
         * receives the target file plus two intents: one for DocumentEditActivity and one for
         * BienActivity. If the type matches neither template or reading fails, leaseTemplate stays
         * null and is still passed on.
         */
        private void generateLeaseDocument(Context context, Contract location, String type, String duration, boolean isRenewed,
                                           String garantName, String garantAddress, String garantEmail,
                                           String garantPhone, String lastRent, String lastRentDate, String regul){
            File file;
            HtmlToPdfConverter pdfHelper = HtmlToPdfConverter.getInstance();
            // Every generation writes to the same cache path, so a new lease replaces the previous
            // temporary file.
            String fileName = context.getCacheDir()+"/pdf/"+"temp.pdf";
            File pdfDirectory = new File(context.getCacheDir()+"/pdf/");
            // The pdf sub-directory of the cache is created on demand, because the converter
            // writes directly to a file inside it.
            if (!pdfDirectory.exists()){
                pdfDirectory.mkdirs();
            }

            file = new File(fileName);
            String leaseTemplate = null;

            try {
                // "vide" is tested first, so a type string that contains both substrings uses the
                // unfurnished template.
                if (type.contains("vide")){
                    InputStream ins = context.getResources().openRawResource(R.raw.contrat_bail);
                    leaseTemplate = StringArrayUtils.readText(ins);
                } else if (type.contains("meuble")){
                    InputStream ins = context.getResources().openRawResource(R.raw.contrat_bail_meuble);
                    leaseTemplate = StringArrayUtils.readText(ins);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the last rent is formatted with the currency here. The dates and the guarantor
            // fields go in as raw text.
            String leaseWithData =  PdfHelper.fillLeaseTemplate(leaseTemplate, location, context, duration, isRenewed, garantName,
                    garantAddress, garantEmail, garantPhone, FloatHelper.formatStringWithCurrency(lastRent, context), lastRentDate, regul);

            // The editor receives the property id (location.getStatus()), the path of the
            // temporary PDF and the main tenant's name.
            Intent nextPageIntent = new Intent(context, DocumentEditActivity.class);
            nextPageIntent.putExtra("idBien", location.getStatus());
            nextPageIntent.putExtra("bail", fileName);
            nextPageIntent.putExtra("locataire", location.getName());

            // The second intent targets BienActivity with fragment_value "3" and the same property
            // id.
            Intent parentActivity = new Intent(context, BienActivity.class);
            parentActivity.putExtra("fragment_value", "3");
            parentActivity.putExtra("idBien", location.getStatus());

            pdfHelper.convert(context, leaseWithData, file, nextPageIntent, parentActivity);
            Log.d("DocumentEditActivity", "try to open document "+new File(fileName).getAbsolutePath());

        }

        /**
         * Opens a date picker set to today and stores the chosen date as the contract's end date.
         * It then refreshes the card's date text and asks whether the deposit is returned.
         */
        final void chooseEndDate(Contract location, TextView dateView){
            final Calendar c = Calendar.getInstance();
            int mYear, mMonth, mDay;
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    String monthString = String.valueOf(month+1);
                    if (monthString.length() == 1){
                        monthString = '0'+monthString;
                    }

                    String dayOfMonthString = String.valueOf(dayOfMonth);
                    if (dayOfMonthString.length() == 1){
                        dayOfMonthString = '0'+dayOfMonthString;
                    }

                    // Builds the yyyyMMdd number, for example year yyyy, month index 10 and day 9
                    // give yyyy + "11" + "09". The eight-digit result is the length that bind
                    // tests to decide whether a lease has an end date.
                    String dateString = String.valueOf(year)+monthString+dayOfMonthString;
                    location.setEndDate(Long.parseLong(dateString));
                    // The contract is saved before the deposit question is asked, so the end date
                    // is kept whichever answer is given.
                    coTenantDao.saveTenant(location);

                    // The date format here comes from MainActivity's static preferences, whereas
                    // bind uses the default shared preferences.
                    final SimpleDateFormat sdf = DateFormats.getDateFormat(MainActivity.sharedPreferences);

                    // The range text is built from literal words here, while bind builds the same
                    // range from string resources.
                    dateView.setText("Du "+sdf.format(location.getStartCalendar().getTime())+" au "+sdf.format(location.getEndCalendar().getTime()));

                    // ask whether the deposit is returned to the tenant
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(context.getString(R.string.Caution))
                            .setMessage(context.getString(R.string.Confirmez_vous_la_restitution_de_la_caution_au_locataire__))
                            .setNegativeButton(context.getString(R.string.non), null)
                            .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Answering yes records a Billing built from the property id,
                                    // the new end date and location.getCaution(). Answering no
                                    // records nothing.
                                    Billing payment = new Billing(location.getStatus(), context.getString(R.string.Caution), location.getEndCalendar(), "caution", location.getCaution(), "Propriétaire", 0L);
                                    transactionDao.saveExpense(payment);
                                }
                            })
                            .show();
                }
            }, mYear, mMonth, mDay).show();
        }

        /**
         * Builds the hosting attestation PDF first. The send step then either shares that file or
         * opens the viewer, depending on the "visualisation" preference.
         */
        final void generateHostingAttestation(Contract location){
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            PdfHelper.generateAttestationHebergement(location, context);

            // Both steps run on the calling thread, so the PDF must already exist when
            // sendHostingAttestation shares it by file name.
            sendHostingAttestation(context, location, sharedPreferences);
        }

        /**
         * Runs a full SyncService synchronisation, then shows a dialog with the tenant's portal
         * link. The token comes from the contract's note, or from fresh random bytes when the note
         * is null. SyncService.updateTenant receives the link TextView, and the open and share
         * handlers read whatever text that view holds when they are clicked.
         */
        final void showLinkDialog(final Contract location) {
            SyncService syncService = new SyncService(context);
            syncService.synchronizeAll(proprietaireDao, coTenantDao, bienDao, locationDao);

            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View alertDialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.alertdialog_create_link, null);

            dialog.setView(alertDialogView);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    final TextView generatedLink = (TextView) dialog.findViewById(R.id.tvLink);
                    final TextView renewLink = (TextView) dialog.findViewById(R.id.tvRenew);
                    final String token;
                    generatedLink.setText("Génération en cours...");

                    // A new token is 20 SecureRandom bytes encoded as URL-safe Base64 without
                    // padding, which gives 27 characters. trim() removes the trailing newline the
                    // encoder appends, since NO_WRAP is not set.
                    if (location.getNote() == null) {
                        SecureRandom random = new SecureRandom();
                        byte bytes[] = new byte[20];
                        random.nextBytes(bytes);
                        token = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.URL_SAFE).trim().replaceAll("\n ", "");

                    } else {
                        // An existing note is reused as the token, so reopening the dialog keeps
                        // the same link unless it is renewed.
                        token = location.getNote();
                    }

                    // The TextView shows "Génération en cours..." until something changes it. The
                    // link read by the open and share handlers is that text.
                    syncService.updateTenant(coTenantDao, bienDao, location, token, generatedLink);

                    // Renewing always makes a new random token, even when the contract already has
                    // a note, and sends it through the same update call.
                    renewLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            generatedLink.setText("Génération en cours...");
                            SecureRandom random = new SecureRandom();
                            byte bytes[] = new byte[20];
                            random.nextBytes(bytes);
                            String token = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.URL_SAFE).trim().replaceAll("\n ", "");

                            syncService.updateTenant(coTenantDao, bienDao, location, token, generatedLink);
                        }
                    });

                    // Parses the link text as it stands when clicked. If no activity can open it,
                    // the exception is caught and only a log line is written.
                    generatedLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(
                                    Uri.parse(generatedLink.getText().toString()));
                            try {
                                context.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                Log.d("LocationAdapter", "No activity to open link");
                            }
                        }
                    });

                    Button cancel = (Button) dialog.findViewById(R.id.bCancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The message embeds the link text as it is when Share is pressed. If
                    // generation has not finished, that text is still the progress message.
                    Button share = (Button) dialog.findViewById(R.id.bShare);
                    share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String message = "Bonjour,\n" +
                                    "Voici le lien pour accéder à votre portail locataire vous permettant de télécharger vos quittances de loyer : " + generatedLink.getText().toString() +
                                    "\n" +
                                    "\n" +
                                    "Cordialement,";
                            // The share intent addresses every comma-separated entry of
                            // location.getEmail().
                            String postalCodes[] = location.getEmail().split(",");
                            // The share chooser is started for a result with request code 1, and
                            // the dialog is dismissed right after it is launched.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.Acces_a_votre_portail_locataire));
                            sendIntent.putExtra(Intent.EXTRA_EMAIL, postalCodes);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                            ((Activity)context).startActivityForResult(Intent.createChooser(sendIntent, "Envoyer le fichier"), 1);
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        }

        /**
         * Fills the card for one contract: the names, rent and dates. It sets the mail and call
         * handlers according to whether co-tenants exist, and the options and card handlers
         * according to whether the end date has passed. A null contract leaves the recycled views
         * and handlers unchanged.
         */
        void bind(final Contract location) {
            Log.d("Locations", "Binding locations");
                if (location != null) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                // The Payment records for this contract id act as the co-tenant list here.
                // getReference() gives a name, getEmail() an address and getNote() a phone number.
                final List <Payment> tenants = coTenantDao.getPaymentsForTenant(location.getId());

                // The main tenant comes first, then one line per co-tenant, so two co-tenants
                // produce three lines in the name view.
                if (tenants.size() > 0){
                    String names = location.getName();
                    for (int i = 0 ; i < tenants.size() ; i++){
                        names = names + "\n" + tenants.get(i).getReference();
                    }
                    tenantNameView.setText(names);
                } else {
                    tenantNameView.setText(location.getName());
                }

                dateView.setText(context.getString(R.string.debut_du_bail)+" "+location.getStartDate());

                // The secondary line shows only the charges, wrapped in parentheses after the
                // "dont" prefix.
                String onlyChargesInfo = context.getString(R.string.dont) + " " + FloatHelper.formatStringWithCurrency(location.getCharges(), context) + context.getString(R.string.de_provisions_de_charges);
                rentTypeView.setText("("+onlyChargesInfo + ")");
                // The headline amount is rent plus charges. If the two fields parse to 500 and 50,
                // the card shows 550 formatted with the currency.
                float rentAmount = FloatHelper.parseAmount(location.getLoyer());
                float chargesAmount = FloatHelper.parseAmount(location.getCharges());
                rentValueView.setText(FloatHelper.formatCurrencyAmount(rentAmount+chargesAmount, context));

                final SimpleDateFormat sdf = DateFormats.getDateFormat(sharedPreferences);

                // An end date whose decimal form has eight digits is shown as a start-to-end
                // range. An unset end date of 0 has length 1 and falls to the other branch.
                if (String.valueOf(location.getEndDate()).length() == 8) {
                    dateView.setText(context.getString(R.string.Du)+" "+sdf.format(location.getStartCalendar().getTime())+" "+context.getString(R.string.au)+" "+sdf.format(location.getEndCalendar().getTime()));
                } else {
                    // Today and the start date are compared as yyyyMMdd numbers. Both have a fixed
                    // width, so numeric order matches calendar order.
                    Calendar myCalendar = Calendar.getInstance();
                    String dateTodayString = new SimpleDateFormat("yyyyMMdd").format(myCalendar.getTime());
                    // A start date after today reads "from" the start date, and any other start
                    // date reads "since" it.
                    if(location.getStartDate() > Long.parseLong(dateTodayString)) {
                        dateView.setText(context.getString(R.string.A_partir_du__) + " " + sdf.format(location.getStartCalendar().getTime()));
                    } else {
                        dateView.setText(context.getString(R.string.depuis_le) + " " + sdf.format(location.getStartCalendar().getTime()));
                    }
                }

                // Today's number is computed again for the past-lease test further down, because
                // the earlier value is local to the else branch.
                Calendar myCalendar = Calendar.getInstance();
                String dateTodayString = new SimpleDateFormat("yyyyMMdd").format(myCalendar.getTime());

                // With co-tenants, the mail and call buttons open popup menus instead of acting at
                // once. The group ids are 0 for the main tenant, i+1 for co-tenant i, and, in the
                // mail menu only, tenants.size()+1 for everyone. Two co-tenants give groups 0, 1,
                // 2 and 3.
                if(tenants.size() > 0) {

                    /* display others icons and map to every tenant */

                    mailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu pmc = new PopupMenu(context, mailButton);

                            pmc.getMenu().add(0, 0, 0, context.getString(R.string.Envoyer_à) + " " + location.getName());

                            for (int i = 0 ; i < tenants.size(); i++){
                                pmc.getMenu().add(i+1, 0, 0, context.getString(R.string.Envoyer_à) + " " + tenants.get(i).getReference());
                            }

                            pmc.getMenu().add(tenants.size()+1, 0, 0, context.getString(R.string.Envoyer_à) + " " + context.getString(R.string.Tous));


                            // An empty menu resource is inflated into the same menu. The items
                            // added above stay in place.
                            pmc.getMenuInflater().inflate(R.menu.menu_empty, pmc.getMenu());
                            pmc.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item){
                                    // Items are told apart by group id only, because every item is
                                    // added with item id 0.
                                    if (item.getGroupId() == 0) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/html");
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{location.getEmail()});
                                        ((Activity)context).startActivity(Intent.createChooser(intent, context.getString(R.string.Envoyer_un_email_au_locataire)));
                                    } else if (item.getGroupId() == tenants.size()+1){
                                        // The main tenant's email field and each co-tenant's email
                                        // are joined with commas and then split, so any
                                        // comma-separated list already in the main field is also
                                        // expanded into separate recipients.
                                        String emailsAddresses = location.getEmail();
                                        for (int  i = 0; i < tenants.size(); i++){
                                            emailsAddresses = emailsAddresses + "," + tenants.get(i).getEmail();
                                        }
                                        String postalCodes[] = emailsAddresses.split(",");
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/html");
                                        intent.putExtra(Intent.EXTRA_EMAIL, postalCodes);
                                        ((Activity)context).startActivity(Intent.createChooser(intent, context.getString(R.string.Envoyer_un_email_au_locataire)));
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/html");
                                        // A group id of i+1 maps back to co-tenant index i.
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{tenants.get(item.getGroupId()-1).getEmail()});
                                        ((Activity)context).startActivity(Intent.createChooser(intent, context.getString(R.string.Envoyer_un_email_au_locataire)));
                                    }
                                    return false;
                                }
                            });

                            pmc.show();

                        }
                    });
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu pmc = new PopupMenu(context, callButton);

                            // The call menu has no "everyone" entry, so its group ids run from 0
                            // to tenants.size().
                            pmc.getMenu().add(0, 0, 0, context.getString(R.string.Appeler) + " " + location.getName());

                            for (int i = 0 ; i < tenants.size(); i++){
                                pmc.getMenu().add(i+1, 0, 0, context.getString(R.string.Appeler) + " " + tenants.get(i).getReference());
                            }

                            pmc.getMenuInflater().inflate(R.menu.menu_empty, pmc.getMenu());
                            pmc.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    if (menuItem.getGroupId() == 0) {
                                        String phone = "tel:" + location.getPhone().trim();
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(phone));
                                        ((Activity)context).startActivity(intent);
                                    } else {
                                        // A co-tenant's phone number comes from the payment
                                        // record's note, trimmed before the tel: prefix is added.
                                        String phone = "tel:" + tenants.get(menuItem.getGroupId()-1).getNote().trim();
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(phone));
                                        ((Activity)context).startActivity(intent);
                                    }

                                    return false;
                                }
                            });

                            pmc.show();
                        }
                    });

                } else {
                    // Without co-tenants, both buttons act at once on the main tenant's email and
                    // phone.
                    mailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/html");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{location.getEmail()});
                            ((Activity)context).startActivity(Intent.createChooser(intent, context.getString(R.string.Envoyer_un_email_au_locataire)));
                        }
                    });
                    callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = "tel:"+ location.getPhone().trim();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(phone));
                            ((Activity)context).startActivity(intent);
                        }});
                }



                // A lease counts as past when its end date is set and falls on or before today. A
                // lease ending today is therefore already treated as past.
                if (location.getEndDate() != 0 && location.getEndDate()  <= Long.parseLong(dateTodayString)) {
                    // location passée

                    if (Locale.getDefault().getDisplayLanguage().contains("En")) {
                        // deactivate in English
                        optionsView.setVisibility(View.INVISIBLE);
                    } else {

                        // The archived-lease menu offers only the end-of-lease notice and
                        // deletion.
                        optionsView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                PopupMenu pm = new PopupMenu(context, optionsView);
                                pm.inflate(R.menu.options_menu_location_archived_item);

                                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case (R.id.attestationFinBail): {

                                                // When shouldShowAds is true, the user gets a
                                                // subscription prompt instead of the document.
                                                // Answering yes opens MainActivity with fragment
                                                // "abonnement".
                                                if (SubscriptionManager.shouldShowAds(context)) {

                                                    new AlertDialog.Builder(context)
                                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                                            .setTitle(context.getString(R.string.Réservé_aux_abonnés))
                                                            .setMessage(context.getString(R.string.La_fonction_de_sauvegarde_en_ligne_est_réservée_aux_abonnés__Souhaitez_vous_vous_abonner_afin_de_profiter_de_cette_fonctionnalité__))
                                                            .setNegativeButton(context.getString(R.string.non), null)
                                                            .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                                                public void onClick(DialogInterface arg0, int arg1) {
                                                                    Intent intent = new Intent(context, MainActivity.class);
                                                                    intent.putExtra("fragment", "abonnement");

                                                                    ((Activity) context).startActivity(intent);
                                                                }

                                                            })
                                                            .show();
                                                } else {
                                                    // The notice PDF is generated before
                                                    // sendLeaseEndAttestation, which either shares it or
                                                    // opens it in the viewer with document type 3.
                                                    PdfHelper.generateAvisFinBail(location, context);
                                                    sendLeaseEndAttestation(context, location, 3, sharedPreferences);
                                                }
                                                break;

                                            }
                                            case (R.id.deleteLocation): {

                                                // Confirming deletes the leases and then the
                                                // tenants, both by this contract's id. Answering no
                                                // does nothing.
                                                new AlertDialog.Builder(context)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setTitle(context.getString(R.string.Supprimer_le_locataire))
                                                        .setMessage(context.getString(R.string.Voulez_vous_supprimer_le_locataire_ainsi_que_tous_les_revenus_associés__))
                                                        .setNegativeButton(context.getString(R.string.non), null)
                                                        .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                locationDao.deleteLeasesForHouse(location.getId());

                                                                // delete the tenants
                                                                coTenantDao.deleteTenant(location.getId());
                                                            }
                                                        })
                                                        .show();
                                                break;
                                            }

                                        }

                                        // Returning false reports the menu click as not consumed.
                                        // The work has already been done in the switch above.
                                        return false;
                                    }
                                });

                                pm.show();

                            }
                        });
                    }


                    // The card opens the contract details only for past leases. The id is sent as
                    // a string, with request code 1.
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LocationActivity.class);

                            intent.putExtra("idLocation", String.valueOf(location.getId()));

                            ((Activity)context).startActivityForResult(intent, 1);

                        }
                    });
                }

                else {

                        // A holder recycled from a past lease may have a hidden options view and a
                        // card listener. Both are reset here so that an active lease shows the
                        // options and has no card tap.
                        optionsView.setVisibility(View.VISIBLE);
                        cardView.setOnClickListener(null);
                        optionsView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Log.d("Locations", "popup menu");
                                PopupMenu pm = new PopupMenu(context, optionsView);

                                // The menu variant is chosen by the locale: country FR first, then
                                // an English display language, and any other locale gets the _fr
                                // menu.
                                if (Locale.getDefault().getCountry().toUpperCase().equals("FR")) {
                                    pm.inflate(R.menu.options_menu_location_item);

                                } else {
                                    if (Locale.getDefault().getDisplayLanguage().contains("En")) {
                                        pm.inflate(R.menu.options_menu_location_item_en);
                                    } else {
                                        pm.inflate(R.menu.options_menu_location_item_fr);
                                    }

                                }


                                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case (R.id.detailLocation): {
                                                Intent intent = new Intent(context, LocationActivity.class);

                                                intent.putExtra("idLocation", String.valueOf(location.getId()));

                                                ((Activity)context).startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case (R.id.generateLease): {

                                                // This dialog first offers the two lease types.
                                                // setupLeaseDialog then reuses the same dialog for
                                                // the following steps, so no second window opens.
                                                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                                View alertDialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.alertdialog_type_bail, null);

                                                dialog.setView(alertDialogView);
                                                // The option panels can only be found after the
                                                // dialog is shown, so their listeners are attached
                                                // in onShow.
                                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                    @Override
                                                    public void onShow(final DialogInterface dialogInterface) {

                                                        ConstraintLayout optionVide = (ConstraintLayout) dialog.findViewById(R.id.clVide);
                                                        optionVide.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                setupLeaseDialog(dialog, "vide", location);
                                                            }
                                                        });
                                                        ConstraintLayout optionMeuble = (ConstraintLayout) dialog.findViewById(R.id.clMeuble);
                                                        optionMeuble.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                setupLeaseDialog(dialog, "meuble", location);
                                                            }
                                                        });
                                                        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
                                                        tvCancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                    }
                                                });

                                                dialog.show();

                                                break;
                                            }

                                            case (R.id.generateAttestationHerberg): {
                                                generateHostingAttestation(location);

                                                break;
                                            }

                                            case (R.id.tenantPortalLink): {
                                                // Non-subscribers get a prompt whose positive button
                                                // opens the subscription screen. The negative button
                                                // does nothing beyond the dismissal AlertDialog
                                                // performs itself.
                                                if (SubscriptionManager.shouldShowAds(context)) {


                                                    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    View alertDialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.alertdialog_abonnement_necessaire, null);

                                                    dialog.setView(alertDialogView);

                                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Plus_d_infos),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    Intent intent = new Intent(context, MainActivity.class);
                                                                    intent.putExtra("fragment", "abonnement");

                                                                    context.startActivity(intent);
                                                                }
                                                            });

                                                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Pas_maintenant),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            });

                                                    dialog.show();
                                                } else {
                                                    // Subscribers go straight to the link dialog, which
                                                    // starts a full synchronisation before it appears.
                                                    showLinkDialog(location);
                                                }
                                                break;
                                            }

                                            // Both the contract id and the property id are sent as
                                            // strings, with request code 1.
                                            case (R.id.generateRegularisation): {
                                                Intent intent = new Intent(context, RegularisationActivity.class);

                                                intent.putExtra("locationId", String.valueOf(location.getId()));
                                                intent.putExtra("bienId", String.valueOf(location.getStatus()));

                                                ((Activity)context).startActivityForResult(intent, 1);

                                                break;

                                            }

                                            case (R.id.increaseRent): {
                                                Intent intent = new Intent(context, IncreaseRentActivity.class);
                                                intent.putExtra("idLocation", String.valueOf(location.getId()));
                                                // Unlike the regularisation intent, the property id
                                                // goes in here exactly as getStatus() returns it.
                                                intent.putExtra("idBien", location.getStatus());
                                                ((Activity)context).startActivityForResult(intent, 1);
                                                break;
                                            }

                                            case (R.id.setEndDate): {
                                                // Passes this holder's date view, so the range shown
                                                // on the card updates as soon as a date is picked.
                                                chooseEndDate(location, dateView);

                                                break;

                                            }

                                            // Same confirmation and deletion steps as in the
                                            // archived-lease menu.
                                            case (R.id.deleteLocation): {


                                                new AlertDialog.Builder(context)
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setTitle(context.getString(R.string.Supprimer_le_locataire))
                                                        .setMessage(context.getString(R.string.Voulez_vous_supprimer_le_locataire_ainsi_que_tous_les_revenus_associés__))
                                                        .setNegativeButton(context.getString(R.string.non), null)
                                                        .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface arg0, int arg1) {
                                                                locationDao.deleteLeasesForHouse(location.getId());

                                                                // delete the tenants
                                                                coTenantDao.deleteTenant(location.getId());
                                                            }
                                                        })
                                                        .show();

                                                break;
                                            }

                                        }

                                        return false;
                                    }
                                });

                                pm.show();

                            }
                        });


                    }
                }
        }
    }

    /**
     * Lets DiffUtil match contracts between the old and new lists. The same contract is recognised
     * by comparing getId() with ==, and unchanged contents by equals().
     */
    class LocationDiffCallback extends DiffUtil.Callback {

        private final List<Contract> oldList;
        private final List<Contract> newList;

        public LocationDiffCallback(List<Contract> oldList, List<Contract> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }


        /**
         * Items are the same contract when their getId() values compare equal with ==.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

            Contract oldEmployee = oldList.get(oldItemPosition);
            Contract newEmployee = newList.get(newItemPosition);

            return oldEmployee.getId() == newEmployee.getId();
        }


        /**
         * Decides whether a matched row needs rebinding, using Contract.equals().
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            Contract oldEmployee = oldList.get(oldItemPosition);
            Contract newEmployee = newList.get(newItemPosition);

            return oldEmployee.equals(newEmployee);
        }
    }

    /**
     * Shares or displays the end-of-lease notice. The message is signed with the
     * "proprietaireName" preference, or "unknown" when it is not set. When "visualisation" is
     * false, which is also the default, the PDF is shared by file name to the contract's
     * comma-separated recipients. Otherwise PDFRenderActivity is started with documentType and the
     * contract id.
     */
    final void sendLeaseEndAttestation(Context context, Contract location, int documentType, SharedPreferences sharedPreferences){
        String message = "Bonjour, \n" +
                "Veuillez trouver ci-joint l'attestation de fin de bail.\n" +
                "\n" +
                "Cordialement,\n " + sharedPreferences.getString("proprietaireName", "unknown");
        // Splitting on commas turns the stored email field into the recipient array. A field with
        // no comma gives one recipient.
        String postalCodes[] = location.getEmail().split(",");

        if (!sharedPreferences.getBoolean("visualisation", false)) {
            PdfHelper.sharePdf(context, message, "Attestation de fin de bail", postalCodes, "attestation_fin_bail.pdf");
        } else {
            Intent intent2 = new Intent(context, PDFRenderActivity.class);
            intent2.putExtra("type", documentType);
            intent2.putExtra("locationId", location.getId());
            ((Activity)context).startActivityForResult(intent2, 1);
        }
    }

    /**
     * Works like sendLeaseEndAttestation but for the hosting attestation. It has its own subject
     * and file name, and always passes document type 5 to the viewer.
     */
    private void sendHostingAttestation(Context context, Contract location, SharedPreferences sharedPreferences){
        String message = "Bonjour, \n" +
                "Veuillez trouver ci-joint l'attestation d'hébergement.\n" +
                "\n" +
                "Cordialement,\n " + sharedPreferences.getString("proprietaireName", "unknown");
        // As for the end-of-lease notice, every comma-separated entry of the email field becomes
        // one recipient.
        String postalCodes[] = location.getEmail().split(",");

        if (!sharedPreferences.getBoolean("visualisation", false)) {
            PdfHelper.sharePdf(context, message, "Attestation d'hébergement", postalCodes, "attestation_hebergement.pdf");
        } else {
            Intent intent2 = new Intent(context, PDFRenderActivity.class);
            intent2.putExtra("type", 5);
            intent2.putExtra("locationId", location.getId());
            ((Activity)context).startActivityForResult(intent2, 1);
        }
    }
}
