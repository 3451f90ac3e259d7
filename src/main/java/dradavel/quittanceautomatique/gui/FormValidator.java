/*
 * Tints EditText underlines to show whether form input is acceptable: the primary color for valid
 * input and red for invalid. A field counts as an email field only when its input type is exactly
 * text with the email-address variation; it must then match one shared address pattern, while
 * every other field only has to be non-empty. colorEmailField and colorRequiredField tint once,
 * watchFields and initFieldColors attach watchers that re-tint on each edit, and areFieldsValid
 * applies the same rules without touching colors. Each id passed in must name an EditText in the
 * activity's current layout.
 */
package dradavel.quittanceautomatique.gui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.InputType;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dradavel.quittanceautomatique.R;

public class FormValidator {
  public static void colorEmailField(EditText inputField, Resources res) {
    Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$");
    Matcher m = p.matcher(inputField.getText());

    if (m.matches()) {
      ViewCompat.setBackgroundTintList(
          inputField,
          ColorStateList.valueOf(res.getColor(R.color.colorPrimary)));
    } else {
      ViewCompat.setBackgroundTintList(
          inputField, ColorStateList.valueOf(res.getColor(R.color.colorRed)));
    }
  }

  /**
   * Only emptiness is checked, so whitespace-only text counts as filled.
   */
  public static void colorRequiredField(EditText inputField, Resources res) {
    if (!inputField.getText().toString().isEmpty()) {
      ViewCompat.setBackgroundTintList(
          inputField,
          ColorStateList.valueOf(res.getColor(R.color.colorPrimary)));
    } else {
      ViewCompat.setBackgroundTintList(
          inputField, ColorStateList.valueOf(res.getColor(R.color.colorRed)));
    }
  }

  /**
   * Attaches a watcher to each field without setting an initial tint, so colors change only once
   * the user edits.
   */
  public static void watchFields(final int[] fields, final Activity context) {
    for (int fieldId : fields) {

      final EditText input = (EditText) context.findViewById(fieldId);
      // The input type must be exactly equal: an email field carrying any extra input-type flag is
      // handled as a plain required field.
      if (input.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
        input.addTextChangedListener(
            new FieldTextWatcher(input) {
              @Override
              public void onFieldChanged(EditText view, String text) {
                // Only turns the field primary when text is present; emptying it leaves whatever
                // tint it already has.
                if (text.length() != 0)
                  ViewCompat.setBackgroundTintList(
                      view,
                      ColorStateList.valueOf(
                          context.getResources().getColor(R.color.colorPrimary)));
              }
            });
      } else {
        // Compiled once per email field and captured by its watcher, so each edit only runs the
        // matcher.
        Pattern p =
            Pattern.compile(
                "^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$");

        input.addTextChangedListener(
            new FieldTextWatcher(input) {
              @Override
              public void onFieldChanged(EditText emailField, String text) {
                Matcher m = p.matcher(text);
                if (m.matches())
                  ViewCompat.setBackgroundTintList(
                      emailField,
                      ColorStateList.valueOf(
                          context.getResources().getColor(R.color.colorPrimary)));
                else {
                  ViewCompat.setBackgroundTintList(
                      emailField,
                      ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                }
              }
            });
      }
    }
  }

  /**
   * Like watchFields, but colors each field right away from its current text, and its watcher
   * switches to red as well as back to primary.
   */
  public static void initFieldColors(final int[] fields, final Activity context) {
    for (int fieldId : fields) {

      final EditText input = (EditText) context.findViewById(fieldId);
      if (input.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
        colorRequiredField(input, context.getResources());

        input.addTextChangedListener(
            new FieldTextWatcher(input) {
              @Override
              public void onFieldChanged(EditText view, String text) {
                if (text.length() != 0)
                  ViewCompat.setBackgroundTintList(
                      view,
                      ColorStateList.valueOf(
                          context.getResources().getColor(R.color.colorPrimary)));
                else {
                  ViewCompat.setBackgroundTintList(
                      view,
                      ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                }
              }
            });
      } else {

        colorEmailField(input, context.getResources());
        Pattern p =
                Pattern.compile(
                        "^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$");

        input.addTextChangedListener(
                new FieldTextWatcher(input) {
                  @Override
                  public void onFieldChanged(EditText emailField, String text) {
                    Matcher m = p.matcher(text);
                    if (m.matches())
                      ViewCompat.setBackgroundTintList(
                              emailField,
                              ColorStateList.valueOf(
                                      context.getResources().getColor(R.color.colorPrimary)));
                    else {
                      ViewCompat.setBackgroundTintList(
                              emailField,
                              ColorStateList.valueOf(context.getResources().getColor(R.color.colorRed)));
                    }
                  }
                });
      }
    }
  }

  /**
   * Checks every field without stopping at the first failure and returns false if any fails; an
   * empty id array gives true.
   */
  public static boolean areFieldsValid(int[] fields, Activity context) {

    boolean out = true;

    for (int fieldId : fields) {

      final EditText input = (EditText) context.findViewById(fieldId);
      // Check for empty text fields

      if (input.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {

        if (input.getText().length() == 0) {
          out = false;
        }
      } else {

        // Check if email field is valid or not
        Pattern p =
                Pattern.compile(
                        "^([a-zA-Z0-9_\\-\\.]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$");

        Matcher m = p.matcher(input.getText());

        if (!m.matches()) {
          out = false;
        }
      }
    }

    return out;
  }
}
