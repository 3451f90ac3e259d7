package dradavel.quittanceautomatique.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /** The whole stream as UTF-8 text, such as a raw resource (the lease templates). */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
