/*
 * Edits an Owner2 through OwnerViewModel. When an id is passed, onCreate loads the row, fills the
 * fields and draws the stored signature PNG. The done action checks the required fields and copies
 * the fields into the Owner2. Only after saveOwner returns the row id does it write the signature,
 * because the signature file is found from that id, which a new owner lacks until it is saved. The
 * screen closes with RESULT_OK only when both the row and the signature file are in place.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.kyanogen.signatureview.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dradavel.quittanceautomatique.gui.FormValidator;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;

/**
 * Creates a secondary owner, or edits the one whose id comes in the "proprietaireId" extra (a
 * String): name, address, phone, e-mail, IBAN, BIC and signature. OwnerViewModel saves the row;
 * the signature goes to the owner's own signature file, the one its documents are signed with.
 */
public class ProprietaireActivity extends AppCompatActivity {
    private OwnerViewModel viewModel;
    /**
     * A fresh Owner2 serves for creation and is replaced by the loaded row when editing.
     */
    private Owner2 owner = new Owner2();
    private EditText name;
    private EditText address;
    private EditText phone;
    private EditText email;
    private EditText iban;
    private EditText bic;
    private SignatureView signatureView;
    /**
     * Fields checked by FormValidator; only the name is required.
     */
    private int[] requiredFieldIds = new int[]{R.id.etName};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proprietaire);
        name = findViewById(R.id.etName);
        address = findViewById(R.id.etAdresse);
        phone = findViewById(R.id.etPhone);
        email = findViewById(R.id.etEmail);
        iban = findViewById(R.id.etIban);
        bic = findViewById(R.id.etBic);
        signatureView = findViewById(R.id.signature_view);
        viewModel = ViewModelProviders.of(this).get(OwnerViewModel.class);

        String proprietaireId = getIntent().getStringExtra("proprietaireId");
        if (proprietaireId != null) {
            // The id arrives as a String, so a non-numeric value throws NumberFormatException
            // here.
            long id = Long.parseLong(proprietaireId);
            owner = viewModel.getOwner(id);
            // The id is set on the loaded owner so that the later save carries it.
            owner.setId(id);
            name.setText(owner.getName());
            address.setText(owner.getAddress());
            phone.setText(owner.getPhone());
            email.setText(owner.getEmail());
            iban.setText(owner.getIban());
            bic.setText(owner.getBic());
            File signature = FileHelper.signatureFile(this, id);
            if (signature.exists()) {
                // decodeFile gives an immutable bitmap; the mutable ARGB_8888 copy is one the
                // SignatureView can keep drawing on.
                signatureView.setBitmap(BitmapFactory.decodeFile(signature.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true));
            }
        }
        findViewById(R.id.tvReinit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the canvas; the file on disk changes at the next save.
                signatureView.clearCanvas();
            }
        });
        // Marks the required fields on screen.
        FormValidator.initFieldColors(requiredFieldIds, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_done:
                if (!FormValidator.areFieldsValid(requiredFieldIds, this)) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.erreur))
                            .setMessage(getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();
                    // Returning false keeps the form open with its input.
                    return false;
                }
                owner.setFullName(name.getText().toString());
                owner.setAddress(address.getText().toString());
                owner.setPhoneNumber(phone.getText().toString());
                owner.setEmailAddress(email.getText().toString());
                owner.setIban(iban.getText().toString());
                owner.setBic(bic.getText().toString());
                // The id returned by saveOwner replaces the owner's id, so a new owner's signature
                // file name is derived from its stored id.
                owner.setId(viewModel.saveOwner(owner));
                File signatureFile = FileHelper.signatureFile(this, owner.getId());
                // saveSignature deletes the file when writing fails, which the exists() check
                // below relies on to detect the failure.
                saveSignature(signatureFile);
                // By now the owner row is already saved; only the signature failed, and the user
                // stays on the form.
                if (!signatureFile.exists()) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.erreur))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();
                    return false;
                }
                // Lets the caller tell a completed save from leaving with the home button.
                setResult(RESULT_OK);
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void saveSignature(File file) {
        // Creates the signature folder before the first signature is written into it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 10 is ignored. A false return is turned into
            // an IOException so it takes the same cleanup path as a write error.
            if (!signatureView.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 10, out)) {
                throw new IOException("Signature compression failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so that no unreadable signature stays behind.
            file.delete();
        }
    }
}
