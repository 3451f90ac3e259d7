/*
 * Shows Receipt records as contact cards in a RecyclerView, and shows a single placeholder row
 * when the list is empty. Each card has an options menu with two actions. Edit opens a dialog that
 * writes the fields back into the same Receipt and passes it to the view model's insert. Delete
 * removes the record by id through the view model. The mail and call icons pass the record's note
 * and city fields to the system mail chooser and the dialler. setItems replaces the shown list and
 * pushes the change through a DiffUtil pass.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Receipt;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel2;

public class ArtisanAdapter extends RecyclerView.Adapter {
    /**
     * Holds the records shown. When it is empty the adapter still reports one row, which is the
     * placeholder.
     */
    private List<Receipt> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives the insert and delete calls made from the options menu, so edits and deletions go
     * through the view model rather than changing items directly.
     */
    private TenantViewModel2 listener;

    public ArtisanAdapter(Context context, TenantViewModel2 listener) {
        this.context = context;
        this.listener=listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Binds one Receipt to a card: the label as the name, the address as the location and the note
     * as the email line. The edit dialog and the call icon treat the city field as the phone
     * number.
     */
    class ArtisanViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView,locationView, emailView;
        private TextView optionsView;
        private ImageView callButton,mailButton;


        ArtisanViewHolder(View itemView) {
            super(itemView);
            Log.d("FIAM.Headless", "Prepare proprietaire view ");
            nameView = itemView.findViewById(R.id.tvName);
            locationView = itemView.findViewById(R.id.tvLocation);
            emailView = itemView.findViewById(R.id.tvEmail);
            optionsView=itemView.findViewById(R.id.textViewOptions);

            callButton=itemView.findViewById(R.id.ivCall);
            mailButton=itemView.findViewById(R.id.ivMail);
        }

        /**
         * A null receipt leaves the card with whatever it last showed, because no field is
         * cleared. Listeners are set again on every bind and each one captures this receipt, so a
         * recycled card acts on the record it currently shows.
         */
        void bind(final Receipt receipt) {
            Log.d("Artisans", "Binding Artisan");
            if (receipt != null) {
                nameView.setText(receipt.getLabel());
                locationView.setText(receipt.getAddress());


                emailView.setText(receipt.getNote());


               // The popup menu is built on each tap and anchored to the options text.
               optionsView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                           //creating a popup menu
                           PopupMenu popup = new PopupMenu(context, optionsView);
                           //inflating menu from xml resource
                           popup.inflate(R.menu.options_menu_delete_update);
                           //adding click listener
                           popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                               @Override
                               public boolean onMenuItemClick(MenuItem item) {
                                   switch (item.getItemId()) {
                                       case R.id.modifier:


                                           // The edit dialog is created without a title.
                                           // findViewById is called on it only in onShow and in
                                           // the button handler, once the inflated content is
                                           // attached.
                                           final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomAlertDialog).create();
                                           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                           // The context must be an Activity here, as it must for
                                           // the mail and call intents; any other Context makes
                                           // the cast throw ClassCastException.
                                           dialog.setView(((Activity) context).getLayoutInflater().inflate(R.layout.alertdialog_artisan, null));
                                           dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                               @Override
                                               public void onShow(DialogInterface dialogInterface) {

                                                   EditText nom = (EditText) dialog.findViewById(R.id.etNom);
                                                   EditText adresse = (EditText) dialog.findViewById(R.id.adresseBien);
                                                   EditText tel = (EditText) dialog.findViewById(R.id.etTel);
                                                   EditText mail = (EditText) dialog.findViewById(R.id.etEmail);

                                                   // Prefills the form from the bound receipt. etTel
                                                   // takes the city field, which is also the value the
                                                   // call icon dials.
                                                   adresse.setText(receipt.getAddress());
                                                   mail.setText(receipt.getNote());
                                                   nom.setText(receipt.getLabel());
                                                   tel.setText(receipt.getCity());
                                               }
                                           });

                                           dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialogInterface, int which) {

                                                   EditText nom = (EditText) dialog.findViewById(R.id.etNom);
                                                   EditText adresse = (EditText) dialog.findViewById(R.id.adresseBien);
                                                   EditText tel = (EditText) dialog.findViewById(R.id.etTel);
                                                   EditText mail = (EditText) dialog.findViewById(R.id.etEmail);

                                                   // Copies the edited text into the same Receipt
                                                   // instance the card is bound to, so the object in
                                                   // items changes before the view model sees it. The
                                                   // view model's insert then receives the whole
                                                   // record, id included.
                                                   receipt.setAddress(adresse.getText().toString());
                                                   receipt.setNote(mail.getText().toString());
                                                   receipt.setLabel(nom.getText().toString());
                                                   receipt.setCity(tel.getText().toString());

                                                   listener.insert(receipt);
                                               }

                                           });

                                           // Cancel runs no code of its own; the dialog closes as
                                           // it does for any AlertDialog button.
                                           dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {

                                               }
                                           });

                                           dialog.show();

                                           break;
                                       case R.id.delete:
                                           // Deletes with no confirmation step. The list shown
                                           // here only changes when setItems is called again with
                                           // new data.
                                           listener.delete(receipt.getId());
                                           break;
                                       
                                   }
                                   // Returning false reports the click as not consumed, but both
                                   // actions have already run above.
                                   return false;
                               }
                           });
                           //displaying the popup
                           popup.show();

                   }
               });

                mailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the recipient is filled in. EXTRA_EMAIL takes an array, which here
                        // holds the single address from the note field.
                        Intent sendEmail = new Intent(Intent.ACTION_SEND);
                        sendEmail.setType("text/html");
                        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{receipt.getNote()});

                        ((Activity) context).startActivity(Intent.createChooser(sendEmail, context.getString(R.string.Envoyer_un_email_au_locataire)));

                    }
                });

                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // trim removes spaces around the stored number before it becomes a tel:
                        // URI. ACTION_DIAL opens the dialler with the number filled in but does
                        // not place the call.
                        String dial = "tel:" + receipt.getCity().trim();
                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse(dial));
                        ((Activity) context).startActivity(intentCall);

                    }
                });
            }
        }
    }


    /**
     * Placeholder row shown for an empty list; no data is ever bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout constraintLayoutError;

        EmptyViewHolder(View itemView) {

            super(itemView);

            constraintLayoutError=itemView.findViewById(R.id.clError);

        }


    }
    @Override
    public int getItemViewType(int position) {

        // Type 0 means the placeholder and type 1 a real card. The choice depends only on whether
        // items is empty, not on the position.
        if(items.size() == 0) {

            return 0;
        }
        else {

            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("FIAM.Headless", "initiate viewholder "+items.size());
        View view;
        // A non-zero type inflates a card; type 0 inflates the empty-list layout.
        if(viewType != 0) {//normal
            view = inflater.inflate(R.layout.layout_artisan_item, parent, false);

            return new ArtisanViewHolder(view);
        }else{//si la liste est vide

            view = inflater.inflate(R.layout.layout_recyclerview_empty_artisans, parent, false);
            return new EmptyViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("FIAM.Headless", "holder.bind "+items.size());
        // With no items, the only position (0) gets type 0, so items.get is never reached on an
        // empty list. The cast below matches the holder onCreateViewHolder made for that type.
        if(getItemViewType(position) != 0) {
            ((ArtisanViewHolder) holder).bind(items.get(position));
        }else{//si la liste est vide
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {

        // An empty list still yields one row so the placeholder can appear. For example, 0 records
        // gives a count of 1, and 4 records gives 4.
        if(items.size() == 0) {

            return 1;
        }
        else {

            return items.size();
        }
    }


    public void setItems(List<Receipt> data) {
        Log.d("FIAM.Headless", "Setting data "+data.size());
        if (items != null) {
            // The diff is computed before items is cleared because the callback reads the old list
            // through this same reference. Computing it after clear would compare an empty list
            // with data.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ArtisanDiffCallback(items , data));
            items.clear();
            // addAll copies the elements into the adapter's own list, so later changes to the
            // caller's list do not alter what is shown. The Receipt objects themselves are still
            // shared.
            items.addAll(data);
            diffResult.dispatchUpdatesTo(this);
        }
        else {
            items = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Tells DiffUtil which rows are the same record (matching getId) and whether their contents
     * changed (Receipt.equals).
     */
    class ArtisanDiffCallback extends DiffUtil.Callback {

        private final List<Receipt> oldItems;
        private final List<Receipt> newItems;

        public ArtisanDiffCallback(List<Receipt> oldItems, List<Receipt> newItems) {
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
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getId() == (newItems.get(newItemPosition).getId());
        }

    }

}
