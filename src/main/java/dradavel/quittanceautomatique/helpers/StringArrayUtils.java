package dradavel.quittanceautomatique.helpers;

public class StringArrayUtils {

    /**
     * Position of value in items, for Spinner.setSelection; like SpinnerHelper.indexOfItem, a
     * value that is not there gives 0, the first item.
     */
    public static int indexOf(String[] items, String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
}
