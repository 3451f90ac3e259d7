/*
 * Lists recurrent expenses, held as Lease2 objects, in a RecyclerView, with an empty-state row
 * when there are none. setExpenses diffs the new list against the current one, refills it and
 * refreshes all rows, and the count and view type choose between the placeholder and real rows.
 * One ExpenseViewHolder class wraps both layouts, but bind runs only for real rows. Each row shows
 * the code and frequency, the formatted amount, a start date when an end date is set, and a
 * striped options area. A popup menu there either opens RecurrentExpenseActivity to edit the row
 * or sends a delete to RentalViewModel2.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.RecurrentExpenseActivity;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Lease2;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;

public class RecurrentExpenseAdapter extends RecyclerView.Adapter<RecurrentExpenseAdapter.ExpenseViewHolder> {

    /**
     * Used for inflating, for strings and colours, and to start RecurrentExpenseActivity.
     */
    private Context context;
    private List<Lease2> expenses = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Receives delete requests by expense id from the popup menu.
     */
    private RentalViewModel2 listener;

    public RecurrentExpenseAdapter(Context context, RentalViewModel2 listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // An empty list still yields one row for the placeholder: 0 expenses give 1 row, 4 give 4
        // rows.
        if (expenses.size() == 0) {
            return 1;
        }
        return expenses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type only reflects whether the list is empty; with an empty list the count is 1, so
        // only position 0 receives type 0.
        if (expenses.size() == 0) {
            return 0; //empty view
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        Log.d("IncomeAdapter", "onBindViewHolder");
        // The placeholder row is left unbound; for expense rows the position indexes expenses
        // directly because the count equals its size.
        if (getItemViewType(position) != 0) {
            RecurrentExpenseAdapter.ExpenseViewHolder expenseHolder = holder;
            Lease2 i = expenses.get(position);
            expenseHolder.bind(i);
        }
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("IncomeAdapter", "onCreateViewHolder");
        View view;
        // Both layouts are wrapped in the same holder class, so the constructor's view lookups run
        // on either layout.
        if (viewType != 0) {
            view = inflater.inflate(R.layout.layout_recurrent_expense_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.layout_recyclerview_empty_recurrent_expenses_item, parent, false);
        }
        return new ExpenseViewHolder(view);
    }

    public void setExpenses(final List<Lease2> newExpenses) {
        if (expenses != null) {
            Log.d("IncomeAdapter", "Updating incomes with newdata size: " + newExpenses.size());

            // The diff must be taken before clear(), while the old list still holds the previous
            // expenses.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ExpenseDiffCallback(expenses, newExpenses));
            expenses.clear();
            expenses.addAll(newExpenses);
            diffResult.dispatchUpdatesTo(this);

        }else{
            // expenses is null
            Log.d("IncomeAdapter", "Initializing incomes");
            expenses = newExpenses;
        }
        Log.d("IncomeAdapter", "notify update");
        // Runs on both paths and rebinds every row, including the switch between the placeholder
        // and real rows that the diff does not count.
        notifyDataSetChanged();
    }

    class ExpenseViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;
        private TextView valueView;
        private LinearLayoutCompat optionsView;
        private TextView startValueView;

        ExpenseViewHolder(View itemView) {
            super(itemView);
            Log.d("IncomeAdapter", "Initializing new income");
            descriptionView = itemView.findViewById(R.id.tvDescription);
            valueView = itemView.findViewById(R.id.tvExpenseValue);
            startValueView = itemView.findViewById(R.id.tvStartValue);
            TextView endValueView = itemView.findViewById(R.id.tvRepetition);
            optionsView = itemView.findViewById(R.id.textViewOptions);
            PreferenceManager.getDefaultSharedPreferences(context);

        }

        /**
         * Builds the description as the code, a line break, then the "Tous_les" string, the
         * frequency and the "mois" string. For example, code C with frequency 3 reads "C",
         * newline, then those strings around 3.
         */
        void bind(final Lease2 expense) {
            if (expense != null) {
                descriptionView.setText(expense.getCode() + "\n" +
                        context.getString(R.string.Tous_les) + " " +
                        expense.getFrequency() + " " + context.getString(R.string.mois));
                // FloatHelper turns the amount into currency text using the context.
                valueView.setText(FloatHelper.formatCurrencyAmount(expense.getAmount(), context));
                // The start date is written only when an end date is set. Otherwise the view is
                // cleared.
                if(expense.getEndDate()!=0) {
                    startValueView.setText(expense.formatStartDate());
                } else {
                    startValueView.setText("");
                }

                // grey background on every other row
                if (getAdapterPosition() % 2 != 0) {
                    optionsView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreyBackground));
                } else {
                    optionsView.setBackgroundColor(Color.TRANSPARENT);
                }

                // Replaced on every bind so the menu acts on the expense currently shown in this
                // recycled row.
                optionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Locations", "popup menu");
                        PopupMenu popup = new PopupMenu(context, optionsView);
                        popup.inflate(R.menu.options_menu_recurrent_expense);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.modifier:
                                            Intent modifyIntent = new Intent(context, RecurrentExpenseActivity.class);
                                            // The expense title goes under "idBien" and its id, as
                                            // a string, under "idRecurrentExpense".
                                            modifyIntent.putExtra("idBien", expense.getTitle());
                                            modifyIntent.putExtra("idRecurrentExpense", String.valueOf(expense.getId()));
                                            context.startActivity(modifyIntent);
                                        break;
                                    case R.id.delete:
                                        listener.delete(expense.getId());
                                        break;
                                }
                                // Returns false for every item, so no click is reported as
                                // handled.
                                return false;
                            }

                        });

                        popup.show();
                    }
                });
            }
        }
    }

    /**
     * Same matching rules as for owners: ids decide whether two rows are the same expense, and
     * equals decides whether its shown contents changed.
     */
    class ExpenseDiffCallback extends DiffUtil.Callback {

        private final List<Lease2> oldList;
        private final List<Lease2> newList;

        public ExpenseDiffCallback(List<Lease2> oldList, List<Lease2> newList) {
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
        public boolean areContentsTheSame(int oldItemPosition, final int newItemPosition) {
            Log.d("Rent", "areContentsTheSame");
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Log.d("Rent", "areItemsTheSame");
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }
    }
}
