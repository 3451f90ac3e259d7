/*
 * Shows rents due, held as Invoice objects, as cards in a RecyclerView. Each card shows the label,
 * the due date and the subtotal in euros, and is tinted light red once the current time is past
 * the due date. setRents diffs the new data against the current list, matching rows by tenant id,
 * then replaces the list contents in place.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Invoice;

public class RentAdapter extends RecyclerView.Adapter<RentAdapter.RentViewHolder>{

    /**
     * Created empty in the constructor and owned by the adapter; setRents copies incoming data
     * into it.
     */
    private List<Invoice> rents;
    private LayoutInflater inflater;

    public RentAdapter(Context context) {
        Log.d("IncomeAdapter","IncomesAdapter");
        this.rents = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    class RentViewHolder extends RecyclerView.ViewHolder
    {
        private CardView cardView;
        /**
         * The card's original background is saved when the holder is built, so a recycled card
         * that was tinted can be reset when reused for a rent not yet due.
         */
        private ColorStateList defaultCardColor;
        private TextView titleView;
        private TextView contentView;
        private TextView rentValueView;

        RentViewHolder(View itemView)
        {
            super(itemView);
            Log.d("IncomeAdapter","Initializing new income");
            cardView = itemView.findViewById(R.id.cvItemRent);
            defaultCardColor = cardView.getCardBackgroundColor();
            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            rentValueView = itemView.findViewById(R.id.tvRentValue);
        }

        void bind(final Invoice invoice)
        {
            Log.d("IncomeAdapter","Bind income");
            if (invoice != null)
            {
                Calendar issueDate = invoice.getDateDueCalendar();

                // Highlight rents whose date has passed
                if (Calendar.getInstance().after(issueDate))
                {
                    // Alpha 40 out of 255 gives about 16% opaque red, so the card stays readable.
                    cardView.setCardBackgroundColor(Color.argb(40, 255, 0, 0));
                }
                else
                {
                    // Resetting is needed because holders are reused; without it a tint from an
                    // overdue rent would carry over to a later row.
                    cardView.setCardBackgroundColor(defaultCardColor);
                }

                titleView.setText(invoice.getLabel());

                // The label text is fixed in French here rather than read from string resources.
                contentView.setText("Date de paiement : "+invoice.getDueDate());

                // FloatHelper formats the subtotal and the euro sign is appended, so a subtotal of
                // 650 is shown followed by the euro symbol.
                rentValueView.setText("Montant du loyer: " + FloatHelper.formatAmount(invoice.getSubtotal()) + "\u20ac");
            }
        }
    }

    @Override
    public void onBindViewHolder(RentViewHolder holder, int position) {
        Log.d("IncomeAdapter","onBindViewHolder");
        holder.bind(rents.get(position));
    }

    @Override
    public int getItemCount()
    {
        return rents.size();
    }


    @Override
    public RentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("IncomeAdapter","onCreateViewHolder");
        View itemView = inflater.inflate(R.layout.layout_loyer_item, viewGroup, false);
        return new RentViewHolder(itemView);
    }

    class RentDiffCallback extends DiffUtil.Callback {

        private final List<Invoice> oldList;
        private final List<Invoice> newList;

        public RentDiffCallback(List<Invoice> oldList, List<Invoice> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize()
        {
            return newList.size();
        }

        @Override
        public int getOldListSize()
        {
            return oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Log.d("Rent", "areContentsTheSame");
            Invoice old = oldList.get(oldItemPosition);
            Invoice aNew = newList.get(newItemPosition);
            return old.equals(aNew);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Log.d("Rent", "areItemsTheSame");
            // Rows are matched by tenant id, so two invoices for the same tenant are treated as
            // the same item.
            return oldList.get(oldItemPosition).getTenantId() == newList.get(newItemPosition).getTenantId();
        }
    }



    /**
     * The diff is computed against the current contents before clear() because the callback reads
     * this same list; after the granular updates, notifyDataSetChanged also rebinds every card.
     */
    public void setRents(List<Invoice> rents)
    {
        if(this.rents!=null)
        {
            Log.d("IncomeAdapter", "Updating incomes with newdata size: " + rents.size());
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RentDiffCallback(this.rents, rents));

            this.rents.clear();
            this.rents.addAll(rents);
            diffResult.dispatchUpdatesTo(this);
        }
        else
        {
            Log.d("IncomeAdapter", "Initializing incomes");
            this.rents = rents;
        }
        Log.d("IncomeAdapter", "notify update");
        notifyDataSetChanged();
    }
}
