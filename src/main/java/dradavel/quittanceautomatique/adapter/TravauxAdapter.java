/*
 * Lists work items in a RecyclerView, shows a single placeholder row when the list is empty, and
 * lets the user delete a row or edit it in a dialog. setData diffs each new list against the
 * current one, and bind fills each row. A modify click builds an AlertDialog. When the dialog
 * shows, it fills the property and artisan spinners from the view models, pre-fills the fields
 * from the item and takes over the positive button. Saving writes the fields back into the same
 * LineItem object and hands it to actions.insert; for one status value it then offers to record a
 * matching expense through expenseRepository.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.LineItem;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Receipt;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.PaymentViewModel2;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel2;

public class TravauxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    /**
     * Starts as an empty list rather than null, so setData takes the diff path from its first
     * call, and the list object itself is kept and refilled from then on.
     */
    private List<LineItem> items = new ArrayList<>();
    /**
     * Both adapters are rebuilt each time an edit dialog is shown.
     */
    private ArrayAdapter<String> bienAdapter, artisanAdapter;
    Context context;
    private RentalViewModel travauxRepository;
    ExpenseViewModel expenseRepository;
    PaymentViewModel2 actions;
    TenantViewModel2 artisanRepository;


    /**
     * The context must be an Activity, because EditClickListener casts it to one to get a
     * LayoutInflater for the dialog.
     */
    public TravauxAdapter(Context context, PaymentViewModel2 actions, TenantViewModel2 artisanRepository, RentalViewModel travauxRepository, ExpenseViewModel expenseRepository) {
        this.context = context;
        this.actions = actions;
        this.artisanRepository = artisanRepository;
        this.travauxRepository = travauxRepository;
        this.expenseRepository = expenseRepository;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holder for the placeholder row that view type 0 inflates; it binds no data.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
            ConstraintLayout empty = (ConstraintLayout) itemView.findViewById(R.id.clError);
        }
    }

    /**
     * Caches the views of one item row so bind does not look them up again on each recycle.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText,descriptionText, bienText, amountText, statusText, artisanText;
        private ImageView deleteButton, modifyButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            Log.d("FIAM.Headless","Prepare proprietaire view ");
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            bienText = (TextView) itemView.findViewById(R.id.tvBien);
            artisanText = (TextView) itemView.findViewById(R.id.tvArtisan);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            amountText = (TextView) itemView.findViewById(R.id.tvAmount);
            descriptionText = (TextView) itemView.findViewById(R.id.tvDescription);
            deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);
            modifyButton = (ImageView) itemView.findViewById(R.id.ivModify);
        }

        /**
         * Fills every text with a localized prefix plus the item's value. A null item leaves the
         * recycled views and click listeners as they were from the previous binding.
         */
        void bind(final LineItem item) {
            Log.d("Artisans", "Binding Artisan");
            if (item != null) {
                nameText.setText(item.getTitle());
                descriptionText.setText(item.getSubject());
                statusText.setText(context.getString(R.string.Status____)+" "+item.getCategory());
                amountText.setText(context.getString(R.string.Montant___)+" "+FloatHelper.formatCurrencyAmount(item.getAmount(), context));
                // The raw getBienId string is shown; it is the property reference chosen in the
                // edit dialog's spinner.
                bienText.setText(context.getString(R.string.Bien__)+" "+item.getBienId());
                // The value from getArtisanId is the key passed to artisanRepository.getById. When
                // nothing matches, the row shows the "aucun" string instead of a label.
                if (artisanRepository.getById(item.getArtisanId()) != null)
                    artisanText.setText(context.getString(R.string.Artisan___)+" "+artisanRepository.getById(item.getArtisanId()).getLabel());
                else
                    artisanText.setText(context.getString(R.string.Artisan___)+" "+context.getString(R.string.aucun));
                // Only the id is passed to actions.delete; the row disappears only when setData is
                // next called with a list that lacks it.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actions.delete(item.getId());
                    }
                });
                // The listener keeps this exact LineItem, so the edit dialog changes the object
                // held in items rather than a copy.
                modifyButton.setOnClickListener(new EditClickListener(this,item));
            }
        }

    }

    /**
     * Treats two entries as the same row when their ids match, and as unchanged only when equals
     * holds. For example, with old [id 1, id 2] and new [id 2], id 1 is reported removed and id 2
     * is kept, then compared with equals.
     */
    class DiffCallback extends DiffUtil.Callback {

        private final List<LineItem> oldItems;
        private final List<LineItem> newItems;

        public DiffCallback(List<LineItem> oldItems,
                            List<LineItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(
                    oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(
                    oldItemPosition).getId() == newItems.get(newItemPosition).getId();
        }

    }

    // An empty list still shows one placeholder row
    @Override
    public int getItemCount() {
        if(items.size() == 0) {return 1;}
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and 1 a real item. Because this matches getItemCount returning
        // 1 for an empty list, position 0 of an empty list always maps to the placeholder.
        if(items.size() == 0) {return 0;}
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("FIAM.Headless","holder.bind "+items.size());
        // Branches on the view type rather than on the holder class; the placeholder needs no
        // binding.
        if (getItemViewType(position) != 0) {
            ItemViewHolder vh  = (ItemViewHolder) holder;
            LineItem item = (LineItem) items.get(position);
            vh.bind(item);
        } else {
            EmptyViewHolder vh  = (EmptyViewHolder) holder;
        }
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("FIAM.Headless","initiate viewholder "+items.size());
        // Non-zero types get the item row layout and type 0 gets the empty-list layout, matching
        // the holder classes cast in onBindViewHolder.
        if (viewType != 0) {
            View view = inflater.inflate(R.layout.layout_travaux_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View emptyView = inflater.inflate(R.layout.layout_recyclerview_empty_travaux, parent, false);
            return new EmptyViewHolder(emptyView);
        }
    }


    /**
     * Builds the labels from each property's getReference, in the order getAllRentals returns
     * them. The edit dialog later matches getBienId against these labels and saves the selected
     * label back as the bien id.
     */
    final Spinner initBiensSpinner(Context c,AlertDialog dialog) {
        Spinner bienSpinner =  (Spinner) dialog.findViewById(R.id.spBiens);
        List<Property> biens = travauxRepository.getAllRentals();
        List<String> bienstString = new LinkedList<>();
        for (int i=0;i<biens.size();i++){
            bienstString.add(biens.get(i).getReference());
        }
        bienAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_dropdown_item_1line,bienstString);
        bienAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bienSpinner.setAdapter(bienAdapter);
        return bienSpinner;
    }

    /**
     * calculateDiff reads the old list eagerly, so it must run before clear() empties that same
     * list object. The new entries are copied in, so the caller's list is not kept. The final
     * notifyDataSetChanged redraws every row, which also covers the switch between the placeholder
     * and real rows that the diff, unaware of the placeholder, does not describe.
     */
    public void setData(List<LineItem> newItems) {
        Log.d("FIAM.Headless", "Setting data " + newItems.size());
        List<LineItem> oldItems = items;
        if (oldItems != null) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems));
            items.clear();
            items.addAll(newItems);
            diffResult.dispatchUpdatesTo(this);
        } else {
            items = newItems;
        }
        notifyDataSetChanged();
    }

    /**
     * Labels come from each artisan's getLabel, in getAllNow order. The dialog selects and saves
     * artisans by this label, not by position.
     */
    final Spinner initArtisansSpinner(Context c,AlertDialog dialog) {
        Spinner artisanSpinner =  (Spinner) dialog.findViewById(R.id.spArtisans);
        List<Receipt> artisans = artisanRepository.getAllNow();
        List<String> artisanstString = new LinkedList<>();
        for (int i=0;i<artisans.size();i++){
            artisanstString.add(artisans.get(i).getLabel());
        }
        artisanAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_dropdown_item_1line,artisanstString);
        artisanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        artisanSpinner.setAdapter(artisanAdapter);
        return artisanSpinner;
    }


    /**
     * Builds a fresh edit dialog on every click for the item captured when the row was bound.
     */
    class EditClickListener implements View.OnClickListener {

        final ItemViewHolder holder;
        final LineItem item;

        EditClickListener(ItemViewHolder holder,LineItem item0) {
            this.holder = holder;
            item = item0;
        }

        @Override
        public void onClick(View v) {
            // The buttons are added before show() so that getButton can return them in onShow. The
            // negative button's empty listener still closes the dialog through the standard
            // AlertDialog button handling.
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            dialog.setView(inflater.inflate( R.layout.alertdialog_travaux, null));
            // Fields and spinners are filled in onShow because the dialog's content view is
            // available to findViewById only once it has been shown.
            dialog.setOnShowListener(new DialogShowListener(this,dialog) );
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.modifier), new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }

        class DialogShowListener implements DialogInterface.OnShowListener {

            final EditClickListener editListener;
            final AlertDialog dialog;

            DialogShowListener(EditClickListener l, AlertDialog dialog) {
                this.editListener = l;
                this.dialog = dialog;
            }
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The spinners must be filled first, or the setSelection calls below would find no
                // label to match.
                initBiensSpinner(context,dialog);
                initArtisansSpinner(context,dialog);
                EditText descriptionField = (EditText) dialog.findViewById(R.id.etDescription);
                EditText montantField = (EditText) dialog.findViewById(R.id.etMontant);
                EditText commentaires = (EditText) dialog.findViewById(R.id.etCommentaires);
                Spinner statusSpinner = (Spinner) dialog.findViewById(R.id.spStatus);
                Spinner bienSpinner = (Spinner) dialog.findViewById(R.id.spBiens);
                Spinner artisanSpinner = (Spinner) dialog.findViewById(R.id.spArtisans);

                descriptionField.setText(editListener.item.getTitle());
                montantField.setText(FloatHelper.formatAmount(editListener.item.getAmount()));
                commentaires.setText(editListener.item.getSubject());
                statusSpinner.setSelection(SpinnerHelper.indexOfItem(statusSpinner,editListener.item.getCategory()));
                bienSpinner.setSelection(SpinnerHelper.indexOfItem(bienSpinner,editListener.item.getBienId()));
                // When the stored artisan id matches nothing, the artisan spinner stays at its
                // default first entry, and that entry is saved unless the user changes it.
                if (artisanRepository.getById(editListener.item.getArtisanId()) != null)
                    artisanSpinner.setSelection(SpinnerHelper.indexOfItem(artisanSpinner,artisanRepository.getById(editListener.item.getArtisanId()).getLabel()));

                // Replace the default click handling so the dialog stays open when validation fails
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new SaveClickListener(this));
            }

            /**
             * Checks the form, writes the values into the edited item, saves it, and may then
             * offer to create an expense.
             */
            class SaveClickListener implements View.OnClickListener {

                final DialogShowListener dialogShowListener;

                SaveClickListener(DialogShowListener l) {
                    this.dialogShowListener = l;
                }

                public void onClick(View v) {
                    EditText descriptionField = (EditText) dialogShowListener.dialog.findViewById(R.id.etDescription);
                    EditText montantField = (EditText) dialogShowListener.dialog.findViewById(R.id.etMontant);
                    EditText commentaires = (EditText) dialogShowListener.dialog.findViewById(R.id.etCommentaires);
                    Spinner statusSpinner = (Spinner) dialogShowListener.dialog.findViewById(R.id.spStatus);
                    Spinner bienSpinner = (Spinner) dialogShowListener.dialog.findViewById(R.id.spBiens);
                    Spinner artisanSpinner =  (Spinner) dialogShowListener.dialog.findViewById(R.id.spArtisans);
                    // Only the description is required; the amount text is handed to
                    // FloatHelper.parseAmount as typed.
                    if (!descriptionField.getText().toString().isEmpty()) {
                        dialogShowListener.editListener.item.setTitle(descriptionField.getText().toString());
                        dialogShowListener.editListener.item.setSubject(commentaires.getText().toString());
                        dialogShowListener.editListener.item.setCategory(statusSpinner.getSelectedItem().toString());
                        dialogShowListener.editListener.item.setAmount(FloatHelper.parseAmount(montantField.getText().toString()));
                        // The artisan id is whatever insertByName returns for the selected label.
                        // It is left unchanged when the spinner has no entries.
                        if (artisanSpinner.getSelectedItem() != null)
                            dialogShowListener.editListener.item.setArtisanId(artisanRepository.insertByName(artisanSpinner.getSelectedItem().toString()));
                        if (bienSpinner.getSelectedItem() != null)
                            dialogShowListener.editListener.item.setBienId(bienSpinner.getSelectedItem().toString());
                        // The same item object, still carrying its id, is passed to insert, so the
                        // edit goes through the insert path.
                        actions.insert(dialogShowListener.editListener.item);
                        // The edit dialog closes before the follow-up prompt, so the prompt stands
                        // on its own.
                        dialogShowListener.dialog.dismiss();
                        // Only the third entry of travauxStatus (index 2) triggers the expense
                        // offer. For example, with statuses [A, B, C], saving with status C shows
                        // the prompt, while A or B save silently.
                        if (dialogShowListener.editListener.item.getCategory().equals(context.getResources().getStringArray(R.array.travauxStatus)[2])) {
                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(context.getString(R.string.Création_de_la_dépense_assicée))
                                    .setMessage(context.getString(R.string.Souhaitez_vous_ajouter_la_depense_associee_a_ces_travaux))
                                    .setNegativeButton(context.getString(R.string.non), null)
                                    .setPositiveButton(context.getString(R.string.oui), new ConfirmExpenseListener(this)).show();
                        }
                    } else {
                        // The rebound positive button does not dismiss, so the edit dialog and its
                        // entered values stay open behind this notice.
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getString(R.string.Information_manquante))
                                .setMessage(context.getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider))
                                .setPositiveButton(context.getString(R.string.Ok), new DismissListener(this)).show();
                    }
                }

                /**
                 * Has no action; the notice closes by the standard button handling and returns to
                 * the edit dialog.
                 */
                class DismissListener implements DialogInterface.OnClickListener {

                    DismissListener(SaveClickListener saveListener) {}
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }

                /**
                 * Creates an expense from the item as it was just saved, only if the user answers
                 * yes.
                 */
                class ConfirmExpenseListener implements DialogInterface.OnClickListener {

                    final SaveClickListener saveListener;

                    ConfirmExpenseListener(SaveClickListener saveListener) {
                        this.saveListener = saveListener;

                    }
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the saved property reference and title, the current date and time,
                        // the third expense type, the item's amount, and the second imputability
                        // entry.
                        Billing bill = new Billing(saveListener.dialogShowListener.editListener.item.getBienId(),
                                saveListener.dialogShowListener.editListener.item.getTitle(),
                                Calendar.getInstance(),
                                context.getResources().getStringArray(R.array.depensesTypes)[2],
                                saveListener.dialogShowListener.editListener.item.getAmount(),
                                context.getResources().getStringArray(R.array.imputability)[1],0L);
                        expenseRepository.saveExpense(bill);
                    }
                }
            }
        }
    }
}
