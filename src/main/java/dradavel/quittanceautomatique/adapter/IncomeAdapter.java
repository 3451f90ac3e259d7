/*
 * Lists Billing entries with their note as the title and their amount formatted as currency. When
 * the list is empty, one row of the same layout shows a fixed no-expenses text and a zero amount.
 * setIncomes diffs the new list against the current one by serial and equals, copies it into the
 * adapter's list, and refreshes.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Billing;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeAdapter.IncomeViewHolder> {
    /**
     * Needed by the FloatHelper formatting calls as well as for layout inflation.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<Billing> incomes = new ArrayList<>();

    public IncomeAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class IncomeDiffCallback extends DiffUtil.Callback {

        private final List<Billing> oldList;
        private final List<Billing> newList;

        public IncomeDiffCallback(List<Billing> oldList, List<Billing> newList) {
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
            Log.d("Rent", "areContentsTheSame");
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Log.d("Rent", "areItemsTheSame");
            // Two entries count as the same row when their serials match; equals then decides
            // whether the row needs rebinding.
            return oldList.get(oldItemPosition).getSerial() == (newList.get(newItemPosition).getSerial());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, so the placeholder text below is displayed.
        if (incomes.size() == 0){
            return 1;
        }else
            return incomes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (incomes.size() == 0) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(final IncomeViewHolder holder, final int position) {
        Log.d("IncomeAdapter", "onBindViewHolder");
        // Unlike the other adapters, the empty-state row reuses the item layout, so it is bound
        // explicitly with null to set its placeholder text.
        if (getItemViewType(position)!=0) {
            Billing currentil = incomes.get(position);

            holder.bind(currentil);
        }
        else{
            holder.bind(null);
        }
    }

    @NonNull
    @Override
    public IncomeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        Log.d("IncomeAdapter", "onCreateViewHolder");
        View itemView;
        // A single layout serves both view types; the difference lies only in what bind writes
        // into it.
        itemView = inflater.inflate(R.layout.layout_bilan_item, parent, false);
        IncomeViewHolder holder = new IncomeViewHolder(itemView);

        return holder;
    }

    /**
     * newdata must be non-null. The diff reads this.incomes by reference, so it runs before the
     * list is cleared and refilled, and a full refresh follows.
     */
    public void setIncomes(List <Billing> newdata){
        if (incomes !=null) {
            Log.d("IncomeAdapter", "Updating incomes with newdata size: "+newdata.size());

            IncomeDiffCallback diffCallback = new IncomeDiffCallback(this.incomes, newdata);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            this.incomes.clear();
            this.incomes.addAll(newdata);

            diffResult.dispatchUpdatesTo(this);
        } else {
            Log.d("IncomeAdapter", "Initializing incomes");
            // first initialization
            this.incomes = newdata;
        }
        Log.d("IncomeAdapter", "notify update");
        notifyDataSetChanged();
    }

    class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView value;

        IncomeViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d("IncomeAdapter", "Initializing new income");
            title = itemView.findViewById(R.id.tvExpenseTitle);
            value = itemView.findViewById(R.id.tvExpenseValue);
        }

        /**
         * A null Billing marks the empty-state row: the title gets the Pas_de_dépenses string and
         * the value shows 0 formatted with formatLongWithCurrency.
         */
        void bind(Billing current) {
            Log.d("IncomeAdapter", "Bind income");
            if(current != null) {
                title.setText(current.getNote());
                value.setText(FloatHelper.formatCurrencyAmount(current.getAmount(), context));
            } else {
                title.setText(R.string.Pas_de_dépenses);
                value.setText(FloatHelper.formatLongWithCurrency(0L, context));
            }
        }
    }
}
