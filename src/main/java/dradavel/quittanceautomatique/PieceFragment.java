/*
 * Lists the pieces of one property and lets the user add one through a dialog. The property id
 * comes from the activity intent, and watchNotes for that id is observed with the view lifecycle,
 * each emission replacing the adapter's list. The add dialog builds a Contact2 from the
 * description, the property id and the selected type, then inserts it through NoteViewModel. When
 * the description is empty, the dialog stays open and shows an error message.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dradavel.quittanceautomatique.adapter.PieceAdapter;
import dradavel.quittanceautomatique.model.Contact2;
import dradavel.quittanceautomatique.viewmodel.NoteViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;

public class PieceFragment extends Fragment implements TextWatcher {

    private String bienId;

    private ImageView addPieceButton;

    private View view;

    private PieceAdapter pieceAdapter;
    private NoteViewModel pieceViewModel;

    public PieceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */

    public static PieceFragment newInstance(String param1, String param2) {
        // The two strings are stored under "param1" and "param2" so the framework can restore them
        // when it recreates the fragment.
        PieceFragment fragment = new PieceFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        view = inflater
                .inflate(R.layout.fragment_bien_edit_pieces, container, false);

        RentalViewModel bienViewModel = ViewModelProviders.of(this).get(
                RentalViewModel.class);
        // NoteViewModel serves both the list query below and the inserts made from the dialog.
        pieceViewModel = ViewModelProviders.of(this).get(NoteViewModel.class);

        // Read on every view creation with no null check. A missing extra yields null, which is
        // used both for the query and for new pieces.
        bienId = getActivity().getIntent().getStringExtra("idBien");

        addPieceButton = view.findViewById(R.id.ivAddPiece);
        addPieceButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each tap builds a fresh dialog with the add-piece layout and no title bar.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog)
                        .create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setView(
                        getActivity().getLayoutInflater().inflate(R.layout.alertdialog_add_piece, null));
                // Dialog buttons exist only after show(), so the positive button's listener is
                // replaced here. Replacing it bypasses the dialog's own click handling, so the
                // dialog stays open until cancel() is called.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override public void onShow(DialogInterface dialogInterface) {
                        Spinner spType = dialog.findViewById(R.id.spType);
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                // The fields are looked up in the dialog at click time, so they
                                // hold what the user entered.
                                EditText etDescription = dialog
                                        .findViewById(R.id.etDescription);
                                Spinner spType = dialog.findViewById(R.id.spType);
                                // With a non-empty description, a Contact2 is built from the
                                // description, the property id and the type spinner's selected
                                // item text, inserted, and the dialog is closed. This requires the
                                // spinner to hold a selection.
                                if (!etDescription.getText().toString().isEmpty()) {
                                    Contact2 piece = new Contact2(
                                            etDescription.getText().toString(), bienId,
                                            spType.getSelectedItem().toString()
                                    );
                                    Log.d(
                                            "BienEditPiece", "Adding piece of type : "
                                                    + spType.getSelectedItem().toString()
                                    );
                                    pieceViewModel.insertNote(piece);
                                    dialog.cancel();
                                } else {
                                    // With an empty description, the dialog stays open and the
                                    // mandatory-fields message appears in tvMessageError.
                                    TextView tvError = dialog
                                            .findViewById(R.id.tvMessageError);
                                    if (etDescription.getText().toString().isEmpty()) {
                                        tvError.setText(
                                                getString(
                                                        R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider
                                                )
                                        );
                                        tvError.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });
                // Both buttons get empty handlers. They must be set before show() so that
                // getButton can return them in onShow, where the positive one's listener is
                // replaced.
                dialog.setButton(
                        AlertDialog.BUTTON_POSITIVE, getString(R.string.ajouter_),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                dialog.setButton(
                        AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                dialog.show();
            }
        });

        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed. The lambda reads pieceAdapter when it is delivered, after the assignment on
        // the next line.
        pieceViewModel.watchNotes(bienId).observe(getViewLifecycleOwner(), pieces -> pieceAdapter.setPieces(pieces));
        pieceAdapter = new PieceAdapter(getActivity(), pieceViewModel);
        RecyclerView recyclerView = view.findViewById(R.id.rvPiecesLis);
        // A vertical list with default item animations, bound to the adapter that the observer
        // fills.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(pieceAdapter);

        return view;
    }

    /**
     * These TextWatcher callbacks are declared final, so subclasses cannot override them.
     */
    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public final void afterTextChanged(Editable editable) {

    }
}
