/*
 * Hands a file on disk to the Android print framework. onLayout reports a single document of
 * unknown page count, and onWrite streams the file's bytes into the descriptor the framework
 * supplies, checking for cancellation between chunks. The file path given at construction is the
 * only state.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePrintAdapter extends PrintDocumentAdapter {
    /**
     * This is the path read by onWrite; it is opened only when the framework asks for output, so a
     * missing file surfaces as a write failure, not a construction error.
     */
    String filePath = "";

    public FilePrintAdapter(Context context, String filePath) {
        this.filePath =filePath ;
    }


    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata) {
        // Respond to cancellation request
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }


// Build a PrintDocumentInfo object.
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(" file name");
        // The page count is declared unknown because the file is passed through as raw bytes and
        // is never parsed here.
        PrintDocumentInfo info = builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount
                (PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
// Content layout reflow is complete.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor,
                        CancellationSignal writeResultCallback, WriteResultCallback callback) {
        // Copy the file into the print output until done or cancelled
        InputStream in = null;
        OutputStream out = null;
        try {
            File ff = new File(filePath);
            in = new FileInputStream(ff);
            out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            byte[] buffer = new byte[16384];
            int size;
            // Copying stops at end of stream, when read returns -1, or as soon as cancellation is
            // seen; it runs in 16 KB chunks, so a 40000-byte file takes three writes.
            while ((size = in.read(buffer)) >= 0 && !writeResultCallback.isCanceled()) {
                out.write(buffer, 0, size);
            }
            if ((writeResultCallback.isCanceled())){
                callback.onWriteCancelled();
            }else {
                // The whole file is copied, so all pages are reported as written, whatever ranges
                // were requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable path, is reported to the framework with its
            // message.
            callback.onWriteFailed(e.getMessage());
        }finally {
            // Both streams are closed whichever path was taken; errors while closing are not
            // reported, since the callback has already been given its result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }catch (IOException e){

            }

        }

    }
}
