/*
 * Lists a property's pieces, held as Contact2 objects, in a RecyclerView. While the list is empty
 * it reports one row of view type 0 using a generic placeholder layout, which is never bound. Real
 * rows show description and type; the delete icon calls NoteViewModel.deleteNote with the piece
 * id, and the edit icon hands the row to EditPieceClickListener, which reaches this adapter's
 * context and view model through the holder. setPieces diffs the new data by piece id and replaces
 * the list contents in place.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Contact2;
import dradavel.quittanceautomatique.viewmodel.NoteViewModel;

public class PieceAdapter extends RecyclerView.Adapter<PieceAdapter.PieceViewHolder> {

    /**
     * context and listener are package-visible so EditPieceClickListener can use them through
     * PieceViewHolder.adapter.
     */
    Context context;
    NoteViewModel listener;
    private LayoutInflater inflater;
    private List<Contact2> pieces = new ArrayList<>();

    public PieceAdapter(Context context, NoteViewModel listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    class PieceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to listeners that get only the holder, such as
         * EditPieceClickListener.
         */
        public PieceAdapter adapter = PieceAdapter.this;

        private ImageView deleteButton;

        private ImageView editButton;

        private TextView descriptionView;
        private TextView typeView;

        /**
         * Custom constructor needed given the view we are using
         *
         * @param itemView Grabbed from the view inflater with the view we want
         */
        PieceViewHolder(View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.tvDescription);
            typeView = itemView.findViewById(R.id.tvType);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.ivDelete);
        }

        void bind(final Contact2 piece) {
            if (piece != null) {
                PreferenceManager.getDefaultSharedPreferences(context);
                descriptionView.setText(piece.getDescription());

                typeView.setText(piece.getType());

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion goes straight to the view model with no confirmation; the list
                        // updates when setPieces is called with new data.
                        listener.deleteNote(piece.getPieceId());
                    }
                });

                // A new listener is made on each bind so it holds the piece now shown in this
                // recycled holder.
                editButton.setOnClickListener(new EditPieceClickListener(this, piece));
            }
        }
    }


    /**
     * An empty list returns 1, so the placeholder row is shown instead of a blank list.
     */
    @Override
    public int getItemCount() {
        //We need to display a generic layout while there is no data
        if (pieces.size() == 0) {
            return 1;
        }
        return pieces.size();
    }

    @Override
    public int getItemViewType(int position) {

        /*
        We need to show a generic ui while there is no data
        0 will refer to the generic view, 1 will be our true data
         */

        if(pieces.size()==0)
        {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(PieceViewHolder holder, int position) {
        // The placeholder row (type 0) has no piece to show, so binding is skipped for it.
        if(getItemViewType(position)!=0)
        {
            holder.bind(pieces.get(position));
        }
    }

    @Override
    public PieceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType)
        {
            // Type 0 inflates the generic empty layout; any other type inflates the normal piece
            // row, yet both are wrapped in PieceViewHolder.
            case 0:
                //Null case, replaced by generic view.
                view = inflater.inflate(R.layout.layout_recyclerview_empty_item_generique, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.layout_piece_item, parent, false);
        }
        return new PieceViewHolder(view);
    }

    class PieceDiffCallback extends DiffUtil.Callback {

        private final List<Contact2> oldList;
        private final List<Contact2> newList;

        public PieceDiffCallback(List<Contact2> oldList, List<Contact2> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }


        //returns the size of the new list
        @Override
        public int getNewListSize() {
            return newList.size();
        }

        //returns the size of the old list
        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Contact2 old = oldList.get(oldItemPosition);
            Contact2 aNew = newList.get(newItemPosition);
            return old.equals(aNew);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two pieces count as the same row when their getPieceId() values match.
            return oldList.get(oldItemPosition).getPieceId() == newList.get(newItemPosition).getPieceId();
        }
    }


    /**
     * contacts must be non-null, since its size is logged first. The diff counts real items only,
     * while getItemCount reports 1 for an empty list, so the closing notifyDataSetChanged redraws
     * all rows, including the switch to or from the placeholder.
     */
    public void setPieces(List<Contact2> contacts) {
        Log.d("FIAM.Headless","Setting data "+contacts.size());
        if (this.pieces != null) {
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PieceDiffCallback(this.pieces, contacts));

            this.pieces.clear();
            this.pieces.addAll(contacts);
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.pieces = contacts;
        }
        notifyDataSetChanged();
    }
}
