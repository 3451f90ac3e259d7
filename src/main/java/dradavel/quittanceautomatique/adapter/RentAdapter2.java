/*
 * Shows receipts in a RecyclerView and binds each row's status icon, period, amount and remaining
 * balance, loading that period's billing entries from the repositories. Taps on a row open
 * confirmation dialogs, option popups and validation dialogs, which are handled by the small
 * listener classes in this package. Those classes read this adapter's package-visible context,
 * preferences and rentRepository. A due date of 0 is the unpaid test used throughout, and it
 * decides both the row's look and which dialog opens. sendReceipt is the single exit for
 * generating or sharing documents, and the context must be an Activity because it is cast when
 * starting activities.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.PDFRenderActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.ReceiptFileNamer;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Receipt2;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class RentAdapter2 extends RecyclerView.Adapter<RentAdapter2.RentViewHolder> {

    /**
     * Inflater taken from the context's system service in the constructor and used for row
     * layouts.
     */
    private LayoutInflater inflater;
    /**
     * The list that backs the rows. setData updates this same list object in place instead of
     * replacing it.
     */
    private List<Receipt2> items = new ArrayList<>();
    /**
     * Default shared preferences, read for the date format, the "quittanceDetail" and
     * "visualisation" flags and the owner's name.
     */
    SharedPreferences preferences;

    private TenantViewModel contractRepository;

    private ExpenseViewModel paymentRepository;

    /**
     * Lease repository used by rows, dialogs and listener classes to validate, look up and delete
     * receipts.
     */
    LeaseViewModel rentRepository;
    /**
     * Used as an Activity in several places through casts, so this adapter must be built with an
     * Activity context.
     */
    Context context;

    public RentAdapter2(Context context, LeaseViewModel rentRepository, ExpenseViewModel paymentRepository, TenantViewModel contractRepository ) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rentRepository = rentRepository;
        this.paymentRepository = paymentRepository;
        this.contractRepository = contractRepository;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SubscriptionManager.shouldShowAds(context);



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.layout_loyer_item, parent, false);
        RentViewHolder rvh = new RentViewHolder(layout);

        return rvh;
    }

    /*
     * Shows validation dialog for the selected rent
     *
     * @param item rent selected
     */
   final void showValidationDialog(final Receipt2 item, final ArrayList payments) {

        // Chooses between three dialogs. An unpaid receipt whose note holds the regularisation
        // string gets a simple confirmation dialog. Any other unpaid receipt gets the partial or
        // complete payment dialog. A paid receipt, with a non-zero due date, skips validation and
        // only offers to send the quittance.
        if(item.getDueDate() == 0){
            if (item.getNote().contains(context.getString(R.string.regularisation))) {

                // The regularisation dialog inflates the same validation layout and hides the
                // parts it does not use.
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alertdialog_validation_loyer, null);
                dialog.setView(dialogLayout);



                // Clicking validate will generate quittance
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirmer), new ConfirmPaymentListener(this, dialog, item));
                // Clicking cancel close the dialog
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The dialog's views are found in onShow because an AlertDialog builds its content
                // only when it is shown, so findViewById before show() would return nothing.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        final LinearLayoutCompat switcher = dialog.findViewById(R.id.switcher);
                        final TextView restduTitle = dialog.findViewById(R.id.resteDuTitle);
                        final EditText restduValue = dialog.findViewById(R.id.resteDuValue);

                        // A regularisation has no remaining balance to enter, so the remaining-due
                        // row and the partial/complete switcher are hidden.
                        restduTitle.setVisibility(View.GONE);
                        restduValue.setVisibility(View.GONE);
                        switcher.setVisibility(View.GONE);

                        /**************************************************
                         *   DateField
                         *************************************************/

                        // Initiate datePicker dialog
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                        // The picker opens on today's date, and each picked date replaces the text
                        // of the date field.
                        final DatePickerDialog dp = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // Increment month because it is 0 based

                                String month = String.valueOf(monthOfYear + 1);
                                // Month and day are padded to two digits, so picker month index 2
                                // becomes "3" and then "03" before buildDateString puts the parts
                                // in the preferred order.
                                month = (month.length() == 1) ? "0" + month : month;
                                String newDay = String.valueOf(dayOfMonth);
                                newDay = (newDay.length() == 1) ? "0" + newDay : newDay;
                                String newYear = String.valueOf(year);

                                EditText dueDate = dialog.findViewById(R.id.date);
                                dueDate.setText(DateFormats.buildDateString(preferences,newDay,month,newYear));
                            }
                        }, mYear, mMonth, mDay);

                        // Display datePicker when clicking on field
                        EditText startDate = dialog.findViewById(R.id.date);
                        startDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dp.show();
                            }
                        });

                        // The comment, payment-type label and payment-mode spinner appear only
                        // when the "quittanceDetail" preference is on, and it defaults to off.
                        if (!preferences.getBoolean("quittanceDetail", false)) {
                            EditText etCommentaires = dialog.findViewById(R.id.etCommentaires);
                            TextView tvType = dialog.findViewById(R.id.tvType);
                            Spinner spModePaiement = dialog.findViewById(R.id.spModePaiement);

                            etCommentaires.setVisibility(View.GONE);
                            spModePaiement.setVisibility(View.GONE);
                            tvType.setVisibility(View.GONE);
                        }

                        // A non-zero deposit splits the amount between two parties. With rent 500,
                        // charges 50 and deposit 200, the first party is shown 200 and the tenant
                        // 500 + 50 − 200 = 350.
                        if(item.getDeposit() != 0) {
                            TextView organismeTitle = dialog.findViewById(R.id.organismeTitle);
                            EditText organismeValue = dialog.findViewById(R.id.organismeValue);

                            TextView locataireTitle = dialog.findViewById(R.id.locataireTitle);
                            EditText locataireValue = dialog.findViewById(R.id.locataireValue);
                            organismeTitle.setVisibility(View.VISIBLE);
                            organismeValue.setVisibility(View.VISIBLE);
                            locataireTitle.setVisibility(View.VISIBLE);
                            locataireValue.setVisibility(View.VISIBLE);

                            organismeTitle.setText(context.getString(R.string.Part_versé_par) + " " + item.getLabel());
                            organismeValue.setText(FloatHelper.formatAmount(item.getDeposit()));
                            locataireTitle.setText(context.getString(R.string.Part_versé_par) + " " + item.getReference());
                            locataireValue.setText(FloatHelper.formatAmount((item.getRent() + item.getCharges() - item.getDeposit())));
                        }




                        EditText dateLoyer = dialog.findViewById(R.id.dateLoyerValue);
                        EditText charges = dialog.findViewById(R.id.chargesValue);

                        // These two fields become the rent and charges that ConfirmPaymentListener
                        // stores. With rent 80 and charges 100, rent is prefilled as 0 and charges
                        // as 80 − 100 = −20.
                        dateLoyer.setText("0");
                        charges.setText(FloatHelper.formatAmount(item.getRent() - item.getCharges()));


                        EditText date = dialog.findViewById(R.id.date);
                        Calendar currentDate = Calendar.getInstance();
                        // The date defaults to today, formatted with the preferences that
                        // ConfirmPaymentListener uses to parse it.
                        date.setText(DateFormats.formatDate(preferences,currentDate));






                    }
                });
                dialog.show();

            }
            else {
                // Normal rent dialog: the paid amount is entered in the rent field, and the
                // remaining due is derived from it.
                final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.alertdialog_validation_loyer, null);
                dialog.setView(dialogLayout);



                // Clicking validate will generate quittance
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirmer), new ConfirmPartialPaymentListener(this, dialog, item, payments));
                // Clicking cancel close the dialog
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        final Button bPartiel = dialog.findViewById(R.id.bPartiel);
                        final Button bComplet = dialog.findViewById(R.id.bComplet);

                        final TextView loyerTitle = dialog.findViewById(R.id.loyerTitle);
                        final EditText dateLoyer = dialog.findViewById(R.id.dateLoyerValue);

                        final TextView chargesTitle = dialog.findViewById(R.id.chargesTitle);
                        final EditText charges = dialog.findViewById(R.id.chargesValue);

                        final TextView restduTitle = dialog.findViewById(R.id.resteDuTitle);
                        final EditText restduValue = dialog.findViewById(R.id.resteDuValue);

                        // The charges row is hidden, and the rent field is relabelled as the
                        // amount paid.
                        chargesTitle.setVisibility(View.GONE);
                        charges.setVisibility(View.GONE);

                        loyerTitle.setText(R.string.Montant_versé___);

                        // Adds up the period's billing entries, which are added to rent and
                        // charges to give the amount due; null payments leave the sum at 0.
                        float revenu = 0;
                        if(payments != null){
                            for (int j = 0; j < payments.size(); j++) {

                                revenu += ((Billing)payments.get(j)).getAmount();
                            }
                        }

                        // Catching modifications for new values

                        final float finalRevenu = revenu;
                        dateLoyer.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // Remaining due is rent + charges + billing − amount paid. With
                                // rent 500, charges 50, billing 30 and 400 typed, the field shows
                                // 180.
                                float resteDu = item.getRent() + item.getCharges() + finalRevenu - FloatHelper.parseAmount(dateLoyer.getText().toString());


                                restduValue.setText(FloatHelper.formatAmount(resteDu));


                            }
                        });



                        // Partial mode shows the amount and remaining fields, prefilling the
                        // amount as due minus total, so the watcher then computes a remaining due
                        // equal to the total. The next line sets the same value directly.
                        bPartiel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                bComplet.setBackgroundResource(R.drawable.border_green);
                                bComplet.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                bPartiel.setTextColor(context.getResources().getColor(R.color.white));
                                bPartiel.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                loyerTitle.setVisibility(View.VISIBLE);
                                dateLoyer.setVisibility(View.VISIBLE);
                                restduValue.setVisibility(View.VISIBLE);
                                restduTitle.setVisibility(View.VISIBLE);

                                dateLoyer.setText(FloatHelper.formatAmount(item.getRent() + item.getCharges() + finalRevenu - item.getTotal()));
                                restduValue.setText(FloatHelper.formatAmount(item.getTotal()));

                            }
                        });

                        // Complete mode hides the amount fields and sets the amount paid to the
                        // full due. Because the remaining due becomes 0,
                        // ConfirmPartialPaymentListener records the payment as complete on the
                        // chosen date.
                        bComplet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                bPartiel.setBackgroundResource(R.drawable.border_green);
                                bPartiel.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                                bComplet.setTextColor(context.getResources().getColor(R.color.white));
                                bComplet.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                loyerTitle.setVisibility(View.GONE);
                                dateLoyer.setVisibility(View.GONE);
                                restduValue.setVisibility(View.GONE);
                                restduTitle.setVisibility(View.GONE);

                                Log.d("QuittanceAdapter", "Reste Du :" + restduValue.getText().toString());
                                // The watcher also writes the remaining here. The next line
                                // must follow it to set 0.
                                dateLoyer.setText(FloatHelper.formatAmount(item.getRent() + item.getCharges() + finalRevenu));
                                restduValue.setText(FloatHelper.formatAmount((float) 0));
                                Log.d("QuittanceAdapter", "Reste Du après :" + restduValue.getText().toString());
                            }
                        });

                        // Initial Actions
                        bComplet.callOnClick();



                        /**************************************************
                         *   DateField
                         *************************************************/

                        // Initiate datePicker dialog
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                        final DatePickerDialog dp = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // Increment month because it is 0 based

                                String month = String.valueOf(monthOfYear + 1);
                                month = (month.length() == 1) ? "0" + month : month;
                                String newDay = String.valueOf(dayOfMonth);
                                newDay = (newDay.length() == 1) ? "0" + newDay : newDay;
                                String newYear = String.valueOf(year);

                                EditText dueDate = dialog.findViewById(R.id.date);
                                dueDate.setText(DateFormats.buildDateString(preferences,newDay,month,newYear));
                            }
                        }, mYear, mMonth, mDay);

                        // Display datePicker when clicking on field
                        EditText startDate = dialog.findViewById(R.id.date);
                        startDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dp.show();
                            }
                        });


                        TextView titre = dialog.findViewById(R.id.titre);
                        titre.setText(context.getString(R.string.Confirmation_du_loyer));

                        if (!preferences.getBoolean("quittanceDetail", false)) {
                            EditText etCommentaires = dialog.findViewById(R.id.etCommentaires);
                            TextView tvType = dialog.findViewById(R.id.tvType);
                            Spinner spModePaiement = dialog.findViewById(R.id.spModePaiement);

                            etCommentaires.setVisibility(View.GONE);
                            spModePaiement.setVisibility(View.GONE);
                            tvType.setVisibility(View.GONE);
                        }

                        if(item.getDeposit() != 0) {
                            TextView organismeTitle = dialog.findViewById(R.id.organismeTitle);
                            EditText organismeValue = dialog.findViewById(R.id.organismeValue);

                            TextView locataireTitle = dialog.findViewById(R.id.locataireTitle);
                            EditText locataireValue = dialog.findViewById(R.id.locataireValue);
                            organismeTitle.setVisibility(View.VISIBLE);
                            organismeValue.setVisibility(View.VISIBLE);
                            locataireTitle.setVisibility(View.VISIBLE);
                            locataireValue.setVisibility(View.VISIBLE);

                            organismeTitle.setText(context.getString(R.string.Part_versé_par) + " " + item.getLabel());
                            organismeValue.setText(FloatHelper.formatAmount(item.getDeposit()));
                            locataireTitle.setText(context.getString(R.string.Part_versé_par) + " " + item.getReference());
                            // Unlike the regularisation dialog, the tenant's part here includes
                            // the billing sum. With rent 500, charges 50, billing 30 and deposit
                            // 200, it is 380.
                            locataireValue.setText(FloatHelper.formatAmount((item.getRent() + item.getCharges() + revenu - item.getDeposit())));
                        }



                        EditText dueDate = dialog.findViewById(R.id.dateLoyerValue);
                        // Fills the partial-mode values, the amount due minus total and the total
                        // as remaining, while those fields are still hidden.
                        dueDate.setText(FloatHelper.formatAmount(item.getRent() + item.getCharges() + revenu - item.getTotal()));

                        restduValue.setText(FloatHelper.formatAmount(item.getTotal()));



                        EditText date = dialog.findViewById(R.id.date);
                        Calendar currentDate = Calendar.getInstance();
                        date.setText(DateFormats.formatDate(preferences,currentDate));

                        // Switching back to complete mode again replaces the values just filled in
                        // with the full amount and a zero remaining due, so the dialog opens as a
                        // full payment.
                        bComplet.callOnClick();



                    }
                });
                dialog.show();

            }

        }
        else {
            // For a paid receipt, answering yes generates the quittance PDF under the receipt file
            // name for its payment calendar and then sends it as type 0.
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(context.getString(R.string.envoyer_la_quittance))
                    .setMessage(context.getString(R.string.souhaitez_vous_envoyer_la_quittance_du) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.a) + " " + item.getReference())
                    .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PdfHelper.generateQuittance(item, context, payments, ReceiptFileNamer.formatReceiptFileName(context, item.getPaymentCalendar()));

                            sendReceipt(context, item,0);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.non), null).show();
        }

    }

    @Override
    public void onBindViewHolder(RentViewHolder holder, int position) {
        Log.d("Quittance", "onBindViewHolder");

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(items.get(position));
    }

    /**
     * Holds one row's views and binds a receipt to them. Listener classes reach the adapter and
     * the options anchor through this holder.
     */
    class RentViewHolder extends RecyclerView.ViewHolder {

        // Owning adapter, used by the option menu listeners
        final RentAdapter2 adapter = RentAdapter2.this;

        private TextView title;
        private TextView tenantName;
        private TextView contentTitle;
        private TextView content;
        private TextView rentValue;

        private TextView restDueText;
        /**
         * Package-visible because the options popups anchor to this view.
         */
        TextView optionsButton;
        private ImageView statusIcon;
        private ImageView deleteIcon;
        /**
         * The layout's original delete icon, kept so rows recycled from paid receipts can have it
         * restored in place of the PDF icon.
         */
        private Drawable deleteIconDrawable;

        RentViewHolder(View view ) {

            super(view);
            CardView cardRent = (CardView) view.findViewById(R.id.cvItemRent);

            title = view.findViewById(R.id.tvTitle);
            tenantName = view.findViewById(R.id.tvLocataire);
            contentTitle = view.findViewById(R.id.tvContentTitle);
            content = view.findViewById(R.id.tvContent);
            rentValue = view.findViewById(R.id.tvRentValue);
            optionsButton = view.findViewById(R.id.textViewOptions);

            statusIcon = view.findViewById(R.id.ivStatus);
            deleteIcon = view.findViewById(R.id.ivDelete);
            deleteIconDrawable = deleteIcon.getDrawable();
            restDueText = view.findViewById(R.id.tvRestantdu);




            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    return true;
                }
            });


        }

        /**
         * A null item leaves the row's views as they were. Every listener is set again on each
         * bind, replacing the ones left by a recycled row.
         */
        void bind(final Receipt2 item) {

            if(item != null) {

                Calendar dueDate = item.getPaymentCalendar();
                float revenu = 0;
                ArrayList payments = new ArrayList<Billing>();

                SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");

                // The payment month becomes a six-digit yyyyMM number, which is used as the period
                // key when looking up billing entries.
                long date = Long.parseLong(sf.format(item.getPaymentCalendar().getTime()));

                // Getting expenses for the period
                payments.addAll(paymentRepository.findExpensesByGroup(date, contractRepository.findTenant(rentRepository.findSummary(item.getIncomeId()).getNumber()).getStatus()));


                // The billing amounts are summed here and added to the displayed due amount of
                // unpaid, non-regularisation rows.
                for (int j = 0; j < payments.size(); j++) {
                    revenu += ((Billing)payments.get(j)).getAmount();
                }

                // An unpaid receipt whose payment date has passed gets the red priority icon; an
                // unpaid receipt whose date has not passed gets the grey hourglass.
                if (Calendar.getInstance().after(dueDate) && item.getDueDate() == 0) {
                    statusIcon.setImageResource(R.drawable.ic_priority_high_red_24dp);
                    statusIcon.setBackgroundResource(R.drawable.imageview_round_border_red);
                    contentTitle.setText(context.getString(R.string.Paiement_du_le) + " " + item.formatPaymentDate(context));
                } else {
                    statusIcon.setImageResource(R.drawable.ic_hourglass_empty_black_24dp);
                    statusIcon.setBackgroundResource(R.drawable.imageview_round_border_grey);
                    contentTitle.setText(context.getString(R.string.Paiement_du_le) + " " + item.formatPaymentDate(context));
                }

                // A paid receipt overrides the icon set above with the green check and shows the
                // paid date. Its delete icon becomes a PDF icon that opens the send prompt.
                if (item.getDueDate() != 0) {
                    statusIcon.setImageResource(R.drawable.ic_check_green_24dp);
                    statusIcon.setBackgroundResource(R.drawable.imageview_round_border_green);
                    contentTitle.setText(context.getString(R.string.paye_le) + " " + item.formatDueDate(context));
                    deleteIcon.setImageResource(R.drawable.ic_picture_as_pdf_black_24dp);
                } else {
                    deleteIcon.setImageDrawable(deleteIconDrawable);
                }


                title.setText(item.getNote());
                // A non-zero total is shown as the remaining due.
                if (item.getTotal() != 0) {
                    restDueText.setText(context.getString(R.string.Restant_du__) + " " + FloatHelper.formatCurrencyAmount(item.getTotal(), context));
                    restDueText.setVisibility(View.VISIBLE);
                }
                // A recycled row may come from a rent with a remainder.
                else restDueText.setVisibility(View.GONE);
                tenantName.setText(item.getReference());

                String text = context.getString(R.string.Du) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.au) + " " + item.formatPeriodEnd(context);
                content.setText(text);



                if (item.getNote().contains("Regularisation")) {
                    // A regularisation shows charges minus rent, so rent 80 and charges 100
                    // display 20.
                    rentValue.setText(FloatHelper.formatCurrencyAmount(-item.getRent() + item.getCharges(), context));
                } else {

                    // Unpaid rows show rent + charges + billing, such as 500 + 50 + 30 = 580; paid
                    // rows show only rent + charges.
                    if(item.getDueDate() == 0){

                        float sum = item.getRent() + item.getCharges();
                        sum += revenu;
                        rentValue.setText(FloatHelper.formatCurrencyAmount(sum, context));
                    }
                    else {
                        rentValue.setText(FloatHelper.formatCurrencyAmount(item.getRent() + item.getCharges(), context));
                    }
                }

                // For unpaid rows the icon deletes the lease after a yes/no confirmation, and the
                // options open the unpaid-receipt menu.
                if(item.getDueDate() == 0) {

                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(context.getString(R.string.Suppression_du_message))
                                    .setMessage(context.getString(R.string.Etes_vous_sûr_de_vouloir_supprimer_ce_message))
                                    .setNegativeButton(context.getString(R.string.non), null)
                                    .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rentRepository.deleteLease(item.getIncomeId());
                                        }
                                    }).show();
                        }
                    });


                    optionsButton.setOnClickListener(new ShowOptionsListener(this,item,payments));


                }   else {

                    // For paid rows the same icon calls showValidationDialog, which for a non-zero
                    // due date only offers to send the quittance.
                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showValidationDialog(item,payments);
                        }
                    });

                    optionsButton.setOnClickListener(new ShowValidatedOptionsListener(this,item,payments));



                }

            }

        }

    }

    /**
     * The diff is computed before the list is cleared because RentDiffCallback holds this same
     * list as oldItems, and clearing it first would make the old size zero.
     */
    public void setData(List<Receipt2> newData) {
        Log.d("Quittance", "Settings data. Data size :" + items.size() + " " + newData.size());
        if (items != null) {
            // compute diffs
            final RentDiffCallback diffCallback = new RentDiffCallback(items, newData);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            // clear items and add
            items.clear();
            items.addAll(newData);

            // call back to RecyclerView
            diffResult.dispatchUpdatesTo(this);
        }
        else {
            // first initialization
            Log.d("Quittance", "Initializing data");
            items = newData;
        }
    }

    /**
     * Compares old and new receipt lists for DiffUtil. Items match by equals, and an item's
     * contents count as unchanged when its payment date is equal, whatever other fields hold.
     */
    class RentDiffCallback extends DiffUtil.Callback {

        private final List<Receipt2> oldItems;
        private final List<Receipt2> newItems;

        public RentDiffCallback(List<Receipt2> oldItems, List<Receipt2> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition) );
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getPaymentDate().equals(newItems.get(newItemPosition).getPaymentDate());
        }

    }

    public Receipt2 getItem(final int position) {
        return items.get(position);
    }

    // Generates and sends the charges regularisation
    void sendRegularisation(Receipt2 item) {

        // Only unpaid receipts get a regularisation document, sent as type 2; paid ones make this
        // call do nothing.
        if (item.getDueDate() == 0) {
            PdfHelper.generateRegularisation(item, context);
            sendReceipt(context, item,2);
        }
    }

    // Generates and sends the due notice
   final void sendDueNotice(Receipt2 item, ArrayList payments) {

        // Only unpaid receipts get a due notice. It is built with the period's billing entries and
        // sent as type 1.
        if (item.getDueDate() == 0) {
            PdfHelper.generateAvisEcheance(item, context, payments);
            sendReceipt(context, item,1);
        }

    }

    // Shares or previews the document: 0 quittance, 1 due notice, 2 regularisation
  final void sendReceipt(Context context, Receipt2 item, int type) {

      // Recipients are the receipt's comment followed by each co-tenant email, joined with commas
      // and then split again. One address in the comment plus two co-tenant rows gives three
      // entries.
      ArrayList emailList = new ArrayList<String>();

      QuittanceDao quittanceDao = DatabaseApp.getInstance(context).getQuittanceDao();

        // Co-tenants are found by the location number read from the quittance record for this
        // income id.
        List<Payment> dependants = DatabaseApp.getInstance(context).getColocataireDao().getByLocation(quittanceDao.getById(item.getIncomeId()).getNumber());


        String recipient = item.getComment();


        for(int i = 0 ; i < dependants.size() ; i++){

            recipient += "," + dependants.get(i).getEmail();

        }
        String emails[] = recipient.split(",");

        String messageBody = "";
        String subject = "";
        String pdfName ="";

        // The type chooses the message, the subject and the attached file name: 0 uses the receipt
        // file name, 1 "echeance.pdf" and 2 "regularisation.pdf".
        if (type == 0) {
            messageBody = context.getString(R.string.Bonjour_Veuillez_trouver_ci_joint_la_quittance) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.au) + " " + item.formatPeriodEnd(context) + "." + context.getString(R.string.Cordialement) + preferences.getString("proprietaireName", "unknown");
            subject = context.getString(R.string.Quittance_du) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.au) + " " + item.formatPeriodEnd(context);
            pdfName = ReceiptFileNamer.formatReceiptFileName(context, item.getPaymentCalendar());
        }

        else if (type == 1) {
            messageBody = context.getString(R.string.Bonjour_Veuillez_trouver_ci_joint_l_avis_d_échéance) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.au) + " " + item.formatPeriodEnd(context) + "." + context.getString(R.string.Cordialement) + preferences.getString("proprietaireName", "unknown");
            subject = context.getString(R.string.Avis_d_échéance_du) + " " + item.formatPeriodStart(context) + " " + context.getString(R.string.au) + " " + item.formatPeriodEnd(context);
            pdfName = "echeance.pdf";
        }

        else if (type == 2) {
            messageBody = "Bonjour, \nVeuillez trouver ci-joint la régularisation des charges pour la période du " + item.formatPeriodStart(context) + " au " + item.formatPeriodEnd(context) + ".\nCordialement,\n " + preferences.getString("proprietaireName", "unknown");
            subject = "Régularisation des charges du " + item.formatPeriodStart(context) + " au " + item.formatPeriodEnd(context);
            pdfName = "regularisation.pdf";
        }

        // With the "visualisation" preference off, which is the default, the PDF is shared
        // straight away with the built message. With it on, PDFRenderActivity opens for a preview
        // instead, and the message and recipients are not used.
        if (!preferences.getBoolean("visualisation", false)) {

            PdfHelper.sharePdf(context, messageBody, subject, emails, pdfName);
        } else {
            Intent intent;
            intent = new Intent(context, PDFRenderActivity.class);
            Log.d("Quittance", "Opening validation view for quittance" + item.getIncomeId());
            intent.putExtra("type", type);
            intent.putExtra("idIncome", item.getIncomeId());
            // The "from" extra is added only for paid receipts.
            if(item.getDueDate() != 0) {
                intent.putExtra("from", "location");
            }
            ((Activity) context).startActivityForResult(intent, 1);
        }



    }



}
