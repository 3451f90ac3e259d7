/*
 * Turns Android's three-callback TextWatcher into one onFieldChanged call per edit, with the
 * watched field and its full text. The other two callbacks are final no-ops.
 */
package dradavel.quittanceautomatique.gui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class FieldTextWatcher implements TextWatcher {
  private final EditText view;

  public FieldTextWatcher(EditText v) {
    view = v;
  }

  public abstract void onFieldChanged(EditText view, String text);

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
    // Reads the bound view, not the Editable argument, so subclasses get the field's whole current
    // text.
    String text = view.getText().toString();
    onFieldChanged(view, text);
  }
}
