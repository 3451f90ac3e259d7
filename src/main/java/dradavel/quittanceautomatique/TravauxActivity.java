/*
 * Manages works and artisans. A tabbed pager built from TravauxPagerAdapter shows the data, and a
 * main floating button slides out two sub-buttons. One sub-button opens a form that stores a
 * LineItem through PaymentViewModel2 and, for one particular status, offers to save a matching
 * Billing through ExpenseViewModel. The other opens a form that stores a Receipt through
 * TenantViewModel2. That form can import a phone contact: the READ_CONTACTS permission is
 * requested under code 101, the picker then runs under code 200, and onActivityResult copies name,
 * email and phone into the dialog held in artisanDialog.
 */
package dradavel.quittanceautomatique;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.adapter.TravauxPagerAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.LineItem;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Receipt;
import dradavel.quittanceautomatique.gui.HeightWrappingViewPager;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.PaymentViewModel2;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel2;

public class TravauxActivity extends AppCompatActivity {

    /**
     * Provides the Receipt list shown in the artisan spinner, insertByName for the spinner choice
     * and insert for the artisan form.
     */
    private TenantViewModel2 artisanViewModel;
    private RentalViewModel bienViewModel;
    /**
     * Receives each LineItem created from the works form.
     */
    private PaymentViewModel2 travauxViewModel;
    private ExpenseViewModel expenseViewModel;

// Binding GUI elements for use
    private HeightWrappingViewPager pager;
    /**
     * Each sub-button moves together with its label card; only the cards change visibility.
     */
    FloatingActionButton fabCreateArtisan,fabCreateTravaux;
    CardView cvCreateTravaux,cvCreateArtisan;
    /**
     * True while the sub-menu is slid out; every button click flips it through openSubMenusFab or
     * closeSubMenusFab.
     */
    private boolean fabExpanded = false;

    /**
     * Holds the most recently created artisan dialog. onActivityResult needs it under code 200;
     * while it is null, a picked contact is ignored.
     */
    private AlertDialog artisanDialog;

    //Sping management
    private ArrayAdapter<String> biensList,artisansList;

    private void closeSubMenusFab(){
        fabExpanded = false;
        // translationY(0) returns each view to its layout position; INVISIBLE cards keep their
        // layout space.
        fabCreateArtisan.animate().translationY(0);
        fabCreateTravaux.animate().translationY(0);
        cvCreateArtisan.setVisibility(View.INVISIBLE);
        cvCreateArtisan.animate().translationY(0);
        cvCreateTravaux.setVisibility(View.INVISIBLE);
        cvCreateTravaux.animate().translationY(0);
    }

    //Opens FAB submenus
    private void openSubMenusFab(){

        fabExpanded = true;
        // Both rows slide upward, the works row further (standard_115) than the artisan row
        // (standard_60), so they stack above their resting place, each card following its button.
        fabCreateArtisan.animate().translationY(-getResources().getDimension(R.dimen.standard_60));
        fabCreateTravaux.animate().translationY(-getResources().getDimension(R.dimen.standard_115));
        cvCreateArtisan.animate().translationY(-getResources().getDimension(R.dimen.standard_60));
        cvCreateArtisan.setVisibility(View.VISIBLE);
        cvCreateTravaux.animate().translationY(-getResources().getDimension(R.dimen.standard_115));
        cvCreateTravaux.setVisibility(View.VISIBLE);
    }

    //Handles the contact picker results; code 200 fills the artisan dialog.
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.d("EditLocationActivity", "back to activity with code " + reqCode);

        switch (reqCode) {
            // Code 100 fills etName, etEmail and etPhone found in the activity's own layout, not
            // in a dialog.
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties the cursor to the activity's lifecycle.
                    Cursor c =  managedQuery(contactData, null, null, null, null);
                    // Only the first row is read; if the picked URI yields no row, no field
                    // changes.
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is "1" when the contact has at least one number, and it
                        // is compared as text below.
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        EditText etNom= (EditText) findViewById(R.id.etName);
                        EditText etEmail= (EditText) findViewById(R.id.etEmail);
                        EditText etPhone= (EditText) findViewById(R.id.etPhone);

                        String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        etNom.setText(name);

                        // Get Email
                        Cursor emailCursor = getBaseContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Email rows are matched on CONTACT_ID equal to the picked contact's _ID,
                        // bound through the "?" placeholder.
                        int emailIdx = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                        // let's just get the first email
                        if (emailCursor.moveToFirst()) {
                            String email = emailCursor.getString(emailIdx);
                            etEmail.setText(email);
                        }

                        // Get phone
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phoneCursor = getBaseContext().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phoneCursor.moveToFirst();
                            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            etPhone.setText(phone);
                        }
                    }
                }
                break;
            case 101:
                Log.d("EditLocationActivity", "accord permission");
                // With RESULT_OK under 101, the picker starts under code 100, so its result fills
                // the activity's own fields rather than the artisan dialog.
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent,100);
                }
                break;
            case 200:
                // Without an artisan dialog there are no fields to fill, so the result is dropped.
                if (resultCode == RESULT_OK && artisanDialog != null) {
                    Uri contactData = data.getData();
                    Cursor c =  managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // These are the same ids (etNom, etEmail, etTel) that the artisan form's
                        // Ajouter handler reads, so imported values are what get saved.
                        EditText etNom= (EditText) artisanDialog.findViewById(R.id.etNom);
                        EditText etEmail= (EditText) artisanDialog.findViewById(R.id.etEmail);
                        EditText etPhone= (EditText) artisanDialog.findViewById(R.id.etTel);

                        String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        etNom.setText(name);

                        // Get Email
                        Cursor emailCursor = getBaseContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        int emailIdx = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                        // let's just get the first email
                        if (emailCursor.moveToFirst()) {
                            String email = emailCursor.getString(emailIdx);
                            etEmail.setText(email);
                        }
                        emailCursor.close();

                        // Get phone
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phoneCursor = getBaseContext().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phoneCursor.moveToFirst();
                            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneCursor.close();
                            etPhone.setText(phone);
                        }
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travaux);
        // The banner helper receives the root of the content view just set.
        AdManager.setupBannerAd(findViewById(android.R.id.content).getRootView(),TravauxActivity.this);
        
        //Binding GUI
        FloatingActionButton fab=(FloatingActionButton) findViewById(R.id.fab);
        fabCreateArtisan= (FloatingActionButton) findViewById(R.id.fabCreateArtisan);
        fabCreateTravaux= (FloatingActionButton) findViewById(R.id.fabCreateTravaux);
        cvCreateTravaux = (CardView) findViewById(R.id.cvCreateTravaux);
        cvCreateArtisan = (CardView) findViewById(R.id.cvCreateArtisan);
        pager = (HeightWrappingViewPager)findViewById(R.id.pager);


        // Interfaces
        // récupère les données pour la page artisans
        artisanViewModel = ViewModelProviders.of(TravauxActivity.this).get(TenantViewModel2.class);
        // Each ViewModel is scoped to this activity, so repeated lookups return the same instance
        // for as long as the activity's ViewModel store keeps it.
        travauxViewModel = ViewModelProviders.of(this).get(PaymentViewModel2.class);
        bienViewModel = ViewModelProviders.of(TravauxActivity.this).get(RentalViewModel.class);
        expenseViewModel= ViewModelProviders.of(TravauxActivity.this).get(ExpenseViewModel.class);

        TravauxPagerAdapter tpAdapter = new TravauxPagerAdapter(getSupportFragmentManager(), TravauxActivity.this);
        pager.setAdapter(tpAdapter);

        // ajout des tabs page travaux
        TabLayout tablayout = (TabLayout) findViewById(R.id.tablayout);
        // setupWithViewPager builds one tab per adapter page, titled from the adapter's page
        // titles.
        tablayout.setupWithViewPager(pager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two sub-buttons use this same toggle too.
                if(!fabExpanded){
                    openSubMenusFab();
                }else{
                    closeSubMenusFab();
                }

            }
        });

        //La class anonyme commande la dialog box qui permet de créer de nouveaux travaux
        fabCreateTravaux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sub-button toggles the menu as the main button does; in the usual case the
                // menu is open and folds back while the form appears.
                if(!fabExpanded){
                    openSubMenusFab();
                }else{
                    closeSubMenusFab();
                }
                final AlertDialog dialog;
                // A new dialog is built on every click; its content view is inflated with no
                // parent.
                dialog = new AlertDialog.Builder(TravauxActivity.this, R.style.CustomAlertDialog).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //get custom layout
                LayoutInflater inflater2 = getLayoutInflater();
                dialog.setView(inflater2.inflate(R.layout.alertdialog_travaux, null));

                // The spinners are filled in onShow because views added through setView can be
                // found only once the dialog has been shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface di) {
                        // Both lists are read synchronously at show time, so an artisan added
                        // while the form is open appears only when the form is reopened.
                        setupBienSpinner(TravauxActivity.this,dialog);
                        setupArtisanSpinner(TravauxActivity.this,dialog);
                    }
                });

                //This is the code block executed when a user touches Ajouter in the add Travaux popup
                //This gets the code from the associated layout and pushes the DB accordingly

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ajouter_),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int which) {

                                EditText etTitre= (EditText) dialog.findViewById(R.id.etDescription);
                                EditText etMontant= (EditText) dialog.findViewById(R.id.etMontant);
                                EditText etCommentaires= (EditText) dialog.findViewById(R.id.etCommentaires);
                                Spinner etType=((Spinner) dialog.findViewById(R.id.spStatus));
                                Spinner etBien=((Spinner) dialog.findViewById(R.id.spBiens));
                                Spinner etArtisan=((Spinner) dialog.findViewById(R.id.spArtisans));


                                // The title is used as typed, without trimming, so a title of only
                                // spaces passes the check below.
                                String title = etTitre.getText().toString();

                                // The title and a rental are required. Comment and amount may be
                                // empty and are passed on as typed.
                                if(!title.isEmpty() && etBien.getSelectedItem()!=null) {
                                    long artisan;
                                    // The selected label goes to insertByName, and the returned
                                    // long is stored as the artisan link; 0 is used when the
                                    // spinner is empty and has no selection.
                                    if (etArtisan.getSelectedItem()!=null){artisan=artisanViewModel.insertByName(etArtisan.getSelectedItem().toString());}
                                    else {artisan=0;};
                                    // The rental is stored by its reference (its id), as the
                                    // edit dialog and the expense take it.
                                    final LineItem travaux = new LineItem(title, etCommentaires.getText().toString(), etType.getSelectedItem().toString(), FloatHelper.parseAmount(etMontant.getText().toString()),artisan,etBien.getSelectedItem().toString());


                                    // Inserted before the expense question, so answering "non"
                                    // still keeps the works entry.
                                    travauxViewModel.insert(travaux);
                                    // Only a category equal to the third entry of the
                                    // travauxStatus array brings up the expense question; with any
                                    // other status the flow ends here.
                                    if(travaux.getCategory().equals(getResources().getStringArray(R.array.travauxStatus)[2])) {
                                        new AlertDialog.Builder(TravauxActivity.this)
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .setTitle(getString(R.string.Création_de_la_dépense_assicée))
                                                .setMessage(getString(R.string.Souhaitez_vous_ajouter_la_depense_associee_a_ces_travaux))
                                                .setNegativeButton(getString(R.string.non),null)
                                                .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(DialogInterface dialog238, int which2)
                                                    {
                                                        // The Billing copies the works entry's bien id,
                                                        // title and amount, dates itself with the current
                                                        // Calendar, uses the third depensesTypes entry and
                                                        // the second imputability entry, and passes 0L last.
                                                        // travaux is final so this listener can read it.
                                                        Billing depense = new Billing(travaux.getBienId(), travaux.getTitle(), Calendar.getInstance(), getResources().getStringArray(R.array.depensesTypes)[2],travaux.getAmount(),getResources().getStringArray(R.array.imputability)[1],0L);
                                                        // Saved only on "oui"; "non" has a null listener and
                                                        // just dismisses.
                                                        expenseViewModel.saveExpense( depense);
                                                    }
                                                })

                                                .show();
                                    }

                                }
                                else{
                                    // Reached when the title is empty or no rental is selected,
                                    // for example when there are no rentals and the spinner is
                                    // empty.
                                    new AlertDialog.Builder(TravauxActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle(getString(R.string.Information_manquante))
                                            .setMessage(getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider))
                                            .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                // The empty listener leaves cancel to the default button behaviour of closing the
                // dialog.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }

        });

        //La class anonyme commande la dialog box qui permet de créer un nouvel artisan
        fabCreateArtisan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if(!fabExpanded){
                        openSubMenusFab();
                    }else{
                        closeSubMenusFab();
                    }

                // Replaced on every click, so a picker result always targets the newest artisan
                // form.
                artisanDialog = new AlertDialog.Builder(TravauxActivity.this, R.style.CustomAlertDialog).create();
                artisanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //get custom layout
                LayoutInflater inflater3 = getLayoutInflater();
                artisanDialog.setView(inflater3.inflate(R.layout.alertdialog_artisan, null));

                artisanDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // bImport exists only once the dialog is shown, which is why the listener
                        // is attached here.
                        TextView import_artisan = (TextView) artisanDialog.findViewById(R.id.bImport);
                        import_artisan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without the permission, no picker opens now; the request under
                                // 101 is resumed in onRequestPermissionsResult.
                                if (ContextCompat.checkSelfPermission(TravauxActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(TravauxActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    // Code 200 routes the picked contact into artisanDialog.
                                    startActivityForResult(intent,200);
                                }
                            }
                        });

                    }
                });
                //This is the code block executed when a user touches Ajouter in the add Artisan popup
                //This gets the code from the associated layout and pushes the DB accordingly
                artisanDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ajouter_),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dial, int which) {

                                EditText etNom= (EditText) artisanDialog.findViewById(R.id.etNom);
                                EditText etAdresse= (EditText) artisanDialog.findViewById(R.id.adresseBien);
                                EditText etTelephone= (EditText) artisanDialog.findViewById(R.id.etTel);
                                EditText etMail= (EditText) artisanDialog.findViewById(R.id.etEmail);

                                // Arguments in order: name, address, phone and email, each taken
                                // as typed with no check, so blank fields give empty strings.
                                final Receipt artisan = new Receipt(etNom.getText().toString(),etAdresse.getText().toString(),etTelephone.getText().toString(),etMail.getText().toString());
                                artisanViewModel.insert(artisan);
                            }
                        });

                artisanDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                artisanDialog.show();


            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fresh grant starts the picker under code 200, so the picked contact fills the artisan
        // dialog as a direct pick does.
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {

                    //Select a contact in the contact list once permission is granted
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent,200);

                }
                break;
            }

        }
    }

    //Fills the rental spinner of the travaux dialog with the references of all rentals
    //and returns it.
    private Spinner setupBienSpinner(Context context, AlertDialog dialog){
        // Looked up through the dialog, so this must run after the dialog is shown, as onShow
        // guarantees.
        Spinner tempspinner = (Spinner) dialog.findViewById(R.id.spBiens);
        List<Property> bienFull = this.bienViewModel.getAllRentals();
        List<String> bienList = new LinkedList<>();
        // References are added in the order getAllRentals returns them. An empty list gives an
        // empty spinner whose getSelectedItem is null, which the Ajouter handler rejects.
        for (int i=0;i< bienFull.size();i++){
            bienList.add(bienFull.get(i).getReference());
        }
        biensList = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line,bienList);

        // The closed spinner uses simple_dropdown_item_1line, and the open list uses
        // simple_spinner_dropdown_item.
        biensList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tempspinner.setAdapter(biensList);

        return(tempspinner);
    }

    //Fills the artisan spinner of the travaux dialog with the names of all artisans
    //and returns it.
    private Spinner setupArtisanSpinner(Context context, AlertDialog dialog){
        Spinner tempspinner = (Spinner) dialog.findViewById(R.id.spArtisans);
        // getAllNow returns a plain list at call time; each Receipt contributes its getLabel text.
        List<Receipt> artisansFull = this.artisanViewModel.getAllNow();
        List<String> artisanList = new LinkedList<>();
        for (int i=0;i< artisansFull.size();i++){
            // These labels are what the Ajouter handler later passes to insertByName.
            artisanList.add(artisansFull.get(i).getLabel());
        }
        artisansList = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line,artisanList);

        artisansList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The new adapter replaces any one left from an earlier showing of a previous dialog.
        tempspinner.setAdapter(artisansList);

        return(tempspinner);
    }


}
