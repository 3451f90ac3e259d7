/*
 * Builds the app's rental documents (lodging certificate, end-of-lease notice, rent receipts,
 * payment notices, charge settlements, rent revision letters) as one-page PDFs, and fills an HTML
 * lease template held as a string. Each PDF method follows the same path. It logs an analytics
 * event, resolves the owner and tenant data from the database DAOs, preferences or a Receipt2,
 * inflates an XML layout and replaces text in its TextViews. It then measures and lays out the
 * view at page size, draws it on a PdfDocument page and writes the result into the app cache's pdf
 * folder. The only state shared between calls is that folder, whose fixed file names are
 * overwritten on each run and read back by sharePdf.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.EquipementDao2;
import dradavel.quittanceautomatique.database.dao.IrlDao;
import dradavel.quittanceautomatique.database.dao.LeaseDao;
import dradavel.quittanceautomatique.database.dao.OwnerDao;
import dradavel.quittanceautomatique.database.dao.PieceDao;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Contact;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Receipt2;

/**
 * A holder of static methods with no fields. Every method works from the Context it is given. The
 * generators show Toasts themselves, so they must be called from a thread that can show a Toast,
 * normally the main thread, and they run their database reads and file writes on that same thread.
 */
public class PdfHelper {
    /**
     * Produces attestation_hebergement.pdf in the cache pdf folder for the property linked to the
     * contract. The owner block, tenant block, subject line, letter text, date and signature are
     * filled in that order before the view is drawn. The method returns nothing; success or
     * failure is reported only through a Toast and the log.
     */
    public static void generateAttestationHebergement(Contract contract , Context context){
        // The analytics event is sent before any other work, so it is recorded even when a later
        // step throws.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "attest_hebergement");
        firebaseAnalytics.logEvent("generate_pdf", bundle);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Despite its name, this variable holds the owner DAO, which is used below only when the
        // owner comes from the database.
        OwnerDao irlDao = DatabaseApp.getInstance(context).getOwnerDao();
        LeaseDao dao = DatabaseApp.getInstance(context).getLeaseDao();
        // The property is fetched through findByName with contract.getStatus(). Its result is used
        // without a null check, so a matching row must exist. Its getUpdatedAt() value serves as
        // the owner id and its getTitle() as the dwelling address.
        Property find = dao.findByName(contract.getStatus());
        Owner2 owner = null;
        // owner id 200 stands for the owner kept in the preferences
        if (find.getUpdatedAt() != 200 && !SubscriptionManager.shouldShowAds(context))
        {
            // The database owner is used only when the property's owner id differs from 200 and
            // SubscriptionManager.shouldShowAds returns false. In every other case, including an
            // id of 200 with any subscription state, the owner is rebuilt from preferences.
            owner = irlDao.getById(find.getUpdatedAt());

        }
        else {
            // Any missing preference text prints as a row of underscores, so the letter still has
            // a blank line to complete by hand. IBAN and BIC fall back to "-", the same marker
            // that generateAvisEcheance checks to hide the bank block.
            owner = new Owner2(settings.getString("proprietaireName","__________________________"), settings.getString("proprietaireAdresse","__________________________"), settings.getString("proprietairePhone","__________________________"), settings.getString("proprietaireEmail","__________________________"), settings.getString("proprietaireIban","-"), settings.getString("proprietaireBic","-"));
            owner.setId(200L);
        }

        // The canvas width and height read below come from this page size, so the view is measured
        // and laid out at exactly these dimensions.
        int pageHeight = 3508;
        int pageWidth = 2480;

        PdfDocument depositPdfDocument = new PdfDocument();
        // The document has only page 1, so anything the layout cannot fit inside the page height
        // is not drawn.
        PdfDocument.PageInfo depositPageInfoBuilder = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight , 1).create();
        PdfDocument.Page myPage = depositPdfDocument.startPage(depositPageInfoBuilder);
        myPage.getCanvas();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent. That is why its size is set by hand further down,
        // with explicit measure and layout calls, rather than coming from a containing view.
        View viewDeposit = inflater.inflate(R.layout.pdf_attestation_hebergement, null, false);
//        Calculate owner information
        TextView textViewOwner = viewDeposit.findViewById(R.id.pdfInfoProprietaire);
        TextView textViewTenant = viewDeposit.findViewById(R.id.pdfInfoLocataire);
        TextView objetTV = viewDeposit.findViewById(R.id.tvObjet);
        TextView texteTV = viewDeposit.findViewById(R.id.tvTexte);
        // Each comma in the owner address becomes a line break. For example, "1 rue A, 75000 B"
        // prints on two lines, followed by the phone and email lines.
        textViewOwner.setText(owner.getName() + "\n" + owner.getAddress().replace(",", "\n") + "\n" + owner.getPhone() + "\n" + owner.getEmail());
        String city = contract.getName();
        // contract.getName() fills both the tenant line and the "nom du locataire" phrase below.
        textViewTenant.setText(city+ "\n" + find.getTitle().replace(",", "\n"));
        objetTV.setText("Objet: attestation d'hébergement de " + contract.getName());
//        include all text in the texte view and replace some text
        String texteString = texteTV.getText().toString().replace( "nom du propriétaire",owner.getName()).replace("adresse du propriétaire", owner.getAddress()).replace("adresse du logement", find.getTitle()).replace("nom du locataire", city)                          .replace("début location", contract.formatStartDate(settings) );
        texteTV.setText(texteString);
        Calendar today = Calendar.getInstance();

        // The date pattern comes from DateFormats for the user's preferences, so the "fait le"
        // date follows the same format as the start date inserted above.
        SimpleDateFormat formatter = DateFormats.getDateFormat(PreferenceManager.getDefaultSharedPreferences(context));
        String date = formatter.format(today.getTime());
        TextView fait_le = viewDeposit.findViewById(R.id.tvFaitLe);
        fait_le.setText(context.getString(R.string.fait_le) + " " + date);
        // import the signature image in the view
        File file = new File(owner.getSignaturePath(context));
        // The signature is added only when its file exists. Otherwise the ImageView keeps whatever
        // the XML layout gives it. If the file cannot be decoded, decodeFile returns null and the
        // image is left empty.
        if (file.exists()) {
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewDeposit.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);
        }
        // The sizing steps must run in this order: measure at the exact canvas size, then layout,
        // then draw. A detached view that is never measured and laid out has zero size and draws
        // nothing. Drawing must also happen before finishPage, because the page canvas cannot be
        // used once the page is finished.
        viewDeposit.setLayoutParams(new ConstraintLayout.LayoutParams(pageWidth, pageHeight));
        viewDeposit.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewDeposit.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewDeposit.draw(myPage.getCanvas());
        depositPdfDocument.finishPage(myPage);
        // The folder under the cache directory is created on first use. mkdirs returns false
        // without throwing if it fails, and the failure then shows up as an IOException when the
        // file is opened.
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The file name is fixed, so each call overwrites the previous certificate. sharePdf must
        // be given this same name to send the file.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", "attestation_hebergement.pdf");
        // Try-with-resources closes the stream on success and on an IOException. The success Toast
        // is shown only after writeTo returns.
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            depositPdfDocument.writeTo(out);
            Toast.makeText(context, context.getString(R.string.Attestation_hebergement_generee), Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            // On failure the error goes to the log and to a Toast, and no exception reaches the
            // caller. The document is still closed below.
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // close releases the PdfDocument's resources. It runs after both the success path and the
        // IOException path.
        depositPdfDocument.close();
    }

    /**
     * Produces attestation_fin_bail.pdf, an end-of-lease notice, following the same inflate, fill,
     * draw and write path as generateAttestationHebergement. The tenant block also includes the
     * contract email, and the text receives the contract end date.
     */
    public static void generateAvisFinBail(Contract contract , Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "avis_fin_bail");
        firebaseAnalytics.logEvent("generate_pdf", bundle);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        LeaseDao dao = DatabaseApp.getInstance(context).getLeaseDao();
        Property find = dao.findByName(contract.getStatus());
        Owner2 owner= null;
        // Unlike the lodging certificate, the owner choice here depends only on the property's
        // owner id, not on the subscription state. A value of 200 builds the owner from
        // preferences, and any other value reads it from the owner DAO.
        if (find.getUpdatedAt() == 200){
            settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Missing preference fields print as "-" here, not as the underscore blanks used in
            // the lodging certificate.
            owner = new Owner2(settings.getString("proprietaireName","-"), settings.getString("proprietaireAdresse","-"), settings.getString("proprietairePhone","-"), settings.getString("proprietaireEmail","-"), settings.getString("proprietaireIban","-"), settings.getString("proprietaireBic","-"));
            owner.setId(200L);
        }
        else
        {
            OwnerDao irlDao = DatabaseApp.getInstance(context).getOwnerDao();
            // A missing owner row makes getById's result null, which fails at the first
            // owner.getName() call.
            owner = irlDao.getById(find.getUpdatedAt());
        }

        PdfDocument depositPdfDocument = new PdfDocument();
        PdfDocument.PageInfo depositPageInfoBuilder =
                new PdfDocument.PageInfo.Builder(2480, 3508 , 1).create();
        PdfDocument.Page myPage = depositPdfDocument.startPage(depositPageInfoBuilder);
        myPage.getCanvas();

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(60);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The R.layout.pdf_attestation_fin_bail layout must contain every view id looked up below,
        // since findViewById results are used without null checks.
        View viewDeposit = inflater.inflate(R.layout.pdf_attestation_fin_bail, null, false);

        TextView textViewOwner = viewDeposit.findViewById(R.id.pdfInfoProprietaire);
        TextView textViewTenant = viewDeposit.findViewById(R.id.pdfInfoLocataire);
        TextView objetTV = viewDeposit.findViewById(R.id.tvObjet);
        TextView texteTV = viewDeposit.findViewById(R.id.tvTexte);
        TextView detailTV = viewDeposit.findViewById(R.id.tvDetail);

        textViewOwner.setText(owner.getName() + "\n" + owner.getAddress().replace(",", "\n") + "\n" + owner.getPhone() + "\n" + owner.getEmail());
        // The tenant block ends with contract.getEmail() on its own line.
        textViewTenant.setText(contract.getName()  +"\n"+find.getTitle().replace(",","\n") +"\n"+ contract.getEmail());
//        include all text in the texte view and replace some text
        String texteString = texteTV.getText().toString().replace( "nom du propriétaire",owner.getName()).replace("adresse du logement", find.getTitle()).replace("nom du locataire", contract.getName())                          .replace("date de fin", contract.formatEndDate(settings) );
        texteTV.setText(texteString);
        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(settings);
        String date = formatter.format(today.getTime());
        TextView fait_le = viewDeposit.findViewById(R.id.tvFaitLe);
        fait_le.setText(context.getString(R.string.fait_le) + " " + date);

        // The signature path comes from the resolved owner, so a preferences owner and a database
        // owner can point to different signature files.
        File file = new File(owner.getSignaturePath(context));
        Log.d("PdfHelper", "Signature path: " + owner.getSignaturePath(context));
        if (file.exists()) {
            textPaint.setDither(true);
            textPaint.setColor(Color.parseColor("#444444"));
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(5);
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewDeposit.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);
        }

        // The ConstraintLayout parameters give the detached root the full page size before the
        // exact measure below.
        viewDeposit.setLayoutParams(new ConstraintLayout.LayoutParams(2480, 3508));
        viewDeposit.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewDeposit.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewDeposit.draw(myPage.getCanvas());
        depositPdfDocument.finishPage(myPage);
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The fixed name means each notice overwrites the previous one in the cache pdf folder.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", "attestation_fin_bail.pdf");
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            depositPdfDocument.writeTo(out);
            Toast.makeText(context, context.getString(R.string.Attestation_générée), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        depositPdfDocument.close();
    }


    /**
     * Fills the %KEY% placeholders of an HTML lease template and returns the text, with no PDF
     * written. Values come from the contract's property, its owner, the room and equipment DAOs,
     * the IRL DAO, preferences and the caller's arguments (lease length, guarantor, last rent,
     * last revision). Every occurrence of a key is replaced. A key not handled here stays in the
     * returned text.
     */
    public static String fillLeaseTemplate(String temp2, Contract contract, Context context, String dureeBail, boolean hasGuarant, String garantName, String garantAddress, String garantEmail, String garantPhone, String lastRentAmount, String lastRentDate, String lastRevision) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        OwnerDao irlDao = DatabaseApp.getInstance(context).getOwnerDao();
        LeaseDao dao = DatabaseApp.getInstance(context).getLeaseDao();
        PieceDao pieceDao = DatabaseApp.getInstance(context).getPieceDao();
        EquipementDao2 equipementDao2 = DatabaseApp.getInstance(context).getEquipementDao2();
        IrlDao irlDao2 = DatabaseApp.getInstance(context).getIrlDao();

        // As in the attestation, the property must exist for contract.getStatus(). Its
        // getReference() is the id used for the room count and equipment lists below.
        Property find = dao.findByName(contract.getStatus());
        Owner2 owner = null;
        // The owner is selected with the same rule as in generateAttestationHebergement, including
        // the underscore blanks for missing preference fields. This preferences owner is not given
        // an id.
        if (find.getUpdatedAt() != 200 && !SubscriptionManager.shouldShowAds(context))
        {
            owner = irlDao.getById(find.getUpdatedAt());
        }
        else {
            owner = new Owner2(settings.getString("proprietaireName","__________________________"), settings.getString("proprietaireAdresse","__________________________"), settings.getString("proprietairePhone","__________________________"), settings.getString("proprietaireEmail","__________________________"), settings.getString("proprietaireIban","-"), settings.getString("proprietaireBic","-"));
        }
        // This blank line is the fallback for every value that is null or not collected.
        String empty = "_________________________________________";
        // The area is formatted and followed by " m²". The room count is the number of rooms
        // counted for the property reference. The heating and hot-water modes are built from pairs
        // of property fields joined by ", ": getCity() with getStreet(), and getCountry() with
        // getPostalCode().
        String temp = temp2.replace("%NOM_LOC%", contract.getName()).replace("%NOM_PROP%", owner.getName()).replace("%ADRESSE_PROP%", owner.getAddress()).replace("%ADRESSE_BIEN%", find.getTitle()).replace("%SURFACE_HABITABLE%", FloatHelper.formatAmount(find.getArea()) + " m²")
                .replace("%NOMBRE_PIECES%", String.valueOf(pieceDao.countByBienId(find.getReference())))
                .replace("%MODE_CHAUFFAGE%", find.getCity() + ", " + find.getStreet())
                .replace("%MODE_EAU_CHAUDE%", find.getCountry() + ", " + find.getPostalCode());
        // Equipment entries of type "services" are stored as Contact rows, and their getEmail()
        // value is the text printed.
        List<Contact> contactListServices = equipementDao2.findByIdBienAndType(find.getReference(), "services");
        String equipementsString = "aucun ;";
        // With two entries "A" and "B", the result is "<BR /><ul><li>A</li><li>B</li></ul>". With
        // no entries, the placeholder becomes "aucun ;".
        if(contactListServices.size()>0){
            String serviceString = "<BR /><ul>";
            for (int i = 0; i < contactListServices.size(); i++) {
                serviceString += "<li>"+contactListServices.get(i).getEmail()+"</li>";
            }
            serviceString += "</ul>";
            equipementsString = serviceString;
        }
        temp = temp.replace("%EQUIPEMENTS%", equipementsString);
        // The list opener is prepared before the size check but is used only when at least one
        // "communication" entry exists. Otherwise "aucun ;" is inserted, as for the services.
        String raccordIt = "<BR /><ul>";
        final List<Contact> contactListCommunication = equipementDao2.findByIdBienAndType(find.getReference(), "communication");
        String raccordString = "aucun ;";
        if(contactListCommunication.size()>0){
            for (int i = 0; i < contactListCommunication.size(); i++) {
                raccordIt += "<li>"+contactListCommunication.get(i).getEmail()+"</li>";
            }
            raccordIt += "</ul>";
            raccordString = raccordIt;
        }
        temp = temp.replace("%RACCORD_IT%", raccordString);
        Log.d("PdfHelper", "Irl ID: " + contract.getRenewalDate());
        // getRenewalDate() is used as an IRL row id, with 0 meaning that no index is chosen, which
        // leaves a blank line.
        if(contract.getRenewalDate() != 0)
        {
            Charge irl = irlDao2.getById(contract.getRenewalDate());
            // For a non-zero id, the IRL row must exist because its name and rate are read without
            // a null check. The rate is printed in parentheses after the name.
            temp = temp.replace("%TRIMESTRE_IRL%", irl.getName() + " (" + FloatHelper.formatAmount(irl.getRate()) + ")");
        }
        else {
            temp = temp.replace("%TRIMESTRE_IRL%",empty);
        }
        // The rent excluding charges is parsed from the string in contract.getLoyer() before
        // it is formatted as currency. The provisions below come from getCharges() and the deposit
        // from getCaution().
        temp = temp.replace("%MONTANT_LOYER_HORS_CHARGES%", FloatHelper.formatCurrencyAmount(FloatHelper.parseAmount(contract.getLoyer()), context)).replace("%DATE_DEBUT_LOCATION%", contract.formatStartDate(settings));
        // Each of the following nullable property fields fills its own placeholder, and null falls
        // back to the blank line: getEmail(), getPhone(), getTenantName(), getNotes() and
        // getImagePath(), each for the key shown.
        if (find.getEmail() != null)
        {
            temp = temp.replace("%REGIME_BIEN%", find.getEmail());
        }
        else {
            temp = temp.replace("%REGIME_BIEN%", empty);
        }
        if (find.getPhone() != null)
        {
            temp = temp.replace("%PERIODE_CONSTRUCTION%", find.getPhone());
        }
        else {
            temp = temp.replace("%PERIODE_CONSTRUCTION%", empty);
        }
        if (find.getTenantName() != null)
        {
            temp = temp.replace("%TYPE_BIEN%", find.getTenantName());
        }
        else {
            temp = temp.replace("%TYPE_BIEN%", empty);
        }

        if (find.getNotes() != null)
        {
            temp = temp.replace("%USAGE_LOCAUX%", find.getNotes());
        }
        else {
            temp = temp.replace("%USAGE_LOCAUX%", empty);
        }
        if (find.getImagePath() != null){
            temp = temp.replace("%MODE_CHARGES%", find.getImagePath());
        }
        else {
            temp = temp.replace("%MODE_CHARGES%", empty);
        }
        temp = temp.replace("%MONTANT_PROVISIONS_CHARGES%", FloatHelper.formatCurrencyAmount(FloatHelper.parseAmount(contract.getCharges()),context));

        // When getPeriode() is null, this block is skipped and the placeholder is filled with the
        // blank line by the next replace.
        if (contract.getPeriode() != null)
        {
            // The periodicity string holds two numbers joined by ";". A value equal to "0;1"
            // prints "Mensuelle" and one equal to "1;1" prints "Hebdomadaire". Any other value
            // goes to the generic branch below.
            if (contract.getPeriode().equals("0;1"))
                temp = temp.replace("%PERIODICITE_LOYERS%", "Mensuelle");
            else
                if (contract.getPeriode().equals("1;1"))
                    temp = temp.replace("%PERIODICITE_LOYERS%", "Hebdomadaire");
                else
                {
                    String replace = contract.getPeriode();
                    String[] split = replace.split(";");
                    // For example, "2;3" prints the R.string.Tous_les text, then 3, then the third
                    // entry of R.array.periode. The value must contain a ";" and a valid array
                    // index before it, or split or the array access throws.
                    temp = temp.replace("%PERIODICITE_LOYERS%", context.getString(R.string.Tous_les) + " " + split[1] + " " + context.getResources().getStringArray(R.array.periode)[Integer.parseInt(split[0])]);
                }

        }
        // Once any branch above has replaced the key, this call finds nothing. In practice it only
        // fills the blank when the periodicity is null.
        temp = temp.replace("%PERIODICITE_LOYERS%", empty);
        // getCaution() is passed straight to formatCurrencyAmount, with no parseAmount step,
        // unlike the rent and charge strings.
        temp = temp.replace("%DEPOT_DE_GARANTIE%", FloatHelper.formatCurrencyAmount(contract.getCaution(),context));
        // isActive() decides only the Oui or Non answer for the rent cap question.
        if (find.isActive())
        {
            temp = temp.replace("%BIEN_SOUMIS_AU_PLAFONNEMENT%", "Oui");
        }
        else {
            temp = temp.replace("%BIEN_SOUMIS_AU_PLAFONNEMENT%", "Non");
        }
        // When isOccupied() is true, the increased reference rent is taken from getLongitude() and
        // the reference rent from getLatitude(). Otherwise both print "Non applicable".
        if (find.isOccupied())
        {
            temp = temp.replace("%BIEN_SOUMIS_A_REFERENCE%", "Oui");
            temp = temp.replace("%MONTANT_LOYER_REFERENCE_MAJORE%", FloatHelper.formatAmount(find.getLongitude()));
            temp = temp.replace("%MONTANT_LOYER_REFERENCE%", FloatHelper.formatAmount(find.getLatitude()));
        } else {
            temp = temp.replace("%BIEN_SOUMIS_A_REFERENCE%", "Non");
            temp = temp.replace("%MONTANT_LOYER_REFERENCE_MAJORE%", "Non applicable");
            temp = temp.replace("%MONTANT_LOYER_REFERENCE%", "Non applicable");
        }
        // The payment day comes from the jour_loyer preference, defaulting to "5", so the default
        // text is "le 5 du mois.".
        temp = temp.replace("%DATE_PAIEMENT%", "le " + settings.getString("jour_loyer", "5") + " du mois.");
        temp = temp.replace("%DUREE_BAIL%", dureeBail);
        // The %GARANT% key receives the literal word visible or hidden, not any guarantor data.
        // The guarantor fields below are filled whether or not a guarantor is present.
        if (hasGuarant)
        {
            temp = temp.replace("%GARANT%", "visible");
        }
        else {
            temp = temp.replace("%GARANT%", "hidden");
        }
        // The caller's strings are inserted unchanged. String.replace throws a
        // NullPointerException on a null replacement, so every one of these arguments must be
        // non-null, even when there is no guarantor.
        temp = temp.replace("%NOM_GARANT%", garantName);
        temp = temp.replace("%ADRESSE_GARANT%", garantAddress);
        temp = temp.replace("%EMAIL_GARANT%", garantEmail);
        temp = temp.replace("%TELEPHONE_GARANT%", garantPhone);

        temp = temp.replace("%MONTANT_DERNIER_LOYER%", lastRentAmount);
        temp = temp.replace("%DATE_VERSEMENT_DERNIER_LOYER%", lastRentDate);
        temp = temp.replace("%DERNIERE_REVISION%", lastRevision);

        // The works fields always start on a new HTML line and receive a long blank for
        // handwriting.
        temp = temp.replace("%TRAVAUX_EFFECTUES%", "<br />_________________________________________________");
        temp = temp.replace("%TRAVAUX_MAJORATION_LOYER%", "<br />_________________________________________________");
        temp = temp.replace("%TRAVAUX_MINORATION_LOYER%", "<br />_________________________________________________");

        // These keys are always left as blank lines for completion by hand.
        temp = temp.replace("%NATURE_PROP%", empty);
        temp = temp.replace("%EQUIPEMENT_USAGE_PRIVATIF%", empty);
        temp = temp.replace("%EQUIPEMENT_USAGE_COMMUN%", empty);
        temp = temp.replace("%COMPLEMENT_LOYER%", empty);
        temp = temp.replace("%DATE_REVISION%", empty);
        temp = temp.replace("%TYPE_PAIEMENT%", empty);
        temp = temp.replace("%DATE_PAIEMENT%", empty);
        temp = temp.replace("%MONTANT_TOTAL_DETAIL%", empty);

        // The signing date gets a shorter blank than the other missing values.
        temp = temp.replace("%DATE_JOUR%", "__________________");
        temp = temp.replace("%LIEU_BAIL%", empty);
        return temp;
    }


    /**
     * Builds and returns the plain-text receipt view from pdf_quittance_texte_simple, filling the
     * owner block, tenant block, subject, body text, amount detail and date. The caller attaches
     * the logo and signature and then sizes and draws the view. The payments list supplies
     * co-tenants and may be empty but not null.
     */
    public static View buildTextReceiptView(View viewContent, Receipt2 receipt, Context context, LayoutInflater inflater, List<Payment> payments) {
        View viewContentText = inflater.inflate(R.layout.pdf_quittance_texte_simple, null, false);
        TextView textViewOwner = viewContentText.findViewById(R.id.pdfInfoProprietaire);
        TextView textViewTenant = viewContentText.findViewById(R.id.pdfInfoLocataire);
        TextView objetTV = viewContentText.findViewById(R.id.tvObjet);
        TextView texteTV = viewContentText.findViewById(R.id.tvTexte);
        TextView detailTV = viewContentText.findViewById(R.id.tvDetail);
        // Commas in the owner address become line breaks, as in the letter generators.
        textViewOwner.setText(receipt.getOwner(context).getName() + "\n" + receipt.getOwner(context).getAddress().replace(",", "\n") + "\n" + receipt.getOwner(context).getPhone() + "\n" + receipt.getOwner(context).getEmail());

        // The main tenant's reference comes first and each co-tenant follows on its own line, then
        // the address split at commas. For example, with one co-tenant: "A\nB\n1 rue X\nCity".
        String reference = receipt.getReference();
        for (int i=0 ; i < payments.size(); i++)
        {
            reference += "\n" + payments.get(i).getReference();
        }
        textViewTenant.setText(reference +"\n"+receipt.getTitle().replace(",", "\n"));
        objetTV.setText("Objet: quittance de loyer du "+ receipt.formatPeriodStart(context) + " au " + receipt.formatPeriodEnd(context));
        // The layout's tvTexte is used as the body template, with the same exact phrase
        // replacement as the letters.
        String texteString = texteTV.getText().toString().replace("nom du propriétaire", receipt.getOwner(context).getName()).replace("adresse du logement", receipt.getTitle());
        String receiptString = receipt.getReference();
        // In the body, the names are joined on one line with the R.string.et word between each
        // pair, rather than with line breaks.
        for (int i=0 ; i < payments.size(); i++)
        {
            receiptString += " "+ context.getString(R.string.et) + " " + payments.get(i).getReference();
        }
        // In the body, the rent is shown net of the third-party payment. For example, rent 800,
        // deposit 200 and charges 50 print 600 as the rent, 50 as the charges and 650 as the
        // total.
        texteString = texteString.replace("nom du locataire", receiptString).replace("montant du loyer", FloatHelper.amountInWordsWithCurrency(receipt.getRent() - receipt.getDeposit(), context)).replace("montant des charges", FloatHelper.amountInWordsWithCurrency(receipt.getCharges(), context)).replace("montant total", FloatHelper.amountInWordsWithCurrency(receipt.getRent() - receipt.getDeposit() + receipt.getCharges(), context)).replace("date de début", receipt.formatPeriodStart(context) ).replace("date de fin", receipt.formatPeriodEnd(context) );
        // A non-zero getDeposit() adds a sentence naming getLabel() as the payer of that amount.
        // Zero adds nothing.
        if (receipt.getDeposit()!=0){
            String deposit = " Je déclare également avoir reçu de " + receipt.getLabel() + " la somme de "+ FloatHelper.amountInWordsWithCurrency(receipt.getDeposit(), context) + ".";
            texteString = texteString + deposit;
        }


        texteTV.setText(texteString);
        // Unlike the body, the detail shows the full rent (800 in the example above), and its
        // total is rent plus charges (850), with no deduction.
        String detailString = detailTV.getText().toString().replace("montant du loyer", FloatHelper.amountInWordsWithCurrency(receipt.getRent(), context));

        if (receipt.getDeposit()!=0)
        {
            // With a third-party payment, the charges line is followed by a "Versement" line
            // giving the payer label and the amount.
            detailString = detailString.replace("montant des charges", FloatHelper.amountInWordsWithCurrency(receipt.getCharges(), context) + "\n- Versement " + receipt.getLabel() +": " + FloatHelper.amountInWordsWithCurrency(receipt.getDeposit(), context));

        } else {
            detailString = detailString.replace("montant des charges", FloatHelper.amountInWordsWithCurrency(receipt.getCharges(), context));
        }
        detailString = detailString.replace("montant des charges", FloatHelper.amountInWordsWithCurrency(receipt.getCharges(), context));
        // The payment date in the detail comes from receipt.formatDueDate.
        detailString = detailString.replace("montant total", FloatHelper.amountInWordsWithCurrency(receipt.getRent() + receipt.getCharges(), context)).replace("date paiement", receipt.formatDueDate(context) );
        detailTV.setText(detailString);

        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(PreferenceManager.getDefaultSharedPreferences(context));
        String date = formatter.format(today.getTime());
        TextView fait_le = viewContentText.findViewById(R.id.tvFaitLe);
        // The "fait le" date is either the receipt due date or today, as chosen by
        // formatDocumentDate from the documentDateCurrent preference.
        fait_le.setText(context.getString(R.string.fait_le) + " " + formatDocumentDate(PreferenceManager.getDefaultSharedPreferences(context), context, DateFormats.fromDateNumber(receipt.getDueDate()), today));
        return viewContentText;
    }

    /**
     * Builds and returns the full receipt view from pdf_quittance_complete, with a two-column
     * table of charges and bills, a total that includes VAT (tva2) and subtracts the third-party
     * payment, and a body text that the user can configure. selectedBillsTotal is subtracted from
     * the charges line, so the bills are treated as part of receipt.getCharges().
     */
    public static View buildFullReceiptView(View viewContent, Receipt2 receipt, Context context, LayoutInflater inflater, ArrayList<Billing> selectedBilling, float selectedBillsTotal, float tva2, List<Payment> payments) {
        View viewContentFull = inflater.inflate(R.layout.pdf_quittance_complete, null, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);


        TextView infoProp = viewContentFull.findViewById(R.id.tvInfoPropValue);
        infoProp.setText(receipt.getOwner(context).getName() + "\n" + receipt.getOwner(context).getAddress().replace(",", "\n") + "\n" + receipt.getOwner(context).getPhone() + "\n" + receipt.getOwner(context).getEmail());


        TextView pdfSubTitle = viewContentFull.findViewById(R.id.pdfSubTitle);
        pdfSubTitle.setText(context.getString(R.string.Periode_du) + " " +receipt.formatPeriodStart(context) + " " + context.getString(R.string.au) +" "+ receipt.formatPeriodEnd(context));

        TextView infoLoc = viewContentFull.findViewById(R.id.tvInfoLocValue);
        String reference = receipt.getReference();
        for (int i=0 ; i < payments.size(); i++)
        {
            reference += "\n" + payments.get(i).getReference();
        }
        infoLoc.setText(reference +"\n"+receipt.getTitle().replace(",", "\n"));
        TextView tvTextReceived = viewContentFull.findViewById(R.id.tvTextReceived);
        // The body text comes from the quittance_configuration_full_teste preference, with the
        // string resource as default. It accepts both the long French phrases and the short keys
        // %P (owner), %A (address), %L (tenants) and %M (total). Both forms are replaced, so a
        // preference text may use either.
        String texteString = settings.getString("quittance_configuration_full_teste",
                context.getString(R.string.je_soussign_nom_du_propri_taire_propri_taire_du_logement_situ_au_adresse_du_logement_atteste_avoir_re_u_de_la_part_de_nom_du_locataire_la_somme_de_montant_total_se_d_composant_comme_suit))
                .replace("nom du propriétaire", receipt.getOwner(context).getName()).replace("%P", receipt.getOwner(context).getName())
                .replace("adresse du logement", receipt.getTitle()).replace("%A", receipt.getTitle());
        String receiptString = receipt.getReference();
        for (int i=0 ; i < payments.size(); i++)
        {
            receiptString += " "+ context.getString(R.string.et) + " " + payments.get(i).getReference();
        }
        // The total used in the text is charges plus rent, minus deposit, plus tva2. For example,
        // 50 + 800 - 200 + 0 gives 650. Short keys are plain text, so any "%L" or "%M" already
        // inserted by an earlier replacement is also replaced.
        texteString = texteString.replace("nom du locataire", receiptString).replace("%L", receiptString)
                .replace("montant du loyer"
                        , FloatHelper.amountInWordsWithCurrency(receipt.getRent(), context))
                .replace("montant des charges"
                        , FloatHelper.amountInWordsWithCurrency(receipt.getCharges(), context))
                .replace("montant total"
                        , FloatHelper.amountInWordsWithCurrency(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context))
                .replace("%M"
                        , FloatHelper.amountInWordsWithCurrency(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context))
                .replace("date de début", receipt.formatPeriodStart(context)).replace("date de fin", receipt.formatPeriodEnd(context));

        TextView montantLoyer = viewContentFull.findViewById(R.id.tvMontantLoyerValue);
        // With a third-party payment, the rent row gets a second label line naming the payer and a
        // second value line showing the deducted amount with a leading "-".
        if (receipt.getDeposit()!=0){
            TextView montantLoyerAffiche= viewContentFull.findViewById(R.id.tvMontantLoyer);
            montantLoyerAffiche.setText(context.getString(R.string.Montant_du_loyer) + "\nVersement " + receipt.getLabel());
            montantLoyer.setText(FloatHelper.formatCurrencyAmount(receipt.getRent(), context) + "\n-" + FloatHelper.formatCurrencyAmount(receipt.getDeposit(), context));
        }
        else {
            montantLoyer.setText(FloatHelper.formatCurrencyAmount(receipt.getRent(), context));
        }
        TextView tvChargesValue = viewContentFull.findViewById(R.id.tvCharges);
        String bilRef = context.getString(R.string.Charges);
        // The label column lists "Charges" followed by one line per bill code. It must stay in
        // step, line for line, with the value column built next.
        if (selectedBilling != null && selectedBilling.size()>0)
        {
            for (Billing bill: selectedBilling){
                bilRef += "\n"+ bill.getCode();
            }
        }
        tvChargesValue.setText(bilRef);
        TextView montantCharges = viewContentFull.findViewById(R.id.tvChargesValue);
        // The first value is the charges less the selected bills, then one line per bill. For
        // example, charges 120 with bills of 30 and 20 give 70, 30 and 20, which add back up to
        // 120.
        String montant = FloatHelper.formatCurrencyAmount(receipt.getCharges() - selectedBillsTotal, context);
        float charge = receipt.getCharges();
        if (selectedBilling != null && selectedBilling.size()>0)
        {
            for (Billing bill: selectedBilling){
                montant += "\n"+ FloatHelper.formatCurrencyAmount(bill.getAmount(), context);
                float newCharge = bill.getAmount();
            }
        }
        montantCharges.setText(montant);

        TextView tvMontantTotal = viewContentFull.findViewById(R.id.tvMontantTotalValue);
        // A non-zero tva2 turns the total row into two lines, VAT then TOTAL, with the VAT amount
        // above the grand total.
        if (tva2 != 0){
            TextView tvTvaAffiche = viewContentFull.findViewById(R.id.tvMontantTotal);
            tvTvaAffiche.setText(context.getString(R.string.TVA) + "\n" + context.getString(R.string.TOTAL));
            tvMontantTotal.setText(FloatHelper.formatCurrencyAmount(tva2, context) + "\n" + FloatHelper.formatCurrencyAmount(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context));
        }
        else {
            tvMontantTotal.setText(FloatHelper.formatCurrencyAmount(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context));
        }

        tvTextReceived.setText(texteString);
        TextView tvTextReceivedPeriod = viewContentFull.findViewById(R.id.tvTextReceivedPeriod);
        String textPeriod = tvTextReceivedPeriod.getText().toString();
        // The tvTextReceivedPeriod template in the layout receives the period dates and the total
        // in words, computed the same way as in the body text.
        textPeriod = textPeriod.replace("date de début", receipt.formatPeriodStart(context)).replace("date de fin", receipt.formatPeriodEnd(context));
        textPeriod = textPeriod.replace("montant total", FloatHelper.amountInWordsWithCurrency(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context));

        tvTextReceivedPeriod.setText(textPeriod);

        TextView pdfInfoDate = viewContentFull.findViewById(R.id.pdfInfoDate);
        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(PreferenceManager.getDefaultSharedPreferences(context));
        String date = formatter.format(today.getTime());
        pdfInfoDate.setText(context.getString(R.string.fait_le) + " " + formatDocumentDate(PreferenceManager.getDefaultSharedPreferences(context), context, DateFormats.fromDateNumber(receipt.getDueDate()), today));

        TextView pdfInfoProprietaireName = viewContentFull.findViewById(R.id.pdfInfoProprietaireName);
        pdfInfoProprietaireName.setText(receipt.getOwner(context).getName());

        TextView tvMontantAVerser = viewContentFull.findViewById(R.id.tvMontantAVerser);
        // The amount due and the amount paid both print the same total, and the balance is always
        // printed as zero.
        tvMontantAVerser.setText(FloatHelper.formatCurrencyAmount(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context));

        TextView tvMontantVerse = viewContentFull.findViewById(R.id.tvMontantVerse);
        tvMontantVerse.setText(FloatHelper.formatCurrencyAmount(receipt.getCharges() + receipt.getRent() - receipt.getDeposit() + tva2, context));

        TextView tvRestantdu = viewContentFull.findViewById(R.id.tvRestantdu);
        tvRestantdu.setText(FloatHelper.formatCurrencyAmount(0, context));
        TextView tvMessage = viewContentFull.findViewById(R.id.tvMessage);
        // The optional message row shows receipt.getStatus() and is removed from the layout when
        // that value is null.
        if (receipt.getStatus() == null)
            tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(receipt.getStatus());
        return viewContentFull;
    }

    /**
     * Produces regularisation.pdf, a charge settlement letter for the receipt's period. The
     * receipt's amount fields are repurposed here: getCharges() is the provisions paid and
     * getRent() is the actual charges. Their difference decides who owes the balance. The name
     * printed comes from preferences, while the signature comes from the receipt's owner.
     */
    public static void generateRegularisation(Receipt2 receipt, Context context){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "regularisation");
        firebaseAnalytics.logEvent("generate_pdf", bundle);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        PdfDocument regularisationPdfDocument = new PdfDocument();
        PdfDocument.PageInfo regularisationPageInfoBuilder =
                new PdfDocument.PageInfo.Builder(2480, 3508 , 1).create();
        PdfDocument.Page myPage = regularisationPdfDocument.startPage(regularisationPageInfoBuilder);
        myPage.getCanvas();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(60);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These WRAP_CONTENT parameters have no effect on the final size, because the root is
        // later measured with EXACTLY specs at the canvas size.
        View viewRegularisation = inflater.inflate(R.layout.pdf_regularisation, null);
        viewRegularisation.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
//        evaluate difference

        float difference = receipt.getRent() - receipt.getCharges();
        TextView pdfSubTitle = viewRegularisation.findViewById(R.id.pdfSubTitle);
        // The subtitle and the letter text here are fixed French strings, not string resources.
        pdfSubTitle.setText("Période du "+ receipt.formatPeriodStart(context) + " au " + receipt.formatPeriodEnd(context));

        TextView tvProvChargesPayees = viewRegularisation.findViewById(R.id.tvProvChargesPayes);
        // Provisions paid come from getCharges() and actual charges from getRent(). The balance is
        // rent minus charges.
        tvProvChargesPayees.setText(FloatHelper.formatCurrencyAmount(receipt.getCharges(),context));
        TextView tvChargesReelle = viewRegularisation.findViewById(R.id.tvChargesReelle);
        tvChargesReelle.setText(FloatHelper.formatCurrencyAmount(receipt.getRent(),context));
        TextView tvRegularisation = viewRegularisation.findViewById(R.id.tvRegularisation);
        tvRegularisation.setText(FloatHelper.formatCurrencyAmount(difference,context));


        TextView pdfText = viewRegularisation.findViewById(R.id.pdfText);
        pdfText.setText("Conformement au bail signé concernant la location du bien situé au " + receipt.getTitle() + ", vous payez en complément du loyer des provisions de charges permettant de couvrir les frais liés à l'usage locatif de ce bien.");
        TextView pdfText1 = viewRegularisation.findViewById(R.id.pdfText3);
        // The amount is printed without its sign. For example, actual charges of 600 against
        // provisions of 650 give -50, printed as 50 "en votre faveur".
        String pdfText11 = "La régularisation affiche un solde de " + FloatHelper.formatCurrencyAmount(Math.abs(difference),context) +" en ";
        // Only a negative balance favours the tenant. Zero and positive balances take the "ma
        // faveur" branch, which asks for payment within a month.
        if (difference < 0){
            pdfText11 += "votre faveur. En conséquence, cette somme sera déduite du prochain appel de loyer";
        }
        else {
            pdfText11 += "ma faveur. " + "Je vous prie donc de bien vouloir me faire parvenir cette somme dans un délai d'un mois. " +
                    "Je tiens à votre disposition toutes les pièces" + "justificatives que vous pouvez consulter sur simple demande.";
        }
        pdfText1.setText(pdfText11);

        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(settings);
        String date = formatter.format(today.getTime());
        TextView faitLe = viewRegularisation.findViewById(R.id.pdfFaitA);
        // The date is always today here, in the preference format, with a fixed "Fait le" prefix.
        faitLe.setText("Fait le " + date);

        TextView propName = viewRegularisation.findViewById(R.id.pdfPropName);
        // The owner name is read from the proprietaireName preference, with a French default,
        // whatever owner the receipt is linked to.
        propName.setText(settings.getString("proprietaireName","Nom du propriétaire"));

        File file = new File(receipt.getOwner(context).getSignaturePath(context));
        if (file.exists()) {
            textPaint.setDither(true);
            textPaint.setColor(Color.parseColor("#444444"));
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(5);
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewRegularisation.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);
        }
        viewRegularisation.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewRegularisation.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewRegularisation.draw(myPage.getCanvas());
        regularisationPdfDocument.finishPage(myPage);
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The fixed name means each settlement overwrites the previous one.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", "regularisation.pdf");
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            regularisationPdfDocument.writeTo(out);
            Toast.makeText(context, "Avis d'échéance généré", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        regularisationPdfDocument.close();
    }

    /**
     * Produces echeance.pdf, a payment notice for a receipt. The selected bills are added on top
     * of the rent, charges and VAT rather than counted inside the charges. When getDeposit() is
     * non-zero, a layout with a separate third-party payment row and a tenant share is used. The
     * bank details block is hidden when the owner has no IBAN.
     */
    public static void generateAvisEcheance(Receipt2 receipt, Context context, final ArrayList<Billing> selectedBilling){
        ArrayList<String> billingListRef = new ArrayList<>();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        QuittanceDao quittanceDao = DatabaseApp.getInstance(context).getQuittanceDao();
        // Payments tied to this receipt are found by the lease (location id) of the QuittanceDao record whose
        // id is receipt.getIncomeId(). That record must exist, since getNumber() is called on it
        // without a null check. Each payment found adds a name line and a payer line below the
        // main tenant.
        List<Payment> payments = DatabaseApp.getInstance(context).getColocataireDao().getByLocation(quittanceDao.getById(receipt.getIncomeId()).getNumber());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "avis_echeance");
        firebaseAnalytics.logEvent("generate_pdf", bundle);
        // A null bill list counts as zero. Each bill's code is logged as it is added.
        float selectedBillsTotal = 0;
        if (selectedBilling != null) {
            for (Billing bill : selectedBilling) {
                Log.d("CreateAvisEcheance", bill.getCode());
                selectedBillsTotal += bill.getAmount();
            }
        }
        //        draw content
        PdfDocument regularisationPdfDocument = new PdfDocument();
        PdfDocument.PageInfo regularisationPageInfoBuilder =
                new PdfDocument.PageInfo.Builder(2480, 3508 , 1).create();
        PdfDocument.Page myPage = regularisationPdfDocument.startPage(regularisationPageInfoBuilder);
        myPage.getCanvas();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(60);


        // VAT is a percentage of the rent alone, taken from getDiscount(). For example, rent 1000
        // with 20 gives 200. A value of zero leaves tva2 at 0 and keeps the VAT rows hidden.
        float tva2 = 0.0f;
            if (receipt.getDiscount() != 0) {
                float pourcentageTVA = receipt.getDiscount();
                tva2 = receipt.getRent() * (pourcentageTVA /100);
            }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewRegularisation = null;
        // The tenant share is rent + charges + VAT + bills − third-party payment. For example, 800
        // + 50 + 0 + 30 − 200 = 680, while the full amount printed further down stays at 880.
        if (receipt.getDeposit()!=0){
            viewRegularisation = inflater.inflate(R.layout.pdf_echeance_caf, null, false);

            TextView verseName = viewRegularisation.findViewById(R.id.tvEcheanceCAFVerseName);
            verseName.setText(context.getString(R.string.Montant_versé_par) + " " + receipt.getLabel() );
            TextView verseValue = viewRegularisation.findViewById(R.id.tvEcheanceCAFVerseValue);
            verseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getDeposit(),context));
            TextView tvEcheanceVerseValue = viewRegularisation.findViewById(R.id.tvEcheanceVerseValue);
            tvEcheanceVerseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + tva2 + selectedBillsTotal - receipt.getDeposit(),context));
        }
        else{
            viewRegularisation = inflater.inflate(R.layout.pdf_echeance, null, false);
            TextView tvEcheanceVerseValue = viewRegularisation.findViewById(R.id.tvEcheanceVerseValue);
            tvEcheanceVerseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + selectedBillsTotal + tva2,context));
        }
        // The VAT label and value views are made visible only when getDiscount() is non-zero. The
        // label shows the formatted rate, as in "(20%) :".
        if (receipt.getDiscount() != 0) {

            TextView pdfInfoEcheanceTVATV = viewRegularisation.findViewById(R.id.pdfInfoEcheanceTVA);
            TextView pdfInfoEcheanceTVATVValue = viewRegularisation.findViewById(R.id.pdfInfoEcheanceTVAValue);
            pdfInfoEcheanceTVATV.setVisibility(View.VISIBLE);
            pdfInfoEcheanceTVATVValue.setVisibility(View.VISIBLE);
            pdfInfoEcheanceTVATV.setText(context.getString(R.string.TVA) + " " +"(" +
                    FloatHelper.formatAmount(receipt.getDiscount()) + "%) :");
            pdfInfoEcheanceTVATVValue.setText(FloatHelper.formatCurrencyAmount(tva2,context));
        }
        viewRegularisation.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        //                EcheanceLocataireNameValue
        TextView echeanceLocataireNameValue = viewRegularisation.findViewById(R.id.pdfInfoLocataireNameValue);
        // The name and email columns each start with the main tenant's getReference() and
        // getComment(). Each co-tenant then adds one line to both, so the two columns stay
        // aligned.
        String resultNameString = receipt.getReference();
        TextView echeanceLocataireEmailValue = viewRegularisation.findViewById(R.id.pdfInfoLocataireEmailValue);
        String resultEmailString = receipt.getComment();
        for (int i=0 ; i < payments.size(); i++)
        {
            resultNameString += "\n" + payments.get(i).getReference();
            resultEmailString += "\n" + payments.get(i).getEmail();
        }
        echeanceLocataireNameValue.setText(resultNameString);
        echeanceLocataireEmailValue.setText(resultEmailString);
        TextView echeanceAdresseValue = viewRegularisation.findViewById(R.id.pdfInfoEcheanceAdresseValue);
        echeanceAdresseValue.setText(receipt.getTitle());
        TextView echeancePeriodeValue = viewRegularisation.findViewById(R.id.pdfInfoEcheancePeriodeValue);
        echeancePeriodeValue.setText(context.getString(R.string.Du) + " "+ receipt.formatPeriodStart(context) + " " + context.getString(R.string.au) +" "+ receipt.formatPeriodEnd(context));

        TextView pdfSubTitle = viewRegularisation.findViewById(R.id.pdfSubTitle);
        pdfSubTitle.setText(context.getString(R.string.Periode_du) + " " +receipt.formatPeriodStart(context) + " " + context.getString(R.string.au) +" "+ receipt.formatPeriodEnd(context));

        TextView pdfIbanValue = viewRegularisation.findViewById(R.id.pdfIbanValue);
        TextView pdfBicValue = viewRegularisation.findViewById(R.id.pdfBicValue);
        TextView pdfReferenceValue = viewRegularisation.findViewById(R.id.pdfReferenceValue);
        View v = viewRegularisation.findViewById(R.id.dividerIban);
        // "-" is the IBAN default for owners built from preferences. Both it and null hide the
        // whole payment block: the IBAN, BIC and reference rows, their labels, the divider and the
        // payment subtitle.
        if ("-".equals(receipt.getOwner(context).getIban()) || receipt.getOwner(context).getIban() == null)
        {
            pdfIbanValue.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            pdfBicValue.setVisibility(View.GONE);
            pdfReferenceValue.setVisibility(View.GONE);
            viewRegularisation.findViewById(R.id.pdfReference).setVisibility(View.GONE);
            viewRegularisation.findViewById(R.id.pdfIban).setVisibility(View.GONE);
            viewRegularisation.findViewById(R.id.pdfBic).setVisibility((View.GONE));
            viewRegularisation.findViewById(R.id.pdfSubTitlePayment).setVisibility((View.GONE));


        }
        else
        {
            // The BIC is shown as stored, with no check of its own.
            pdfIbanValue.setText(receipt.getOwner(context).getIban());
            pdfBicValue.setText(receipt.getOwner(context).getBic());
            // The transfer reference is the formatted period start, a "/", and getIncomeId().
            // getIncomeId() must be non-null because toString() is called on it.
            pdfReferenceValue.setText(receipt.formatPeriodStart(context) + "/" + receipt.getIncomeId().toString());

        }


        TextView pdfInfoEcheanceLoyerHCValue = viewRegularisation.findViewById(R.id.pdfInfoEcheanceLoyerHCValue);

        pdfInfoEcheanceLoyerHCValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent(),context));

        TextView pdfInfoEcheanceChargesValue = viewRegularisation.findViewById(R.id.pdfInfoEcheanceChargesValue);
        String resultString;
        // When bills are selected, a non-zero charges amount is printed with the provisions label
        // and each bill follows as "amount - code". Zero charges leave the first line empty. In
        // this notice, the charges amount is not reduced by the bills.
        if (selectedBilling != null){
            if (selectedBilling.size() > 0) {
                if (receipt.getCharges() != 0) {
                    resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges(), context) + context.getString(R.string.___Provisions_pour_charges);
                } else {
                    resultString = "";
                }
                for (Billing bill : selectedBilling) {
                    Log.d("CreateAvisEcheance", bill.getCode());

                    resultString += "\n" + FloatHelper.formatCurrencyAmount(bill.getAmount(), context) + " - " + bill.getCode();
                }
            } else {
                resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges(), context);
            }
        }
        else
        {
            resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges(), context);

        }
        pdfInfoEcheanceChargesValue.setText(resultString);


        TextView pdfInfoDatePaiementValue = viewRegularisation.findViewById(R.id.pdfInfoDatePaiementValue);
        // This notice uses formatPaymentDate, whereas the receipt views use formatDueDate.
        String paymentDate = receipt.formatPaymentDate(context);
        pdfInfoDatePaiementValue.setText(paymentDate);

        TextView echeanceValue = viewRegularisation.findViewById(R.id.tvEcheanceValue);
        // The full amount due includes the bills and VAT and ignores any third-party payment.
        echeanceValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + tva2 + selectedBillsTotal, context));

//        set date value
        TextView pdfInfoDate = viewRegularisation.findViewById(R.id.pdfInfoDate);
        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(settings);
        String date = formatter.format(today.getTime());
        // The notice is always dated today, with no documentDateCurrent choice.
        pdfInfoDate.setText(context.getString(R.string.fait_le)+ " " + date);

//        set footer
        TextView pdfInfoProprietaireName = viewRegularisation.findViewById(R.id.pdfInfoProprietaireName);

        // In this footer the owner address is printed on one line, without the comma split used
        // elsewhere.
        pdfInfoProprietaireName.setText(receipt.getOwner(context).getName() +"\n"+ receipt.getOwner(context).getEmail()+"\n"+ receipt.getOwner(context).getPhone() + "\n" + receipt.getOwner(context).getAddress());
        // The logo is drawn only when shouldShowAds is false. A missing logo.png makes the view
        // INVISIBLE, which hides it but keeps its space in the layout.
        if (!SubscriptionManager.shouldShowAds(context))
        {
            final String file_path = context.getFilesDir().getPath()+"/logo.png";
            // read Image
            ImageView logoPng = viewRegularisation.findViewById(R.id.logo);
            File imgFile = new  File(file_path);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                logoPng.setImageBitmap(myBitmap);
            }
            else {
                logoPng.setVisibility(View.INVISIBLE);
            }
        }

        // The signature is loaded from the receipt owner's signature path, if that file exists.
        File file = new File(receipt.getOwner(context).getSignaturePath(context));
        Log.d("SigPath", "signature path : " + receipt.getOwner(context).getSignaturePath(context));
        if (file.exists()) {
            textPaint.setDither(true);
            textPaint.setColor(Color.parseColor("#444444"));
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(5);
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewRegularisation.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);

        }


        // These ConstraintLayout parameters replace the RelativeLayout ones set earlier. The exact
        // measure below fixes the size in either case.
        viewRegularisation.setLayoutParams(new ConstraintLayout.LayoutParams(2480, 3508));

        viewRegularisation.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewRegularisation.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewRegularisation.draw(myPage.getCanvas());
        regularisationPdfDocument.finishPage(myPage);
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The fixed name means each notice overwrites the previous one.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", "echeance.pdf");
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            regularisationPdfDocument.writeTo(out);
            Toast.makeText(context, context.getString(R.string.Avis_d_echeance_genere), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        regularisationPdfDocument.close();
    }

    /**
     * Produces a receipt PDF under the caller's file name nom, in the cache pdf folder. The layout
     * is chosen by the receipt_format preference and built by one of four builders. The logo and
     * the signature are then attached, and the view is drawn and written like the other documents.
     */
    public static void generateQuittance(Receipt2 receipt, Context context, ArrayList<Billing>selectedBilling, String nom){
        ArrayList<String> billingListRef = new ArrayList<>();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "quittance");
        firebaseAnalytics.logEvent("generate_pdf", bundle);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        QuittanceDao quittanceDao = DatabaseApp.getInstance(context).getQuittanceDao();
        // Co-tenants are looked up as in generateAvisEcheance, so the record for
        // receipt.getIncomeId() must exist here as well.
        List<Payment> payments = DatabaseApp.getInstance(context).getColocataireDao().getByLocation(quittanceDao.getById(receipt.getIncomeId()).getNumber());
        PdfDocument regularisationPdfDocument = new PdfDocument();
        PdfDocument.PageInfo regularisationPageInfoBuilder =
                new PdfDocument.PageInfo.Builder(2480, 3508 , 1).create();
        PdfDocument.Page myPage = regularisationPdfDocument.startPage(regularisationPageInfoBuilder);
        myPage.getCanvas();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // VAT is computed as in the payment notice. For example, rent 1000 at 20 gives 200, and
        // zero gives 0.
        float tva2 = 0.0f;
        if (receipt.getDiscount() != 0) {
            float pourcentageTVA = receipt.getDiscount();
            tva2 = receipt.getRent() * (pourcentageTVA /100);
        }
        // The bill total is passed only to the advanced and full builders, which subtract it from
        // the charges line.
        float selectedBillsTotal2 = 0;
        if (selectedBilling != null) {
            for (int i = 0; i < selectedBilling.size(); i++) {
                final Billing bill = selectedBilling.get(i);
                selectedBillsTotal2 += bill.getAmount();
            }
        }
        View viewContent = null;
        // The preference defaults to "advanced". "full" selects the full view, "simple" selects
        // the table view, and any other value falls back to the plain-text view.
        if (settings.getString("receipt_format", "advanced").equals("advanced")) {
            viewContent = buildAdvancedReceiptView(viewContent, receipt, context, inflater, selectedBilling, selectedBillsTotal2, tva2, payments);
            viewContent = attachLogo(viewContent, context);
        }
        else if (settings.getString("receipt_format", "advanced").equals("full")) {
            viewContent = buildFullReceiptView(viewContent, receipt, context, inflater, selectedBilling, selectedBillsTotal2, tva2, payments);
            viewContent = attachLogo(viewContent, context);
        }
        else if (settings.getString("receipt_format", "advanced").equals("simple")) {
            viewContent = buildTableReceiptView(viewContent, receipt, context, inflater, payments);
            viewContent = attachLogo(viewContent, context);
        }
        else {
                viewContent = buildTextReceiptView(viewContent, receipt, context, inflater, payments);
                viewContent = attachLogo(viewContent, context);
        }
        // The signature is attached after the logo, for every format. Each of the four layouts
        // therefore needs an ivSignature view whenever the owner's signature file exists.
        viewContent = attachSignature(receipt, context, viewContent);
        viewContent.setLayoutParams(new ConstraintLayout.LayoutParams(2480, 3508));
        viewContent.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewContent.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewContent.draw(myPage.getCanvas());
        regularisationPdfDocument.finishPage(myPage);
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // nom is used as given, so reusing a name overwrites that earlier receipt, and sharePdf
        // must receive the same name.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", nom);
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            regularisationPdfDocument.writeTo(out);
            Toast.makeText(context, context.getString(R.string.Quittance_générée), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        regularisationPdfDocument.close();
    }
    /**
     * Shares a PDF from the cache pdf folder through an ACTION_SEND chooser. The Context must be
     * an Activity, because it is cast to one to start the chooser with request code 1. The file
     * must already exist under fileName, as written by one of the generators.
     */
    public static void sharePdf(Context context, String text, String subject, String[] to, String fileName){

        File shareFile = new File(context.getCacheDir().getPath() + "/pdf/", fileName);

        // FileProvider turns the cache file into a content URI. The authority must match the
        // provider declared for the app and its paths must cover this folder, or getUriForFile
        // throws an IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(context, "dradavel.quittanceautomatique.myfileprovider", shareFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        // Read permission on the URI lets the receiving app open the PDF. setFlags replaces any
        // flags set on the intent before this call.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        // EXTRA_EMAIL expects a String array of recipient addresses, which is why it is given the
        // to array as is.
        share.putExtra(Intent.EXTRA_EMAIL, to);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        ((Activity)context).startActivityForResult(Intent.createChooser(share, "Envoyer le fichier"), 1);
    }

    /**
     * Puts the owner's signature into the view's ivSignature, if the signature file exists, and
     * returns the same view. The lookup result is used without a null check, so any layout passed
     * in must contain ivSignature whenever the file exists.
     */
    public static View attachSignature(Receipt2 receipt, Context context, View viewContent) {
        File file = new File(receipt.getOwner(context).getSignaturePath(context));
        if (file.exists()) {
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewContent.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);
        }
        return viewContent;
    }

    /**
     * Shows logo.png from the app's files directory in the view's logo ImageView when
     * shouldShowAds is false. When ads are shown, the view is returned untouched. The logo view
     * must exist in every layout passed in while ads are off.
     */
    public static View attachLogo(View viewContent, Context context) {
        if (!SubscriptionManager.shouldShowAds(context)) {
            final String file_path = context.getFilesDir().getPath() + "/logo.png";
            // read Image
            ImageView logoPng = viewContent.findViewById(R.id.logo);
            File imgFile = new File(file_path);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                logoPng.setImageBitmap(myBitmap);
            } else {
                logoPng.setVisibility(View.INVISIBLE);
            }
        }
        return viewContent;
    }

    /**
     * Builds and returns the table-style receipt from pdf_quittance_tableau. Every row title can
     * be overridden through a quittance_configuration_* preference, with a string resource as
     * default. The values come from the receipt, the amounts being rent plus charges, with nothing
     * deducted and nothing left to pay.
     */
    public static View buildTableReceiptView(View viewContent, Receipt2 receipt, Context context, LayoutInflater inflater, List<Payment> payments) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        View viewContentTable = inflater.inflate(R.layout.pdf_quittance_tableau, null, false);
        TextView tvTitre = viewContentTable.findViewById(R.id.tvTitre);
        TextView titeTitreDate = viewContentTable.findViewById(R.id.tvDateTitle);
        TextView titeTitreFrom = viewContentTable.findViewById(R.id.tvFromTitle);
        TextView titeTitreAmount = viewContentTable.findViewById(R.id.tvAmountTitle);
        TextView tvRentFromTitle = viewContentTable.findViewById(R.id.tvRentFromTitle);
        TextView tvRentToTitle = viewContentTable.findViewById(R.id.tvRentToTitle);
        TextView tvAdresseTitle = viewContentTable.findViewById(R.id.tvAddressTitle);
        TextView tvModePaiementTitle = viewContentTable.findViewById(R.id.tvRentModeTitle);
        TextView tvMontantLoyerTitle = viewContentTable.findViewById(R.id.tvMontantLoyer);
        TextView tvMontantVerseLoyerTitle = viewContentTable.findViewById(R.id.tvMontantVerse);
        TextView tvResteDuLoyerTitle = viewContentTable.findViewById(R.id.tvResteDuLoyer);
        TextView tvNomPropTitle = viewContentTable.findViewById(R.id.tvPropNameTitle);
        TextView tvAdressePropTitle = viewContentTable.findViewById(R.id.tvPropAddressTitle);
        TextView tvEmailPropTitle = viewContentTable.findViewById(R.id.tvPropEmailTitle);

        // Each title is read from its own preference key, with a resource fallback, so a
        // user-edited title replaces the layout text as is.
        String titleTitle = settings.getString("quittance_configuration_titre", context.getString(R.string.quittance_de_loyer));
        tvTitre.setText(titleTitle);
        String dateTitle = settings.getString("quittance_configuration_date", context.getString(R.string.Date__));
        titeTitreDate.setText(dateTitle);
        String fromTitle = settings.getString("quittance_configuration_from", context.getString(R.string.recu_de));
        titeTitreFrom.setText(fromTitle);
        String amountTitle = settings.getString("quittance_configuration_amount", context.getString(R.string.la_somme_de));
        titeTitreAmount.setText(amountTitle);
        String rentFromTitle = settings.getString("quittance_configuration_rentFrom", context.getString(R.string.depuis_le__));
        tvRentFromTitle.setText(rentFromTitle);
        String rentToTitle = settings.getString("quittance_configuration_rentTo", context.getString(R.string.jusqu_au));
        tvRentToTitle.setText(rentToTitle);
        String addressTitle = settings.getString("quittance_configuration_address", context.getString(R.string.Adresse__));
        tvAdresseTitle.setText(addressTitle);
        String modePaiementTitle = settings.getString("quittance_configuration_rentMode", context.getString(R.string.Mode_de_paiement__));
        tvModePaiementTitle.setText(modePaiementTitle);
        String montantLoyerTitle = settings.getString("quittance_configuration_montantLoyer", context.getString(R.string.Montant_du_loyer));
        tvMontantLoyerTitle.setText(montantLoyerTitle);
        String montantVerseLoyerTitle = settings.getString("quittance_configuration_montantVerse", context.getString(R.string.montant_recu));
        tvMontantVerseLoyerTitle.setText(montantVerseLoyerTitle);
        String resteDuLoyerTitle = settings.getString("quittance_configuration_resteDuLoyer", context.getString(R.string.Reste_à_percevoir));
        tvResteDuLoyerTitle.setText(resteDuLoyerTitle);
        String nomPropTitle = settings.getString("quittance_configuration_propName", context.getString(R.string.Adresse__proprietaire__));
        tvNomPropTitle.setText(nomPropTitle);
        String adressePropTitle = settings.getString("quittance_configuration_propAddress", context.getString(R.string.Adresse__));
        tvAdressePropTitle.setText(adressePropTitle);
        String emailPropTitle = settings.getString("quittance_configuration_propEmail", context.getString(R.string.Email__));
        tvEmailPropTitle.setText(emailPropTitle);

        TextView tvNomPropValue = viewContentTable.findViewById(R.id.tvPropNameValue);
        TextView tvEmailPropValue = viewContentTable.findViewById(R.id.tvPropAddressValue);
        TextView tvMobilePropValue = viewContentTable.findViewById(R.id.tvPropEmailValue);
        TextView tvFaitDateValue = viewContentTable.findViewById(R.id.tvDateValue);
        TextView tvFaitReceValue = viewContentTable.findViewById(R.id.tvFromValue);
        TextView tvLaSommevalue = viewContentTable.findViewById(R.id.tvAmountValue);
        TextView tvLocataireNameValue = viewContentTable.findViewById(R.id.tvRentNameValue);
        TextView tvDepuisLeValue= viewContentTable.findViewById(R.id.tvRentFromValue);
        TextView tvJusqAuValue= viewContentTable.findViewById(R.id.tvRentToValue);
        TextView tvAdresseValue= viewContentTable.findViewById(R.id.tvAddressValue);
        TextView tvModePaiementValue= viewContentTable.findViewById(R.id.tvRentModeValue);
        TextView tvMontantLoyerValue= viewContentTable.findViewById(R.id.tvMontantLoyerValue);
        TextView tvMontantVerseLoyerValue= viewContentTable.findViewById(R.id.tvMontantVerseValue);
        TextView tvResteDuLoyerValue= viewContentTable.findViewById(R.id.tvMontantResteDuValue);
        TextView tvMessage = viewContentTable.findViewById(R.id.tvMessage);

        // The owner address goes into the view found by tvPropAddressValue and the email into the
        // one found by tvPropEmailValue, whatever the local variable names suggest.
        tvNomPropValue.setText(receipt.getOwner(context).getName());
        tvEmailPropValue.setText(receipt.getOwner(context).getAddress());
        tvMobilePropValue.setText(receipt.getOwner(context).getEmail());
        tvFaitDateValue.setText(receipt.formatDueDate(context));
        // The "from" row shows the receipt's getReference(), while the tenant name row below shows
        // getNote().
        tvFaitReceValue.setText(receipt.getReference());
        // The amount, rent and paid rows all print rent plus charges, and no third-party payment
        // or VAT is applied in this format.
        tvLaSommevalue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges(), context));
        tvLocataireNameValue.setText(receipt.getNote());
        tvDepuisLeValue.setText(receipt.formatPeriodStart(context));
        tvJusqAuValue.setText(receipt.formatPeriodEnd(context));
        tvAdresseValue.setText(receipt.getTitle());


        tvMontantLoyerValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges(), context));
        tvMontantVerseLoyerValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges(), context));
        tvResteDuLoyerValue.setText(FloatHelper.formatCurrencyAmount(0, context));
        if (receipt.getStatus() == null)
            tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(receipt.getStatus());
//        check if detail are requested
        if (settings.getBoolean("quittanceDetail", false)) {
            // When the quittanceDetail preference is on, receipt.getCount() indexes
            // R.array.modePaiement and must be a valid position in that array. When it is off,
            // both the payment-mode value and its title are removed.
            String modePaiments[] = context.getResources().getStringArray(R.array.modePaiement);
            tvModePaiementValue.setText(modePaiments[receipt.getCount()]);
        }
        else {
            tvModePaiementValue.setVisibility(View.GONE);
            tvModePaiementTitle.setVisibility(View.GONE);
        }
        return viewContentTable;
    }

    /**
     * Builds and returns the advanced receipt view. A non-zero third-party payment selects
     * pdf_quittance_caf, with its payer row and tenant share, and zero selects pdf_quittance. The
     * VAT rows, tenant and co-tenant columns, period, charge breakdown, payment mode, message,
     * date and owner footer are filled afterwards in both cases.
     */
    public static View buildAdvancedReceiptView(View viewContent, Receipt2 receipt, Context context, LayoutInflater inflater, ArrayList<Billing> selectedBilling, float selectedBillsTotal, float tva2, List<Payment> payments) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        View viewContentNew;
        if (receipt.getDeposit() != 0){
            viewContentNew = inflater.inflate(R.layout.pdf_quittance_caf, null, false);
            TextView verseName = viewContentNew.findViewById(R.id.tvEcheanceCAFVerseName);
            verseName.setText(context.getString(R.string.Montant_versé_par) + " " + receipt.getLabel() );
            TextView verseValue = viewContentNew.findViewById(R.id.tvEcheanceCAFVerseValue);
            Log.d("PdFHelper","Organisme value: " + receipt.getDeposit());
            verseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getDeposit(),context));

            TextView tvEcheanceVerseValue = viewContentNew.findViewById(R.id.tvEcheanceVerseValue);
            // Tenant share worked through: 800 + 50 + 0 - 200 = 650. The selected bills are
            // already part of the charges.
            tvEcheanceVerseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + tva2 - receipt.getDeposit(),context));
        }
        else{
            viewContentNew = inflater.inflate(R.layout.pdf_quittance, null, false);

            TextView tvEcheanceVerseValue = viewContentNew.findViewById(R.id.tvEcheanceVerseValue);
            // Without a third-party payment, the amount paid is rent, charges and VAT together.
            tvEcheanceVerseValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + tva2 ,context));
        }
        // The VAT rows are shown only for a non-zero getDiscount(), with the amount computed by
        // the caller as tva2.
        if (receipt.getDiscount() != 0){
            TextView pdfInfoEcheanceTVATV = viewContentNew.findViewById(R.id.pdfInfoEcheanceTVA);
            TextView pdfInfoEcheanceTVATVValue = viewContentNew.findViewById(R.id.pdfInfoEcheanceTVAValue);
            pdfInfoEcheanceTVATV.setVisibility(View.VISIBLE);
            pdfInfoEcheanceTVATVValue.setVisibility(View.VISIBLE);
            pdfInfoEcheanceTVATV.setText(context.getString(R.string.TVA) +" "+"(" + FloatHelper.formatAmount(receipt.getDiscount()) + "%) :");
            pdfInfoEcheanceTVATVValue.setText(FloatHelper.formatCurrencyAmount(tva2, context));
        }
//                EcheanceLocataireNameValue
        TextView echeanceLocataireNameValue = viewContentNew.findViewById(R.id.pdfInfoLocataireNameValue);
        // As in the payment notice, the name and email columns start with getReference() and
        // getComment(), and each co-tenant adds one line to both.
        String resultNameString = receipt.getReference();
        TextView echeanceLocataireEmailValue = viewContentNew.findViewById(R.id.pdfInfoLocataireEmailValue);
        String resultEmailString = receipt.getComment();
        for (int i=0 ; i < payments.size(); i++)
        {
            resultNameString += "\n" + payments.get(i).getReference();
            resultEmailString += "\n" + payments.get(i).getEmail();
        }
        echeanceLocataireNameValue.setText(resultNameString);
        echeanceLocataireEmailValue.setText(resultEmailString);
        TextView echeanceAdresseValue = viewContentNew.findViewById(R.id.pdfInfoEcheanceAdresseValue);
        echeanceAdresseValue.setText(receipt.getTitle());
        TextView echeancePeriodeValue = viewContentNew.findViewById(R.id.pdfInfoEcheancePeriodeValue);
        echeancePeriodeValue.setText(context.getString(R.string.Du) + " "+ receipt.formatPeriodStart(context) + " " + context.getString(R.string.au) +" "+ receipt.formatPeriodEnd(context));

        TextView pdfSubTitle = viewContentNew.findViewById(R.id.pdfSubTitle);
        pdfSubTitle.setText(context.getString(R.string.Periode_du) + " " +receipt.formatPeriodStart(context) + " " + context.getString(R.string.au) +" "+ receipt.formatPeriodEnd(context));

        TextView pdfInfoEcheanceLoyerHCValue = viewContentNew.findViewById(R.id.pdfInfoEcheanceLoyerHCValue);

        pdfInfoEcheanceLoyerHCValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent(),context));

        TextView pdfInfoEcheanceChargesValue = viewContentNew.findViewById(R.id.pdfInfoEcheanceChargesValue);
        String resultString;
        // Here the provisions line is the charges less the selected bills. For example, charges
        // 120 with bills of 30 and 20 print 70, then "30 - code" and "20 - code". Zero charges
        // leave the first line empty.
        if (selectedBilling != null){
            if (selectedBilling.size() > 0) {
                if (receipt.getCharges() != 0) {
                    resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges()-selectedBillsTotal, context) + context.getString(R.string.___Provisions_pour_charges);
                } else {
                    resultString = "";
                }
                for (Billing bill : selectedBilling) {
                    Log.d("CreateAvisEcheance", bill.getCode());

                    resultString += "\n" + FloatHelper.formatCurrencyAmount(bill.getAmount(), context) + " - " + bill.getCode();
                }
            } else {
                resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges(), context);
            }
        }
        else
        {
            resultString = FloatHelper.formatCurrencyAmount(receipt.getCharges(), context);

        }
        pdfInfoEcheanceChargesValue.setText(resultString);

        TextView datePaiementValue = viewContentNew.findViewById(R.id.pdfInfoDatePaiementValue);
        datePaiementValue.setText(receipt.formatDueDate(context));

        TextView echeanceValue = viewContentNew.findViewById(R.id.tvEcheanceValue);
        // The full amount is rent plus charges plus VAT. The bills are not added again, because
        // they already sit inside the charges.
        echeanceValue.setText(FloatHelper.formatCurrencyAmount(receipt.getRent() + receipt.getCharges() + tva2, context));

//        check if detail are requested
        TextView pdfInfoTypePaiementValue = viewContentNew.findViewById(R.id.pdfInfoTypePaiementValue);
        // The payment mode row works as in the table view: it is shown from R.array.modePaiement
        // at getCount() when quittanceDetail is on, and removed with its label when it is off.
        if (settings.getBoolean("quittanceDetail", false)) {
            String modePaiments[] = context.getResources().getStringArray(R.array.modePaiement);
            pdfInfoTypePaiementValue.setText(modePaiments[receipt.getCount()]);
        }
        else {
            pdfInfoTypePaiementValue.setVisibility(View.GONE);
            TextView type = viewContentNew.findViewById(R.id.pdfInfoTypePaiement);
            type.setVisibility(View.GONE);
        }

        TextView tvMessage = viewContentNew.findViewById(R.id.tvMessage);
        if (receipt.getStatus() == null)
            tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(receipt.getStatus());
//        set date value
        TextView pdfInfoDate = viewContentNew.findViewById(R.id.pdfInfoDate);
        Calendar today = Calendar.getInstance();

        SimpleDateFormat formatter = DateFormats.getDateFormat(PreferenceManager.getDefaultSharedPreferences(context));
        String date = formatter.format(today.getTime());
        // The receipt date follows documentDateCurrent, through formatDocumentDate, like the text
        // and full receipts.
        pdfInfoDate.setText(context.getString(R.string.fait_le)+ " " + formatDocumentDate(PreferenceManager.getDefaultSharedPreferences(context), context, DateFormats.fromDateNumber(receipt.getDueDate()), today));

//        set footer
        TextView pdfInfoProprietaireName = viewContentNew.findViewById(R.id.pdfInfoProprietaireName);

        // The footer lists name, email and phone, then the address split at commas.
        pdfInfoProprietaireName.setText(receipt.getOwner(context).getName() +"\n"+ receipt.getOwner(context).getEmail()+"\n"+ receipt.getOwner(context).getPhone() + "\n" + receipt.getOwner(context).getAddress().replace(",", "\n"));
        return viewContentNew;
    }

    /**
     * Produces revision_loyer.pdf, a rent revision letter. It uses the given property and contract
     * together with caller-supplied old and new index descriptions, values and the new rent. The
     * owner is chosen as in generateAvisFinBail, and the letter is drawn and written like the
     * other documents. The index and rent strings are inserted as given, with no formatting.
     */
    public static void generateRevisionLoyer(Property find, Contract contract, Context context, String new_IRL_desc, String new_IRL_value, String old_IRL_desc, String old_IRL_value, String nouveau_loyer){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("type", "regularisation_loyer");
        firebaseAnalytics.logEvent("generate_pdf", bundle);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        LeaseDao dao = DatabaseApp.getInstance(context).getLeaseDao();
        Owner2 owner= null;
        // An owner id of 200 reads the owner from preferences with "-" defaults, and any other id
        // reads it from the owner DAO, whatever the subscription state.
        if (find.getUpdatedAt() == 200){
            settings = PreferenceManager.getDefaultSharedPreferences(context);
            owner = new Owner2(settings.getString("proprietaireName","-"), settings.getString("proprietaireAdresse","-"), settings.getString("proprietairePhone","-"), settings.getString("proprietaireEmail","-"), settings.getString("proprietaireIban","-"), settings.getString("proprietaireBic","-"));
            owner.setId(200L);
        }
        else
        {
            OwnerDao irlDao = DatabaseApp.getInstance(context).getOwnerDao();
            owner = irlDao.getById(find.getUpdatedAt());
        }

        PdfDocument depositPdfDocument = new PdfDocument();
        PdfDocument.PageInfo depositPageInfoBuilder =
                new PdfDocument.PageInfo.Builder(2480, 3508 , 1).create();
        PdfDocument.Page myPage = depositPdfDocument.startPage(depositPageInfoBuilder);
        myPage.getCanvas();

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(60);

        Calendar today = Calendar.getInstance();

        // This single date string fills both the revision start placeholder and the "fait le"
        // line, so both show today.
        SimpleDateFormat formatter = DateFormats.getDateFormat(settings);
        String date = formatter.format(today.getTime());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewDeposit = inflater.inflate(R.layout.pdf_revision_loyer, null, false);
//        Calculate owner information
        TextView textViewOwner = viewDeposit.findViewById(R.id.pdfInfoProprietaire);
        TextView textViewTenant = viewDeposit.findViewById(R.id.pdfInfoLocataire);
        TextView objetTV = viewDeposit.findViewById(R.id.tvObjet);
        TextView texteTV = viewDeposit.findViewById(R.id.tvTexte);
        textViewOwner.setText(owner.getName() + "\n" + owner.getAddress().replace(",", "\n") + "\n" + owner.getPhone() + "\n" + owner.getEmail());
        String city = contract.getName();
        // The tenant block is the contract name, the property address split at commas, and the
        // contract email.
        textViewTenant.setText(city+ "\n" + find.getTitle().replace(",", "\n")  +"\n"+ contract.getEmail());
//        include all text in the texte view and replace some text
        String texteString = texteTV.getText().toString().replace( "%date_debut",contract.formatStartDate(settings)).replace("%adresse", find.getTitle())
                .replace("%debut_increase", date).replace("%indice_new_IRL", new_IRL_value)                          .replace("%desc_new_IRL", new_IRL_desc ) .replace("%desc_old_IRL", old_IRL_desc )  .replace("%indice_old_IRL", old_IRL_value )                       .replace("%nouveau_loyer", nouveau_loyer )                      .replace("%loyer", contract.getLoyer() )
                .replace("nom du propriétaire", owner.getName()).replace("adresse du logement", find.getTitle()).replace("nom du locataire", contract.getName());
        // %debut_increase gets today's date, the same date printed after "fait le". %loyer gets
        // the raw string from contract.getLoyer(), not a formatted amount. Keys are matched
        // as plain text, so a key that is a prefix of another key must be replaced after it.
        texteTV.setText(texteString);
        // The "fait le" line reuses the date computed above, so it matches the revision start date
        // in the text.
        TextView fait_le = viewDeposit.findViewById(R.id.tvFaitLe);
        fait_le.setText(context.getString(R.string.fait_le) + " " + date);

        // The signature file is chosen by the resolved owner, as in the end-of-lease notice.
        File file = new File(owner.getSignaturePath(context));
        Log.d("PdfHelper", "Signature path: " + owner.getSignaturePath(context));
        if (file.exists()) {
            textPaint.setDither(true);
            textPaint.setColor(Color.parseColor("#444444"));
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setAntiAlias(true);
            textPaint.setStrokeWidth(5);
            BitmapFactory.Options optionsSignature = new BitmapFactory.Options();
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsSignature);
            ImageView myImage = viewDeposit.findViewById(R.id.ivSignature);
            myImage.setImageBitmap(myBitmap);
        }

        viewDeposit.setLayoutParams(new ConstraintLayout.LayoutParams(2480, 3508));
        viewDeposit.measure(View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(myPage.getCanvas().getHeight(), View.MeasureSpec.EXACTLY));
        viewDeposit.layout(0, 0, myPage.getCanvas().getWidth(), myPage.getCanvas().getHeight());
        viewDeposit.draw(myPage.getCanvas());
        depositPdfDocument.finishPage(myPage);
        String path = context.getCacheDir().getPath() + "/pdf/";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The fixed name means each revision letter overwrites the previous one.
        File mFileDeposit = new File(context.getCacheDir().getPath() + "/pdf/", "revision_loyer.pdf");
        try (FileOutputStream out = new FileOutputStream(mFileDeposit)) {
            depositPdfDocument.writeTo(out);
            Toast.makeText(context, "Document généré", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        depositPdfDocument.close();
    }

    /**
     * Picks the date printed on a receipt. When documentDateCurrent is true, it returns
     * dateFromInput, which callers pass as the receipt due date. Otherwise, including when the
     * preference is unset, it returns today. For example, with a due date of the 5th and the
     * preference on, the receipt shows the 5th whatever day it is generated.
     */
    private static String formatDocumentDate(SharedPreferences settings, Context context, Calendar dateFromInput, Calendar today) {
        // The pattern comes from the default preferences, while the true or false choice below is
        // read from the settings argument. The callers pass the default preferences for both.
        SimpleDateFormat formatter = DateFormats.getDateFormat(PreferenceManager.getDefaultSharedPreferences(context));
        if (settings.getBoolean("documentDateCurrent", false)) {
            return formatter.format(dateFromInput.getTime());
        }
        return formatter.format(today.getTime());

    }
}
