/*
 * Lists the documents of one property and offers ways to add more. The property id comes from the
 * host activity's intent extra "idBien". It is used to observe documents through DocumentViewModel
 * into DocumentAdapter and is also the extra handed to each editing screen. Tapping the add icon
 * shows either a premium subscription prompt or a popup menu with three sources: a file, an image
 * or a new photo. Storage permission is checked before the file and image screens open, and when
 * it is missing it is requested through the host activity instead.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dradavel.quittanceautomatique.adapter.DocumentAdapter;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;

public class DocumentsFragment extends Fragment {
    /**
     * Null when the host intent carries no "idBien"; it is passed unchanged to countDocuments,
     * watchDocuments and every launched activity.
     */
    private String bienId;
    private DocumentAdapter adapter;
    private DocumentViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Stores both strings under "param1" and "param2", the same keys onCreate reads from the
     * arguments.
     */
    public static DocumentsFragment newInstance(String params1, String params2) {
        DocumentsFragment f = new DocumentsFragment();
        Bundle args = new Bundle();
        args.putString("param1", params1);
        args.putString("param2", params2);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_bien_documents, container, false);
        final ImageView ivAddDoc = (ImageView)view.findViewById(R.id.ivAddDoc);

        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        Intent intent =getActivity().getIntent();
        // Read from the activity's intent, not from this fragment's arguments, so the host must be
        // started with "idBien".
        bienId = intent.getStringExtra("idBien");

        ivAddDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first document is always allowed. With a count of 0 the menu opens. With a
                // count of 1 or more it opens only when shouldShowAds returns false; otherwise the
                // prompt is shown.
                if(viewModel.countDocuments(bienId) >= 1 && SubscriptionManager.shouldShowAds(getContext())) {
                    // La pub
                    new AlertDialog.Builder(getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.Devenez_membre_premium__)
                            .setMessage(R.string.Message_membre_premium_gestion_documents)
                            .setNegativeButton(getString(R.string.non), null)
                            .setPositiveButton(getString(R.string.S_abonner), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The negative button has no listener, so it only closes the
                                    // dialog; only the subscribe button leaves this screen,
                                    // reopening MainActivity with the "fragment" extra.
                                    Intent intentPremium = new Intent(getContext(), MainActivity.class);
                                    intentPremium.putExtra("fragment", "abonnement");
                                    getContext().startActivity(intentPremium);
                                }
                            })
                            .show();
                }
                else {
                    // Anchored to the add icon, so the menu opens next to it.
                    PopupMenu popup = new PopupMenu(getContext(), ivAddDoc);
                    popup.inflate(R.menu.options_menu_create_document);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.pickDocument:
                                    // Request read internal storage permission
                                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // The request goes through the host activity, so its
                                        // result reaches the activity's
                                        // onRequestPermissionsResult, not this fragment: 101 opens
                                        // the PDF screen, 102 the image screen.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                                    } else {
                                        // When permission is already held, the file screen opens
                                        // at once with the property id.
                                        Intent intent = new Intent(getContext(), DocumentEditActivity.class);
                                        intent.putExtra("idBien", bienId);
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.pickImage:
                                    // Request read internal storage permission
                                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
                                    } else {
                                        // When permission is already held, the image screen opens
                                        // directly with the property id.
                                        Intent intent = new Intent(getContext(), DocumentEditImageActivity.class);
                                        intent.putExtra("idBien", bienId);
                                        startActivity(intent);
                                    }
                                    break;

                                case R.id.takePhoto:
                                    // The photo option opens its screen without any storage
                                    // permission check.
                                    Intent intent = new Intent(getContext(), DocumentEditPhotoActivity.class);
                                    intent.putExtra("idBien", bienId);
                                    startActivity(intent);
                                    break;
                            }
                            // Returns false for every item, whichever branch ran.
                            return false;
                        }
                    });

                    popup.show();
                }
            }
        });


        // Observed with the fragment's own lifecycle. adapter is only assigned two lines below,
        // which works because LiveData delivers nothing until the fragment is started, after
        // onCreateView returns.
        viewModel.watchDocuments(bienId).observe(this, doc -> adapter.setDocuments(doc));

        adapter = new DocumentAdapter(getActivity(),viewModel);
        RecyclerView rv = (RecyclerView)view.findViewById(R.id.rvDocLis);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        return view;
    }


}
