/*
 * Fills the app's drop-down Spinners from the database and the calendar, and finds an entry by its
 * text. Each fill method finds or receives a Spinner and builds a list of display strings. It
 * wraps the list in an ArrayAdapter, using the one-line layout for the closed view and the spinner
 * drop-down layout for the open list, installs it, and returns the same Spinner. indexOfItem can
 * then give the position of an entry whose text matches a stored value.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;

public class SpinnerHelper {

    /**
     * Compares each item's toString() with the text, ignoring case, and returns the first matching
     * position; with no match, or an empty spinner, it returns 0, which is the first entry.
     */
    public static int indexOfItem(Spinner spinner, String text){

        for(int i=0; i < spinner.getCount(); i++){

            if(spinner.getItemAtPosition(i).toString().equalsIgnoreCase(text)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Position 0 is a blank entry, then one "name - formatted rate" entry per Charge from
     * getIrlDao().getAll(), so Charge i sits at position i+1.
     */
    public static Spinner fillIrlSpinner(View view, Context context){
        Spinner spinnerIrl = (Spinner) view.findViewById(R.id.spinnerIrl);
        List<Charge> irlToDisplay = DatabaseApp.getInstance(context).getIrlDao().getAll();
        List<String> irlValue = new LinkedList<>();
        irlValue.add("");
        for(int i=0; i<irlToDisplay.size(); i++){
            irlValue.add(irlToDisplay.get(i).getName() + " - " + FloatHelper.formatAmount(irlToDisplay.get(i).getRate()));
        }
        ArrayAdapter<String> irlAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, irlValue);
        irlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIrl.setAdapter(irlAdapter);
        // The list holds size+1 entries, so this selects the last Charge: with three Charges it
        // selects position 3; with none it selects the blank entry at 0.
        spinnerIrl.setSelection(irlToDisplay.size());
        return spinnerIrl;
    }

    /**
     * Lists the current year and the six before it, newest first: a current year Y gives Y, Y-1,
     * ..., Y-6, seven entries with Y at the default position 0.
     */
    public static Spinner fillYearSpinner(View view, Context context){
        Spinner spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        List<String> years = new LinkedList<>();
        years.add(String.valueOf(currentYear));
        for(int i=0; i<6; i++){
            currentYear--;
            years.add(String.valueOf(currentYear));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);
        return spinnerYear;
    }

    /**
     * Position 0 is the all-properties label, then each Owner name from getBienDao() prefixed with
     * "- ", then each Property reference from getLeaseDao(); with two owners, properties start at
     * position 3.
     */
    public static Spinner fillPropertySpinner(View view, Context context){
        Spinner spinnerBien = (Spinner) view.findViewById(R.id.spinnerBien);
        List<Property> biens = DatabaseApp.getInstance(context).getLeaseDao().getAllLeases();
        List<Owner> proprietaires = DatabaseApp.getInstance(context).getBienDao().getAll();
        List<String> results = new LinkedList<>();
        results.add(context.getString(R.string.Tous_les_biens));

        for(int i=0; i<proprietaires.size(); i++){
            results.add("- " + proprietaires.get(i).getName());
        }

        for(int i=0; i<biens.size(); i++){
            results.add(biens.get(i).getReference());
        }
        ArrayAdapter<String> aspinnerBienAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, results);
        aspinnerBienAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBien.setAdapter(aspinnerBienAdapter);
        return spinnerBien;
    }

    /**
     * Builds the same seven-year list as the View-based overload, for a Spinner the caller already
     * holds.
     */
    public static Spinner fillYearSpinner(Context context, Spinner spinnerYear){
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        List<String> years = new LinkedList<>();
        years.add(String.valueOf(currentYear));
        for(int i=0; i<6; i++){
            currentYear--;
            years.add(String.valueOf(currentYear));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerYear.setAdapter(yearAdapter);
        return spinnerYear;
    }
}
