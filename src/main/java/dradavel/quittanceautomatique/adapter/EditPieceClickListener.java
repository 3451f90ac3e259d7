/*
 * Handles a tap on a piece row's edit button by opening a custom-styled, untitled dialog prefilled
 * with the piece's current description and type. The positive button's click handling is replaced
 * inside the show listener, so the dialog stays open while the description is empty. On valid
 * input the field and spinner values are written back onto the piece, the piece is passed to the
 * adapter's NoteViewModel through insertNote, and the dialog is cancelled. Context and view model
 * are both reached through the holder's adapter.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Contact2;

/**
 * Opens a dialog to edit the description and type of a piece.
 */
class EditPieceClickListener implements View.OnClickListener {

    /**
     * The constructor stores the same instance in both piece and contact; contact is read to
     * prefill the form and piece is written on save.
     */
    final Contact2 piece;
    final PieceAdapter.PieceViewHolder holder;
    final Contact2 contact;

    EditPieceClickListener(PieceAdapter.PieceViewHolder pieceViewHolder, Contact2 piece) {
        this.holder = pieceViewHolder;
        this.contact = piece;
        this.piece = piece;
    }

    @Override
    public void onClick(View view) {
        // The dialog is created here but configured before show(), because the show listener and
        // buttons must be in place when it appears.
        AlertDialog dialog =
                new AlertDialog.Builder(holder.adapter.context, R.style.CustomAlertDialog)
                        .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The adapter's context is cast to Activity to get its inflater, so the adapter must be
        // built with an Activity context.
        LayoutInflater inflater = ((Activity) holder.adapter.context).getLayoutInflater();
        View view1 = inflater.inflate(R.layout.alertdialog_add_piece, null);
        dialog.setView(view1);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The views are looked up in onShow because the dialog's content view is only
                // attached once the dialog is shown.
                Spinner spType = dialog.findViewById(R.id.spType);
                EditText etDescription = dialog.findViewById(R.id.etDescription);

                etDescription.setText(contact.getDescription());
                // SpinnerHelper finds the index of the stored type among the spinner entries, so
                // the spinner opens on the piece's current type.
                spType.setSelection(SpinnerHelper.indexOfItem(spType, contact.getType()));

                // Replaces the default positive button behaviour so the dialog stays open on invalid input
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the description is required; the spinner always has a selected item
                        // to save.
                        if (!etDescription.getText().toString().isEmpty()) {

                            // The description text goes into the name field and the selected type
                            // label into the phone field of the Contact2.
                            piece.setName(etDescription.getText().toString());
                            piece.setPhone(spType.getSelectedItem().toString());
                            Log.d("BienEditPiece", "Adding piece of type : " + spType.getSelectedItem().toString());
                            holder.adapter.listener.insertNote(piece);
                            // The dialog is closed only on this path; the error branch leaves it
                            // open so the user can correct the input.
                            dialog.cancel();
                        } else {
                            //show error message
                            TextView tvError = dialog.findViewById(R.id.tvMessageError);
                            if (etDescription.getText().toString().isEmpty()) {
                                tvError.setText(holder.adapter.context.getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider));
                                tvError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
        // Registers the positive button and its label; its own handler does nothing, because
        // onShow replaces the button's click handling.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, holder.adapter.context.getString(R.string.modifier), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, holder.adapter.context.getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // show() fires the show listener above, which fills the form and wires the validating
        // click handler.
        dialog.show();
    }
}
