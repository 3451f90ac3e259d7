/*
 * Lists Contact entries as checkable rows for one documentId. Each row shows the contact's email.
 * Its checkbox is ticked when AttachmentViewModel.countAttachmentsByType finds attachments of that
 * type for the document. Ticking inserts a new Contact built from the documentId and the entry's
 * phone and email, while unticking calls updateAttachment. setEquipments diffs new data by id and
 * equals, and an empty list shows one generic empty-state row.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Contact;
import dradavel.quittanceautomatique.viewmodel.AttachmentViewModel;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.EquipmentViewHolder> {
    private List<Contact> equipments = new ArrayList<>();
    private AttachmentViewModel presenter;
    /**
     * Fixed for the adapter's lifetime and passed to every count, insert and update call.
     */
    private String documentId;
    private LayoutInflater inflater;

    public EquipmentAdapter(Context context, AttachmentViewModel presenter, String documentId) {
        this.presenter = presenter;
        this.documentId = documentId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class EquipmentDiffCallback extends DiffUtil.Callback {

        private final List<Contact> oldList;
        private final List<Contact> newList;

        public EquipmentDiffCallback(List<Contact> oldList, List<Contact> newList) {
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
            // Rows count as the same item when their ids match; equals decides whether their
            // contents changed.
            return oldList.get(oldItemPosition).getId() == (newList.get(newItemPosition).getId());
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty list yields one empty-state row.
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
    public void onBindViewHolder(final EquipmentViewHolder holder, final int position) {
        // The empty-state row carries no Contact, so nothing is bound.
        if (getItemViewType(position)!=0) {
            final Contact equipment = equipments.get(position);
            CheckBox cbEquipement = holder.itemView.findViewById(R.id.cbEquipement);
            TextView tvEquipement = holder.itemView.findViewById(R.id.tvEquipement);

            tvEquipement.setText(equipment.getEmail());

            // The checked state is reset on every bind because holders are recycled; setChecked
            // does not fire the click listener set just below.
            if (presenter.countAttachmentsByType(equipment.getEmail(), documentId) != 0) {
                cbEquipement.setChecked(true);
            } else {
                cbEquipement.setChecked(false);
            }



            Log.d("EquipementAdapter", "Set onCheck for " + equipment.getEmail());

            cbEquipement.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("EquipementAdapter", "Check equipment " + equipment.getEmail());
                    // When onClick runs, the checkbox has already toggled, so isChecked gives the
                    // state the user just chose.
                    if (cbEquipement.isChecked()) {
                        // Counting again right before inserting keeps a repeated tick from adding
                        // a second attachment of the same type.
                        if (presenter.countAttachmentsByType(equipment.getEmail(), documentId) == 0) {
                            Contact piece = new Contact(documentId, equipment.getPhone(), equipment.getEmail());
                            presenter.insertAttachment(piece);
                        }
                    } else {
                        // Unticking only reaches the view model when an attachment of that type
                        // exists for the document.
                        if (presenter.countAttachmentsByType(equipment.getEmail(), documentId) != 0) {
                            presenter.updateAttachment(equipment.getEmail(), documentId);
                        }
                    }
                }
            });        }
    }
    @NonNull
    @Override
    public EquipmentViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View itemView;
        if (viewType != 0) {
            itemView = inflater.inflate(R.layout.layout_equipement_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.layout_recyclerview_empty_item_generique, parent, false);
        }
        return new EquipmentViewHolder(itemView);
    }

    /**
     * newdata must be non-null. The diff is computed against the current list before it is cleared
     * and refilled with the new elements, then a full refresh rebinds all rows.
     */
    public void setEquipments(List <Contact> newdata){
        Log.d("FIAM.Headless", "Setting data " + newdata.size());
        if (equipments != null) {
            EquipmentDiffCallback diffCallback = new EquipmentDiffCallback(this.equipments, newdata);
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
     * The holder keeps no view references; onBindViewHolder looks up tvEquipement and cbEquipement
     * on itemView each time.
     */
    class EquipmentViewHolder extends RecyclerView.ViewHolder {
        EquipmentViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView tvEquipement = itemView.findViewById(R.id.tvEquipement);
            CheckBox documentId = itemView.findViewById(R.id.cbEquipement);
        }
    }
}
