package dradavel.quittanceautomatique.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathResolver {

    /**
     * File path behind a file:// or content:// Uri: the path itself for a file Uri, the
     * MediaStore DATA column for a content Uri; null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }
}
