/*
 * Shows the owners in a RecyclerView, or a single placeholder row while the list is empty. View
 * type 0 marks the placeholder and 1 a real owner, and onCreateViewHolder and onBindViewHolder
 * pick the layout and holder from that type. setOwners diffs the new owners against the current
 * ones and then refills the adapter's list. Owner rows send deletes to the OwnerViewModel and open
 * ProprietaireActivity to edit. The placeholder row asks about a subscription or opens
 * ProprietaireActivity to add an owner, depending on SubscriptionManager.shouldShowAds.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.ProprietaireActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;

public class OwnerAdapter extends RecyclerView.Adapter {

    private final static String TAG = "Proprietaires";

    /**
     * Besides inflating and starting activities, this context is cast to Activity by the modify
     * handler, so it must be an Activity for that click to work.
     */
    private Context context;
    /**
     * Starts empty, so until setOwners gives it owners the adapter shows the placeholder row.
     */
    private List<Owner2> owners = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Receives delete requests by owner id; the adapter's own list is not changed by them.
     */
    private OwnerViewModel listener;

    public OwnerAdapter(Context context, OwnerViewModel listener) {
        this.context = context;

        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * An empty list still yields one row, the placeholder: 0 owners give 1 row, 3 owners give 3
     * rows.
     */
    @Override
    public int getItemCount() {
        if (owners.size() == 0) {
            return 1;
        }
        return owners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position; with an empty
        // list the count is 1, so only position 0 is asked.
        if (owners.size() == 0) {
            return 0; //empty view
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("FIAM.Headless", "holder.bind " + owners.size());
        // A non-zero type means the list is non-empty and the count equals its size, so position
        // indexes owners directly. The placeholder needs no binding because its click handler is
        // set in its constructor.
        if (getItemViewType(position) != 0) {
            OwnerViewHolder ownerHolder = (OwnerViewHolder) holder;
            Owner2 ow = owners.get(position);
            ownerHolder.bind(ow);
        } else {

            EmptyOwnerViewHolder emptyOwnerViewHolder = (EmptyOwnerViewHolder) holder;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("FIAM.Headless", "initiate viewholder " + owners.size());

        View view;
        // The holder class chosen here must match the cast in onBindViewHolder for the same view
        // type.
        if (viewType != 0) {
            view = inflater.inflate(R.layout.layout_proprietaire_item, parent, false);
            return new OwnerViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.layout_recyclerview_empty_item, parent, false);
            return new EmptyOwnerViewHolder(view);
        }
    }

    public void setOwners(List<Owner2> newOwners) {
        Log.d("FIAM.Headless", "Setting data " + newOwners.size());
        if (owners != null) {

            // The diff is computed before the list is cleared, since calculateDiff reads both
            // lists during the call. Computing it after the clear would compare against an empty
            // old list.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new OwnerDiffCallback(owners, newOwners));
            owners.clear();
            owners.addAll(newOwners);
            diffResult.dispatchUpdatesTo(this);
            // The full refresh rebinds every row. It also covers the switch between the
            // placeholder row and real rows, which the diff does not count.
            notifyDataSetChanged();

        } else {
            // owners is null
            owners = newOwners;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once; because holders are recycled across owners, bind sets the
     * texts and both click listeners again each time.
     */
    class OwnerViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView addressView;
        private TextView phoneView;

        private TextView emailView;
        private ImageView deleteButton;
        private ImageView modifyButton;

        OwnerViewHolder(View itemView) {
            super(itemView);
            Log.d("FIAM.Headless", "Prepare proprietaire view ");

            nameView = itemView.findViewById(R.id.tvProprietaire);
            addressView = itemView.findViewById(R.id.tvProprietaireAdresse);
            phoneView = itemView.findViewById(R.id.tvProprietairePhone);
            emailView = itemView.findViewById(R.id.tvProprietaireEmail);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            modifyButton = itemView.findViewById(R.id.ivModify);

        }

        void bind(final Owner2 owner) {
            Log.d(TAG, "Binding proprietaire");
            // A null owner leaves whatever text and listeners the recycled holder last had.
            if (owner != null) {
                nameView.setText(owner.getName());
                addressView.setText(owner.getAddress());
                phoneView.setText(owner.getPhone());
                emailView.setText(owner.getEmail());

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {listener.deleteOwner(owner.getId());}
                });

                modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProprietaireActivity.class);
                        // The id travels as a string under "proprietaireId", and request code 1
                        // sends the result back to the hosting activity.
                        intent.putExtra("proprietaireId", String.valueOf(owner.getId()));
                            ((Activity) context).startActivityForResult(intent, 1);
                        }

                });
            }
        }
    }

    /**
     * Has no per-position data, so its click listener is set once when the holder is created.
     */
    public class EmptyOwnerViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;

        EmptyOwnerViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.clError);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When shouldShowAds is true, a dialog is shown: "oui" opens MainActivity with
                    // "fragment" set to "abonnement", and "non" only closes the dialog. Otherwise
                    // ProprietaireActivity starts with no "proprietaireId" extra, unlike the
                    // modify path.
                    if (SubscriptionManager.shouldShowAds(context)) {
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getString(R.string.Réservé_aux_abonnés))
                                .setMessage(context.getString(R.string.L_ajout_de_plusieurs_propriétaires_est_réservée_aux_abonnées))
                                .setNegativeButton(context.getString(R.string.non), null)
                                .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.putExtra("fragment", "abonnement");
                                        context.startActivity(intent);
                                    }
                                }).show();

                    } else {
                        Intent intent = new Intent(context, ProprietaireActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Items match by id, and matched pairs are then compared with equals. Old [1, 2] against new
     * [2] yields a removal at position 0. An owner with id 2 whose fields changed yields a change
     * at its position.
     */
    class OwnerDiffCallback extends DiffUtil.Callback {

        private final List<Owner2> oldList;
        private final List<Owner2> newList;

        public OwnerDiffCallback(List<Owner2> oldList, List<Owner2> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Equal ids mean the same owner row, even when other fields differ.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }
    }

}
