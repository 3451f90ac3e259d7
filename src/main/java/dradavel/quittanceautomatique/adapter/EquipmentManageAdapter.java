/*
 * Lists Contact entries by email, each with a remove icon that calls
 * AttachmentViewModel.deleteAttachment with that email. An empty list is shown as one generic
 * empty-state row. setEquipments diffs incoming data by id and equals before copying it into the
 * adapter's own list.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Contact;
import dradavel.quittanceautomatique.viewmodel.AttachmentViewModel;

public class EquipmentManageAdapter extends RecyclerView.Adapter<EquipmentManageAdapter.EquipmentManageViewHolder> {
    private List<Contact> equipments = new ArrayList<>();
    private AttachmentViewModel presenter;
    private LayoutInflater inflater;

    /**
     * Only the presenter is kept; views are inflated from this context's LayoutInflater.
     */
    public EquipmentManageAdapter(Context context, AttachmentViewModel presenter, String documentId) {
        this.presenter = presenter;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class EquipmentManageDiffCallback extends DiffUtil.Callback {

        private final List<Contact> oldList;
        private final List<Contact> newList;

        public EquipmentManageDiffCallback(List<Contact> oldList, List<Contact> newList) {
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
            // Identity is the contact id; areContentsTheSame falls back to equals.
            return oldList.get(oldItemPosition).getId() == (newList.get(newItemPosition).getId());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, so the empty-state layout is shown instead of a
        // blank list.
        if (equipments.size() == 0){
            return 1;
        }else
            return equipments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (equipments.size() == 0) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(final EquipmentManageViewHolder holder, final int position) {
        // Type 0 means the list is empty, so the placeholder row has nothing to bind.
        if (getItemViewType(position)!=0) {
            final Contact equipment = equipments.get(position);
            TextView tvEquipement = holder.itemView.findViewById(R.id.tvEquipement);
            ImageView ivRemove = holder.itemView.findViewById(R.id.ivRemove);

            // A new listener is set on each bind and captures the row's current Contact, so a
            // recycled row removes the entry it now displays.
            ivRemove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletion is keyed by email alone, and the adapter's own list is not changed
                    // here; the row disappears only once setEquipments is called with the updated
                    // data.
                    presenter.deleteAttachment(equipment.getEmail());
                }
            });
            tvEquipement.setText(equipment.getEmail());
        }
    }

    @NonNull
    @Override
    public EquipmentManageViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View itemView;
        if (viewType != 0) {
            itemView = inflater.inflate(R.layout.layout_equipement_manage_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.layout_recyclerview_empty_item_generique, parent, false);
        }
        return new EquipmentManageViewHolder(itemView);
    }

    /**
     * newdata must be non-null. The diff is calculated before the current list is cleared, since
     * the callback reads it by reference; a full refresh follows the incremental updates.
     */
    public void setEquipments(List <Contact> newdata){
        Log.d("FIAM.Headless", "Setting data " + newdata.size());
        if (equipments != null) {
            EquipmentManageDiffCallback diffCallback = new EquipmentManageDiffCallback(this.equipments, newdata);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            this.equipments.clear();
            this.equipments.addAll(newdata);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // first initialization
            this.equipments = newdata;
        }
        notifyDataSetChanged();
    }

    /**
     * The holder stores nothing; the views are found again on itemView during binding.
     */
    class EquipmentManageViewHolder extends RecyclerView.ViewHolder {
        EquipmentManageViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView tvEquipement = itemView.findViewById(R.id.tvEquipement);
            CheckBox documentId = itemView.findViewById(R.id.cbEquipement);
        }
    }
}
