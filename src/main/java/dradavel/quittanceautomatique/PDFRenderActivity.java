/*
 * The "type" extra picks a file name, a subject and a source for the recipient list, which comes
 * from the database. A PdfRenderer opened in onCreate stays open for the activity's life: showPage
 * draws one page at a time from it into an ImageView, and onDestroy closes it. The menu hands the
 * same file to PdfHelper for sharing, with the recipients and subject, or to the PrintManager
 * through FilePrintAdapter.
 */
package dradavel.quittanceautomatique;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import dradavel.quittanceautomatique.adapter.FilePrintAdapter;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.ReceiptFileNamer;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Receipt2;

/**
 * Preview of a PDF generated in cache/pdf, page by page, with share and print in the menu. The
 * "type" extra names the file: 0 receipt, 1 due notice, 2 regularisation (with "idIncome"),
 * 3 end-of-lease certificate, 4 rent revision, 5 hosting certificate (with "locationId").
 */
public class PDFRenderActivity extends AppCompatActivity {
    /**
     * Indexed by type. Entry 0 is null because a receipt's name is built from its payment calendar
     * in onCreate. A type outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
     */
    private static final String[] FILE_NAMES = {null, "echeance.pdf", "regularisation.pdf",
            "attestation_fin_bail.pdf", "revision_loyer.pdf", "attestation_hebergement.pdf"};
    /**
     * Indexed by type like FILE_NAMES. Each subject is the screen title, the share subject and the
     * print job name.
     */
    private static final String[] SUBJECTS = {"Quittance de loyer", "Avis d'échéance", "Régularisation des charges",
            "Attestation de fin de bail", "Révision de loyer", "Attestation d'hébergement"};

    private int type;
    private File file;
    private String[] recipients;
    private PdfRenderer renderer;
    /**
     * Zero-based index of the page on screen; the previous and next buttons step from it.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_render);
        DatabaseApp database = DatabaseApp.getInstance(this);
        type = getIntent().getIntExtra("type", 0);
        String fileName = FILE_NAMES[type];
        String emails;
        long locationId;
        // Types 0 to 2 start from the income record in "idIncome", and the lease id is that
        // record's getNumber(). Types 3 to 5 take the lease id straight from "locationId".
        if (type <= 2) {
            long incomeId = getIntent().getLongExtra("idIncome", 0L);
            Receipt2 receipt = database.getQuittanceDao().getRecord(incomeId);
            if (type == 0) {
                fileName = ReceiptFileNamer.formatReceiptFileName(this, receipt.getPaymentCalendar());
            }
            // The list starts from the record's comment value; in the other branch it starts from
            // the property's e-mail.
            emails = receipt.getComment();
            locationId = database.getQuittanceDao().getById(incomeId).getNumber();
        } else {
            locationId = getIntent().getLongExtra("locationId", 0L);
            emails = database.getPropertyDao().getById(locationId).getEmail();
        }
        // As the senders do: the certificates go to the tenant, the other documents to the co-tenants too.
        if (type != 3 && type != 5) {
            for (Payment payment : database.getColocataireDao().getByLocation(locationId)) {
                emails += "," + payment.getEmail();
            }
        }
        // The comma-joined string becomes the array handed to PdfHelper.sharePdf.
        recipients = emails.split(",");
        setTitle(SUBJECTS[type]);
        // The name resolves inside cache/pdf, so the file must already have been written there.
        file = new File(getCacheDir().getPath() + "/pdf/", fileName);
        try {
            // If the file cannot be opened, the activity finishes before any listener is set or
            // page shown; renderer stays null, which onDestroy checks.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            Log.e("PDFRenderActivity", "Cannot open " + file, e);
            finish();
            return;
        }
        // showPage hides a button when there is no page in its direction, so these steps stay
        // between 0 and getPageCount() - 1.
        findViewById(R.id.bPrevious).setOnClickListener(v -> showPage(pageIndex - 1));
        findViewById(R.id.bNext).setOnClickListener(v -> showPage(pageIndex + 1));
        showPage(0);
    }

    private void showPage(int index) {
        pageIndex = index;
        ((TextView) findViewById(R.id.tvPageNumber)).setText((index + 1) + " / " + renderer.getPageCount());
        findViewById(R.id.bPrevious).setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.bNext).setVisibility(index + 1 < renderer.getPageCount() ? View.VISIBLE : View.INVISIBLE);
        // PdfRenderer allows one open page at a time, so page.close() must come before the next
        // openPage or that call throws IllegalStateException.
        PdfRenderer.Page page = renderer.openPage(index);
        // Page sizes are in points, so one point becomes one pixel: an A4 page (595 × 842 points)
        // gives a 595 × 842 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        ((ImageView) findViewById(R.id.ivPage)).setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_render, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The signature is the owner name from the default preferences, or "unknown" when
                // none is saved.
                String message = "Bonjour, \nVeuillez trouver ci-joint : " + SUBJECTS[type] + ".\n\nCordialement,\n "
                        + PreferenceManager.getDefaultSharedPreferences(this).getString("proprietaireName", "unknown");
                PdfHelper.sharePdf(this, message, SUBJECTS[type], recipients, file.getName());
                return true;
            case R.id.action_print:
                PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                // Default print attributes; the job is named after the subject.
                printManager.print(SUBJECTS[type], new FilePrintAdapter(this, file.getPath()), new PrintAttributes.Builder().build());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Null when opening the PDF failed in onCreate.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}
