/*
 * Turns a left or right swipe on an income row into a confirmation dialog instead of deleting at
 * once. It keeps the owning IncomesFragment, whose adapter, view model and strings it uses. It
 * also keeps the container view group that DeleteClickListener later uses as the Snackbar parent.
 * Confirming hands off to DeleteClickListener; refusing or cancelling redraws the row the swipe
 * pushed off screen.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import dradavel.quittanceautomatique.model.Receipt2;

class IncomeSwipeCallback extends ItemTouchHelper.SimpleCallback {

    final IncomesFragment fragment;
    final ViewGroup viewGroup;

    IncomeSwipeCallback(IncomesFragment fragment, int dragFlags, int swipeFlags, ViewGroup viewGroup) {
        super(dragFlags, swipeFlags);
        this.fragment = fragment;
        this.viewGroup = viewGroup;
    }

    /**
     * Returning false rejects every move; IncomesFragment also passes 0 drag flags, so drags never
     * start.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Used to reorder items in the list.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


        // The position and the receipt are read once, at swipe time. The dialog listeners reuse
        // that captured position, and the receipt is handed to DeleteClickListener as it stood
        // then.
        final int position = viewHolder.getAdapterPosition();
        Receipt2 receipt = fragment.incomeAdapter.getItem(position);

        // Choosing "no" or cancelling the dialog puts the row back. Nothing is deleted.
        new AlertDialog.Builder(fragment.getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(fragment.getString(R.string.Suppression_du_message))
                .setMessage(fragment.getString(R.string.Etes_vous_sûr_de_vouloir_supprimer_ce_message))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fragment.incomeAdapter.notifyItemChanged(position);
                    }
                })
                .setNegativeButton(fragment.getString(R.string.non), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.incomeAdapter.notifyItemChanged(position);
                    }
                })
                .setPositiveButton(fragment.getString(R.string.oui), new DeleteClickListener(this, receipt))
                .show();
    }


}
