/*
 * Lists Lease records as document rows in a RecyclerView, with a single empty-state row when the
 * list is empty. setDocuments diffs the incoming list against the current one by id and equals,
 * copies it in, and refreshes the views. Each bound row shows the tenant name, the formatted start
 * date and a page count. The page count is read with PdfRenderer from the PDF that
 * FileHelper.documentFile locates by that start date. Its buttons print or share that PDF, ask the
 * DocumentViewModel to delete the record after a confirmation dialog, or open
 * DocumentEditActivity.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.DocumentEditActivity;
import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Lease;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Used for resources, dialogs and activity launches; the share button casts it to Activity, so
     * the adapter has to be built with an Activity context or sharing throws ClassCastException.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so before the first setDocuments the list shows one empty-state row.
     */
    private List<Lease> documents = new ArrayList<>();
    private DocumentViewModel presenter;

    public DocumentAdapter(Context context, DocumentViewModel documentViewModel) {
        this.context = context;
        this.presenter = documentViewModel;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows count as the same item when their ids match, and as unchanged when equals also holds; a
     * matching id with unequal contents yields a change notification for that row.
     */
    class DocumentDiffCallback extends DiffUtil.Callback {

        private final List<Lease> oldList;
        private final List<Lease> newList;

        public DocumentDiffCallback(List<Lease> oldList, List<Lease> newList) {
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
            return oldList.get(oldItemPosition).getId() == (newList.get(newItemPosition).getId());
        }
    }

    /**
     * Never returns 0: no leases gives 1, for the empty-state row; three leases give 3.
     */
    @Override
    public int getItemCount() {
        if(documents.size() == 0){
            return 1;
        }
        return documents.size();
    }

    /**
     * The type depends only on whether the list is empty, never on position: 0 marks the
     * empty-state row, 1 a document row.
     */
    @Override
    public int getItemViewType(int position) {

        if (documents.size() == 0) return 0;
        else return 1;

    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, final int position) {
        // The empty-state row has no Lease behind it, and documents.get(0) on an empty list would
        // throw, so it is left unbound.
        if (getItemViewType(position)!=0) {
            Lease lease = documents.get(position);
            holder.bind(lease);
        }
    }
    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View itemView;
        // The view type chosen by getItemViewType picks between the document layout and the
        // empty-documents layout.
        if (viewType != 0) {
            itemView = inflater.inflate(R.layout.layout_document_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.layout_recyclerview_empty_documents_item, parent, false);
        }
        return new DocumentViewHolder(itemView);
    }

    /**
     * newdata must not be null, since its size is logged before anything else. The adapter copies
     * its elements into its own list rather than adopting the caller's list.
     */
    public void setDocuments(List <Lease> newdata){
        Log.d("FIAM.Headless", "Setting data " + newdata.size());
        if (documents != null) {
            DocumentDiffCallback diffCallback = new DocumentDiffCallback(this.documents, newdata);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            // DiffCallback reads this.documents by reference, so the diff has to be computed
            // before the list is cleared and refilled.
            this.documents.clear();
            this.documents.addAll(newdata);
            diffResult.dispatchUpdatesTo(this);
        } else {
            // first initialization
            this.documents = newdata;
        }
        // After the incremental updates, a full refresh rebinds every visible row, including the
        // switch between the empty-state row and document rows.
        notifyDataSetChanged();
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private TextView dateCreation;
        private TextView pageCount;
        private ImageView editButton;
        private ImageView deleteButton;
        private ImageView shareButton;
        private ImageView printButton;

        DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
            dateCreation = itemView.findViewById(R.id.tvDateCreation);
            pageCount = itemView.findViewById(R.id.tvNbPages);
            editButton = itemView.findViewById(R.id.ivEdit);
            deleteButton = itemView.findViewById(R.id.ivDelete);
            shareButton = itemView.findViewById(R.id.ivShare);
            printButton = itemView.findViewById(R.id.ivPrint);

        }

        /**
         * Listeners are set again on each bind and capture the current lease, so a recycled holder
         * acts on the document it now shows; a null lease leaves the row untouched.
         */
        void bind(Lease lease) {
            if (lease != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                PdfRenderer renderer;
                ParcelFileDescriptor descriptor;
                description.setText(lease.getTenantName());
                Calendar documentDate = Calendar.getInstance();
                // The start date in milliseconds serves as the displayed date, the key FileHelper
                // uses to find the PDF, and the key passed on deletion.
                documentDate.setTimeInMillis(lease.getStartDate());
                dateCreation.setText(context.getString(R.string.Date_de_création__) + " " + DateFormats.formatDate(MainActivity.getPreferences(), documentDate));
                // PdfRenderer exists only from API 21, so older devices get no page count.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Cleared first so that a recycled row does not keep the previous document's
                    // count when the file cannot be opened.
                    pageCount.setText("");
                    try {
                        // The file is opened only to count its pages, and both renderer and
                        // descriptor are closed right after. If opening fails, the IOException is
                        // logged and the page-count text stays empty.
                        descriptor = ParcelFileDescriptor.open(FileHelper.documentFile(context, lease.getStartDate()), ParcelFileDescriptor.MODE_READ_ONLY);
                        if (descriptor != null) {
                            try {
                                renderer = new PdfRenderer(descriptor);
                                pageCount.setText(context.getString(R.string.Nombre_de_pages__) + " " + renderer.getPageCount());
                                renderer.close();
                            } finally {
                                // The finally block closes the descriptor even when the
                                // PdfRenderer constructor throws.
                                descriptor.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                printButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When shouldShowAds is true, printing is replaced by a dialog whose
                        // positive button opens MainActivity with the extra fragment set to
                        // abonnement.
                        if (SubscriptionManager.shouldShowAds(context)){
                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(context.getString(R.string.Réservé_aux_abonnés))
                                    .setMessage(R.string.Impression_abonnement)
                                    .setNegativeButton(context.getString(R.string.non), null)
                                    .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("fragment", "abonnement");
                                            context.startActivity(intent);
                                        }

                                    }).show();
                        }else {
                            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                            try {
                                File file = FileHelper.documentFile(context, lease.getStartDate());
                                File dir = new File(context.getCacheDir(), "/pdf/");
                                // The cache copy is named from the tenant name, with spaces and
                                // apostrophes turned into underscores; for example "A B'C" becomes
                                // A_B_C.pdf.
                                File newFile = new File(dir, lease.getTenantName().replace(" ", "_").replace("'", "_") + ".pdf");
                                if (file.exists()) {
                                    try {
                                        FileHelper.copyFile(file, newFile);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // on récupère l'uri sous la forme content://...
                                Uri contentUri = FileProvider.getUriForFile(context, "dradavel.quittanceautomatique.myfileprovider", newFile);
                                String path = context.getFilesDir().getPath() + "/documents/" + lease.getStartDate() + ".pdf";

                                // The print adapter gets the stored PDF's path,
                                // files/documents/<startDate>.pdf, and any exception in this block
                                // is only logged.
                                FilePrintAdapter printAdapter = new FilePrintAdapter(context, path);
                                printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                            } catch (Exception e) {
                                Log.e("PDFRenderActivity", "Error printer");
                            }
                        }
                    }
                });

                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = FileHelper.documentFile(context, lease.getStartDate());
                        File dir = new File(context.getCacheDir(), "/pdf/");
                        // Creates cache/pdf if needed, so the copy below has a directory to write
                        // into.
                        dir.mkdirs();
                        File newFile = new File(dir, lease.getTenantName().replace(" ", "_").replace("'", "_") + ".pdf");
                        // If the source PDF is missing or the copy fails, the handler returns and
                        // no chooser is shown.
                        if (!file.exists()) {
                            return;
                        }
                        try {
                            FileHelper.copyFile(file, newFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        // on récupère l'uri sous la forme content://...
                        Uri contentUri = FileProvider.getUriForFile(context, "dradavel.quittanceautomatique.myfileprovider", newFile);


                        // création de l'intent
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        // Lets the receiving app read the content URI; setFlags replaces any flags
                        // already set on the intent.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        ((Activity) context).startActivity(Intent.createChooser(intent, "Envoyer le fichier"));

                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.Supprimer_le_document__)
                                .setMessage(context.getString(R.string.Etes_vous_sur_de_vouloir_supprimer_le_document) + " " + lease.getTenantName() + " ?")
                                .setNegativeButton(context.getString(R.string.non), null)
                                .setPositiveButton(context.getString(R.string.oui), new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Both keys go to the view model: the start date for the
                                        // PDF and the id for the record.
                                        presenter.deleteDocument(context, lease.getStartDate(), lease.getId());
                                    }

                                }).show();
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent documentIntent = new Intent(context, DocumentEditActivity.class);
                        // DocumentEditActivity receives the lease address under "idBien" and the
                        // id as a String under "documentId".
                        documentIntent.putExtra("idBien",lease.getAddress());
                        documentIntent.putExtra("documentId",String.valueOf(lease.getId()));
                        context.startActivity(documentIntent);
                    }
                });

            }
        }
    }
}
