/*
 * Feeds a RecyclerView with Property items and draws each one either as a single property card or,
 * when its getUpdatedAt() value is 3000, as a group card. When the list is empty it shows a single
 * empty-page card instead. Binding asks the RentalViewModel for today's rental status or for the
 * group size. It also wires a popup menu whose actions open BienEditActivity, BienActivity or
 * GroupActivity, rename a group, or delete entries through the view models. The binding code, the
 * click listeners built in the ViewHolder and the DiffUtil callback all read the same items list,
 * and setItems replaces that list's contents in place so each of them sees the new data.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.BienActivity;
import dradavel.quittanceautomatique.BienEditActivity;
import dradavel.quittanceautomatique.GroupActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;

/**
 * Adapter listing the properties and the property groups.
 */
public class BienAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate layouts, read preferences and strings, and start activities; the group
     * rename dialog and the ViewHolder click listener cast it to Activity, so those paths need an
     * Activity context.
     */
    private Context context;
    //Database
    private RentalViewModel bienDao;
    /**
     * These view models are called only from the property delete action, together with bienDao,
     * each one keyed by the property's reference.
     */
    private LeaseViewModel rentDao;
    private TenantViewModel expenseDao;
    private ExpenseViewModel revenueDao;
    private RentalViewModel2 receiptDao;
    private DocumentViewModel pictureStorage;
    //Layout
    private LayoutInflater inflater;
    /**
     * Starts empty and is filled by setItems; adapter positions index straight into it, except for
     * the single empty-page card shown while it has no elements.
     */
    private List<Property> items = new ArrayList<>();
    /**
     * View type used while the list is empty; ordinary cards use type 0.
     */
    private final int EMPTY_LAYOUT = 2;

    /**
     * Constructor of the BienAdapter class
     * @param context context of the calling Activity
     * @param bienDao database access object
     * @param expenseDao database access object
     * @param rentDao database access object
     * @param revenueDao database access object
     * @param receiptDao database access object
     * @param pictureStorage access to the stored pictures
     */
    public BienAdapter(Context context, RentalViewModel bienDao, TenantViewModel expenseDao, LeaseViewModel rentDao,
                       ExpenseViewModel revenueDao, RentalViewModel2 receiptDao, DocumentViewModel pictureStorage) {
        this.context = context;
        // The inflater is fetched once here and reused for every view holder that
        // onCreateViewHolder builds.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bienDao = bienDao;
        this.expenseDao = expenseDao;
        this.rentDao = rentDao;
        this.revenueDao = revenueDao;
        this.receiptDao = receiptDao;
        this.pictureStorage = pictureStorage;
        SubscriptionManager.shouldShowAds(context);
    }

    @Override
    public int getItemCount() {
        // With 0 items this reports 1 so the empty card can be bound at position 0; with 3 items
        // it reports 3.
        if (items.size() == 0)
            return 1; // Enough for a "Card" to show. Empty page message
        else return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position, so all cards
        // share one type at any given time.
        if (items.size() == 0)
            return EMPTY_LAYOUT;
        else
            return 0;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * This method updates the contents of the ViewHolder
     * to reflect the item at the given position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent
     *                   the contents of the item at the given position in the
     *                   data set.
     * @param position   The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int viewType = getItemViewType(position);
        Log.d("Advertisement", "ViewType: " + viewType);

        // Only type 0 is populated; the EMPTY_LAYOUT card is shown as inflated, with nothing
        // bound.
        if (viewType == 0) { //Display settings for a standard PropertyCardView
            Log.d("Advertisement", "Settijng bien CardView: " + viewType);
            String stringToDisplay = null;
            // Positions here are always valid indexes, because type 0 is returned only when the
            // list has elements.
            Property bien = items.get(position);

            BienViewHolder holder = (BienViewHolder) viewHolder;

            // A null entry is skipped, so its holder keeps whatever the previous binding put in
            // it.
            if (items.get(position) != null) {
                Log.d("BiensAdapter", "ID " + bien.getReference() + " / Description : " + bien.getName()
                        + "/ Groupe ID " + bien.getGroupId()
                        + "/ Proprietaire ID: " + bien.getUpdatedAt()
                        + "/ ID Proprietaire: " + bien.getCreatedAt()
                        + "/ Adresse: " + bien.getTitle()
                        + "/ Type bien: " + bien.getKind());

                // An owner id of 3000 marks a group entry
                if (bien.getUpdatedAt() != 3000L) {
                    holder.titleView.setText(bien.getName());
                    holder.addressView.setText(bien.getTitle());
                    // Made visible again because the group branch hides these views and holders
                    // are recycled between both kinds of card.
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.locationView.setVisibility(View.VISIBLE);

                    // The "theme" preference, defaulting to "pictogram", is passed to displayIcon
                    // with the app's internal files directory path, so the icon style follows the
                    // user's setting.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    bien.displayIcon(sp.getString("theme", "pictogram"), holder.pictureView, context.getFilesDir().getPath());

                    Calendar calendar = Calendar.getInstance();
                    // Formats today as eight digits, year then month then day with zero padding;
                    // month 3, day 7 give "03" and "07" in that order.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String sDate = sdf.format(calendar.getTime());
                    // A non-zero count of rentals for this reference and date shows the status in
                    // the primary colour with the rental value appended; zero shows it in red with
                    // the unoccupied text.
                    if (bienDao.countRentalsByYear(bien.getReference(), sDate) != 0) {
                        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        stringToDisplay = context.getString(R.string.loué_a) + " " + bienDao.getRentalValue(bien.getReference(), sDate);
                    } else {
                        holder.statusView.setTextColor(Color.RED);
                        stringToDisplay = context.getString(R.string.non_occupé);
                    }
                    holder.statusView.setText(stringToDisplay);

                    //--- POP-UP Menu ---------------------------------------------------------------------------------------------
                    holder.optionsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup is anchored on the options view and uses the same menu
                            // resource as the group branch; only the handling of each item
                            // differs.
                            final PopupMenu popup = new PopupMenu(context, holder.optionsView);
                            popup.inflate(R.menu.options_menu_bien);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override public boolean onMenuItemClick(MenuItem item) {
                                    // The item is read again when the menu item is clicked, using
                                    // the position captured when the card was bound.
                                    final Property bien = items.get(position);
                                    switch (item.getItemId()) {
                                        case R.id.modifier:
                                            Intent intent = new Intent(context, BienEditActivity.class);
                                            // BienEditActivity receives the property's reference
                                            // under the "idBien" key.
                                            intent.putExtra("idBien", items.get(position).getReference());
                                            context.startActivity(intent);
                                            break;
                                        case R.id.delete:
                                            // Deletion waits for confirmation; the negative button
                                            // has no listener, so "no" only closes the dialog.
                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setTitle(context.getString(R.string.suppression_du_bien))
                                                    .setMessage(context.getString(R.string.Etes_vous_sur_de_vouloir_supprimer_définitivement_le_bien)
                                                            + " " + bien.getReference() + " " + context.getString(R.string.ainsi_que_les_locations_revenus_et_dépenses_associés))
                                                    .setNegativeButton(context.getString(R.string.non), null)
                                                    .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Dependent records are removed by the property's
                                                            // reference first, and the property row itself goes
                                                            // last through deleteRental.
                                                            rentDao.deleteLeasesByName(bien.getReference());
                                                            revenueDao.deleteExpenseByName(bien.getReference());
                                                            expenseDao.deleteTenantsByName(bien.getReference());
                                                            receiptDao.deleteByName(bien.getReference());
                                                            // Stored documents are removed through the context
                                                            // as well as the reference.
                                                            pictureStorage.deleteDocumentsFor(context, bien.getReference());
                                                            bienDao.deleteRental(bien);
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        case R.id.detail:
                                            Intent intentbien = null;
                                            intentbien = new Intent(context, BienActivity.class);
                                            intentbien.putExtra("idBien", items.get(position).getReference());
                                            context.startActivity(intentbien);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Returns false for every menu item, whether it was handled or
                                    // not.
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });

                } else { // This Property is a Group
                    // Group branch: the card shows the group name and a property count in place of
                    // an address and rental status.
                    holder.titleView.setText(bien.getName()); // Property Group Title
                    // The location icon is removed from the layout, while the status view below is
                    // only made invisible and so keeps its space.
                    holder.locationView.setVisibility(View.GONE);

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    bien.displayIcon(sp.getString("theme", "pictogram"), holder.pictureView, context.getFilesDir().getPath());

                    // The group's reference is parsed as its numeric id; a reference that is not a
                    // number makes Long.parseLong throw NumberFormatException while binding.
                    long groupId = Long.parseLong(bien.getReference());
                    // The count comes from countRentalsByOwner with the parsed group id and is
                    // shown after the "number of properties" label.
                    int group_size = bienDao.countRentalsByOwner(groupId);

                    holder.addressView.setText(context.getString(R.string.Nombre_de_biens__) + " " + group_size);
                    holder.statusView.setVisibility(View.INVISIBLE);

                    // Group cards get their own menu handler: "detail" opens GroupActivity,
                    // "modifier" renames the group and "delete" removes only the group.
                    holder.optionsView.setOnClickListener( new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            final PopupMenu popup = new PopupMenu(context, holder.optionsView);
                            popup.inflate(R.menu.options_menu_bien);
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                                    final Property bien = items.get(position);
                                    switch (menuItem.getItemId()) {
                                        case R.id.detail:
                                            // GroupActivity receives the reference string, not the
                                            // parsed number, under "groupId".
                                            Intent intent = new Intent(context, GroupActivity.class);
                                            intent.putExtra("groupId", items.get(position).getReference());
                                            context.startActivity(intent);
                                            break;
                                        case R.id.modifier:
                                            // The rename dialog is created first and then
                                            // configured, so its view and buttons are attached
                                            // before show is called.
                                            AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog).create();
                                            dialog.requestWindowFeature(1);
                                            // Casting the context to Activity gives the activity's
                                            // own inflater for the dialog layout.
                                            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                                            View dialogView = inflater.inflate(R.layout.alertdialog_add_group, null);
                                            dialog.setView(dialogView);

                                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.modifier), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // The text field is read when the button is pressed,
                                                    // so it holds whatever the user typed.
                                                    TextView et = (TextView) dialog.findViewById(R.id.etGroupDescription);
                                                    Owner newOwner = new Owner(et.getText().toString());
                                                    // The new Owner takes the group's parsed reference
                                                    // as its id, so saveGroup is handed the existing
                                                    // group's id with the new description.
                                                    newOwner.setId(Long.parseLong(items.get(position).getReference()));
                                                    bienDao.saveGroup(newOwner);
                                                }
                                            });

                                            //On CANCEL ne fait rien
                                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                                                // Empty handler; pressing cancel only dismisses the
                                                // dialog.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                }
                                            });
                                            dialog.show();
                                            break;
                                        case R.id.delete:
                                            // The message names the group by its title, and the
                                            // confirmed action calls only deleteGroup with the
                                            // parsed id, so the group's properties are not
                                            // deleted.
                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setTitle(R.string.Supprimer_le_groupe__)
                                                    .setMessage(context.getString(R.string.Etes_vous_sur_de_vouloir_supprimer_le_groupe) + " " + bien.getTitle() + " " + context.getString(R.string.__les_biens_associés_ne_seront_pas____))
                                                    .setNegativeButton(context.getString(R.string.non), null)
                                                    .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // The id is parsed again from the item at the
                                                            // captured position when "yes" is pressed.
                                                            bienDao.deleteGroup(Long.parseLong(items.get(position).getReference()));
                                                        }
                                                    }).show();
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                            popup.show();
                        }
                    });
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 inflates the property card and EMPTY_LAYOUT inflates the empty-page message; any
        // other type also falls back to the property card.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.layout_bien_item, parent, false);
        } else if (viewType == EMPTY_LAYOUT) {
            view = inflater.inflate(R.layout.layout_recyclerview_empty_biens_item, parent, false);
        } else {
            if (SubscriptionManager.shouldShowAds(context)) {
                // The ad container is inflated but the property layout is still used
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_express_ad_container, parent, false);
            }
            view = inflater.inflate(R.layout.layout_bien_item, parent, false);
        }
        // Every inflated layout, the empty one included, is wrapped in a BienViewHolder.
        return new BienViewHolder(view);
    }

    /**
     * Replaces the displayed list and animates the change; the new elements are copied into the
     * adapter's own list rather than keeping the caller's list.
     */
    public void setItems(List<Property> newItems) {
        Boolean itemListExist = items != null;
        if (itemListExist) {
            // The callback holds a reference to this.items itself, so the diff must be calculated
            // before the list is cleared below, while it still has the old contents.
            final BienDiffCallback diffCallback = new BienDiffCallback(this.items, newItems);
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            // Clearing and refilling the same list object keeps every other reader pointing at
            // current data.
            this.items.clear();
            this.items.addAll(newItems);
            // Dispatch comes after the list holds the new contents, so item change events describe
            // the data that will actually be bound.
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.items = newItems;
        }
        // Also signals a full data change, so every visible card is rebound after the diffed
        // updates.
        notifyDataSetChanged();
    }

    /**
     * While the list is empty the adapter still reports one item, but asking for position 0 here
     * throws IndexOutOfBoundsException.
     */
    public Property getItem(int position) {
        return items.get(position);
    }

    /**
     * Tells DiffUtil how to match the old and new property lists: items are matched by reference,
     * and their contents by Property.equals.
     */
    class BienDiffCallback extends DiffUtil.Callback {

        private final List<Property> oldItems;
        private final List<Property> newItems;

        public BienDiffCallback(List<Property> oldItems, List<Property> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getNewListSize() { return newItems.size(); }

        @Override
        public int getOldListSize() { return oldItems.size(); }

        // Compares the whole items
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents match only when Property.equals holds between the old and new element.
            Property newInstance = oldItems.get(oldItemPosition);
            final Property oldItem = newInstance;
            newInstance = newItems.get(newItemPosition);
            final Property newItem = newInstance;
            return oldItem.equals(newItem);
        }

        // Compares the item ids only
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two elements count as the same item when their references are equal strings, so an
            // edited property keeps its place and only gets rebound.
            final Property oldItem = oldItems.get(oldItemPosition);
            final Property newItem = newItems.get(newItemPosition);
            return oldItem.getReference().equals(newItem.getReference());
        }
    }

    //-------------------- ViewHolder ---------------------------------------
   class BienViewHolder extends RecyclerView.ViewHolder {
        /**
         * The options view is a TextView used as the popup anchor; both icon views are ImageViews.
         */
        private TextView titleView, addressView, statusView, optionsView;
        private ImageView pictureView, locationView;

        BienViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tvTitle);
            addressView = (TextView) view.findViewById(R.id.tvAdresse);
            statusView = (TextView) view.findViewById(R.id.tvStatus);
            optionsView = (TextView) view.findViewById(R.id.textViewOptions);
            pictureView = (ImageView) view.findViewById(R.id.homePicture);
            locationView = (ImageView) view.findViewById(R.id.homeLocation);

            // The click listeners are attached only if the list already had elements when this
            // holder was created; holders created while it was empty get none.
            if (items.size()!=0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is resolved at click time; NO_POSITION, reported while the
                        // adapter's data is being updated, makes the click do nothing.
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // A progress bar with id pbLoading is searched for in the activity's
                        // content view and shown if it exists, before the next screen is launched.
                        ProgressBar pBar = ((Activity) context).getWindow().getDecorView()
                                .findViewById(android.R.id.content).findViewById(R.id.pbLoading);
                        if (pBar!=null) {pBar.setVisibility(View.VISIBLE);}
                        Intent intent;
                        // An owner id of 3000 marks a group entry
                        if (items.get(pos).getUpdatedAt()!= 3000L) {
                            intent = new Intent(context, BienActivity.class);
                            intent.putExtra("idBien", items.get(pos).getReference());
                        } else {
                            intent = new Intent(context, GroupActivity.class);
                            intent.putExtra("groupId", items.get(pos).getReference());
                        }
                        context.startActivity(intent);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire for it.
                        final int pos = getAdapterPosition();
                        return true;
                    }
                });
            }
        }
    }
}
