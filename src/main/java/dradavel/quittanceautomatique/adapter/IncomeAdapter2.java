/*
 * Shows a property's accounting lines in a RecyclerView, mixing incomes and expenses held as
 * DateDisplay objects. A row whose getHeight() is zero is an income, with its amount in
 * getWidth(); any other row is an expense, with its amount in getHeight(). Each row's options menu
 * either deletes the line through LeaseViewModel or ExpenseViewModel using getDay() as the id, or
 * opens IncomeActivity or ExpenseActivity with that id and the row's pattern. setIncomes diffs the
 * new data against the current list, matching rows by getDay(), then replaces the list's contents
 * in place.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.ExpenseActivity;
import dradavel.quittanceautomatique.IncomeActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.DateDisplay;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;

public class IncomeAdapter2 extends RecyclerView.Adapter<IncomeAdapter2.IncomeViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list owned by the adapter; setIncomes copies new data into it, so the
     * caller's list is not kept.
     */
    private List<DateDisplay> incomes = new ArrayList<>();
    /**
     * Used only in log messages; the activities are given each row's own pattern as the property
     * id.
     */
    private String bienId;
    private LeaseViewModel incomeRepository;
    private ExpenseViewModel expenseRepository;

    public IncomeAdapter2(Context context, String bienId,
                          LeaseViewModel incomeRepository, ExpenseViewModel expenseRepository) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.bienId = bienId;
        this.incomeRepository = incomeRepository;
        this.expenseRepository = expenseRepository;
    }

    class IncomeViewHolder extends RecyclerView.ViewHolder {
        private TextView bienView;
        private TextView description;
        private TextView optionsView;
        private TextView amount;
        private TextView date;

        /**
         * Custom constructor needed given the view we are using
         *
         * @param itemView Grabbed from the view inflater with the view we want
         */
        IncomeViewHolder(View itemView)
        {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
            amount = itemView.findViewById(R.id.tvMontant);
            date = itemView.findViewById(R.id.tvDate);
            optionsView = itemView.findViewById(R.id.textViewOptions);
            bienView = itemView.findViewById(R.id.tvBien);
        }

        /**
         * Views in a recycled holder are overwritten field by field, so each branch below sets
         * both visibility and text or colour.
         */
        void bind(final DateDisplay income)
        {
            Log.d("IncomeAdapter", "Bind income");
            if (income != null)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                description.setText(income.getLabel());
                // The zero-height test selects the row kind: height 0 with width 450 shows 450 in
                // green, while height 120 shows "- 120" in red, both formatted by FloatHelper.
                if(income.getHeight()==0)
                {
                    amount.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                    amount.setText(FloatHelper.formatCurrencyAmount(income.getWidth(), context));
                }
                else
                {
                    amount.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    amount.setText("- " + FloatHelper.formatCurrencyAmount(income.getHeight(), context));
                }
                // The stored date is formatted using the default shared preferences, prefixed by
                // the localized "validated on" label.
                date.setText(context.getString(R.string.Validé_le)+ " "+income.formatStoredDate(prefs));
                // A pattern containing "GROUP:" hides the property label; any other pattern is
                // shown as the property name.
                if(income.getPattern().contains("GROUP:"))
                {
                    bienView.setVisibility(View.GONE);
                }
                else
                {
                    bienView.setVisibility(View.VISIBLE);
                    bienView.setText(income.getPattern());
                }

                optionsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("Locations", "popup menu");
                        PopupMenu popup = new PopupMenu(context, optionsView);
                        popup.inflate(R.menu.options_menu_delete_update);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.delete:
                                        //delete
                                        new AlertDialog.Builder(context)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(R.string.Supprimer_la_ligne__)
                                                .setMessage(context.getString(R.string.Etes_vous_sûr_de_vouloir_supprimer_la_ligne_comptable__))
                                                .setNegativeButton(context.getString(R.string.non), null)
                                                .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        // The same zero-height test as in display decides
                                                        // which repository deletes the row, with getDay() as
                                                        // the id.
                                                        if (income.getHeight() == 0) {
                                                            //c'est une quittance/revenu
                                                            incomeRepository.deleteLease(income.getDay());
                                                        } else {
                                                            //c'est une charge/depense
                                                            expenseRepository.deleteExpense(income.getDay());
                                                        }
                                                    }
                                                }).show();
                                        break;
                                    case R.id.modifier:
                                        //update
                                        int pos = getAdapterPosition();
                                        if (pos == RecyclerView.NO_POSITION) break;
                                        if (incomes.get(pos).getHeight() == 0) {
                                            //c'est une quittance/revenu
                                            Intent intent = new Intent(context, IncomeActivity.class);
                                            // The id is passed as a String, and the pattern goes
                                            // in as idBien, which may be a "GROUP:" value.
                                            intent.putExtra("idIncome", String.valueOf(incomes.get(pos).getDay()));
                                            intent.putExtra("idBien", incomes.get(pos).getPattern());
                                            Log.d("income", "Starting income page for income id " + incomes.get(pos).getDay() + " and bien " + bienId);
                                            context.startActivity(intent);
                                        } else {
                                            //c'est une charge/depense
                                            Intent intent = new Intent(context, ExpenseActivity.class);
                                            intent.putExtra("idIncome", String.valueOf(incomes.get(pos).getDay()));
                                            intent.putExtra("idBien", incomes.get(pos).getPattern());
                                            Log.d("income", "Starting expense page for income id " + incomes.get(pos).getDay() + " and bien " + bienId);
                                            context.startActivity(intent);
                                        }
                                        break;
                                    default:
                                }
                                // Returns false for every item, including the two it handles.
                                return false;
                            }
                        });
                        popup.show();
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        return incomes.size();
    }

    @Override
    public void onBindViewHolder(IncomeViewHolder holder, int position) {
        holder.bind(incomes.get(position));
    }

    @Override
    public IncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mItemView = inflater.inflate(R.layout.layout_bilan_bien_item, parent, false);
        return new IncomeViewHolder(mItemView);
    }

    /**
     * Lets DiffUtil compute minimal changes between the old and new line lists.
     */
    class IncomeDiffCallback extends DiffUtil.Callback {

        private final List<DateDisplay> oldList;
        private final List<DateDisplay> newList;

        public IncomeDiffCallback(List<DateDisplay> oldList, List<DateDisplay> newList) {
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
            DateDisplay old = oldList.get(oldItemPosition);
            DateDisplay aNew = newList.get(newItemPosition);
            // Content equality relies on DateDisplay.equals; unequal contents with the same id
            // give a change notification rather than a move.
            return old.equals(aNew);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two rows count as the same line when their getDay() ids match, even if other fields
            // differ.
            return oldList.get(oldItemPosition).getDay() == newList.get(newItemPosition).getDay();
        }
    }

    /**
     * The diff is computed against the current contents before clear(), because the callback holds
     * a reference to this same list; after dispatching the granular updates, notifyDataSetChanged
     * also rebinds every row.
     */
    public void setIncomes(List<DateDisplay> incomes)
    {
        if(this.incomes!=null)
        {
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new IncomeAdapter2.IncomeDiffCallback(this.incomes, incomes));

            this.incomes.clear();
            this.incomes.addAll(incomes);
            diffResult.dispatchUpdatesTo(this);
        }
        else
        {
            this.incomes = incomes;
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public DateDisplay getIncome(int position) {
        return incomes.get(position);
    }
}
