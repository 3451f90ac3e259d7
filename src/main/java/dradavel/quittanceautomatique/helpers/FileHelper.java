/*
 * Static file utilities for app-private storage. They build paths for generated PDF documents and
 * signature images under the files directory, copy and move file bytes, assemble a PDF from page
 * bitmaps, scale bitmaps to a width, save compressed images and Base64-encode a file's contents.
 * The methods share no state and can be called in any order.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class FileHelper {
    public static File documentFile(Context context, long fileId) {
        // Builds the path only; neither the file nor its documents directory is created here.
        return new File(context.getFilesDir().getPath() + "/documents/" + fileId + ".pdf");
    }

    public static void copyFile(File source, File dest) throws IOException {
        // Failures while opening either file propagate as IOException; failures during the
        // transfer itself are only logged.
        FileChannel inChannel = new FileInputStream(source).getChannel();
        FileChannel outChannel = new FileOutputStream(dest).getChannel();
        try
        {
            // Copies the whole source from offset 0 in a single transferTo call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public static void moveFile(File sourceFile, File destFile) throws IOException {

        try (InputStream inStream = new FileInputStream(sourceFile);
             OutputStream outStream = new FileOutputStream(destFile)) {

            byte[] buffer = new byte[1024];

            int length;
            // Copies in 1 KB chunks until read reports the end of the stream.
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        }
        // The source is deleted only after both streams closed without an exception; the boolean
        // result of delete is ignored.
        sourceFile.delete();
    }

    public static void writeBitmapsToPdf(List<Bitmap> pdfContentBitmaps, File file) {
        PdfDocument document = new PdfDocument();
        // All pages share the first bitmap's size plus a 20-pixel margin on each side, so 800x1100
        // gives 840x1140 pages. An empty list throws at get(0).
        int width = 40 + pdfContentBitmaps.get(0).getWidth();
        int height = 40 + pdfContentBitmaps.get(0).getHeight();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        for (Bitmap pageBitmap : pdfContentBitmaps) {
            PdfDocument.Page page = document.startPage(pageInfo);
            page.getCanvas().drawBitmap(pageBitmap, 20f, 20f, null);
            document.finishPage(page);
        }

        try {
            // Write errors are logged, and the document is still closed afterwards.
            document.writeTo(new FileOutputStream(file));
        } catch (IOException e) {
            Log.e("main", "error " + e.toString());
        }
        document.close();
    }

    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int newWidth)
    {
        int width = bitmap.getWidth();
        // The height keeps the aspect ratio using integer division: 1000x600 scaled to width 400
        // gives 400x240.
        return Bitmap.createScaledBitmap(bitmap, newWidth, bitmap.getHeight() * newWidth / width, false);
    }

    public static void saveBitmapAsPng(String path, Bitmap bitmap, String fileName) {

        File dir = new File(path);
        // Creates any missing directories before the file is opened.
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, fileName + ".png");

        bitmap = FileHelper.scaleBitmapToWidth400(bitmap);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Encodes with the JPEG format at quality 60, after scaling to 400 pixels wide above.
            bitmap.compress(Bitmap.CompressFormat.JPEG , 60, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap scaleBitmapToWidth400(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, 400, bitmap.getHeight() * 400 / width, false);
    }

    public static String encodeFileToBase64(String sFile)
    {
        String stringReallyDecoded = "";
        try {
            File f = new File(sFile);
            // The buffer is 100 bytes larger than the file, and only the bytes returned by the
            // single read are encoded.
            byte[] bytes = new byte[(int)f.length() + 100];
            int bytesRead  = new FileInputStream(f).read(bytes);

            // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
            stringReallyDecoded = Base64.encodeToString(bytes, 0, bytesRead, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns an empty string when reading fails.
        return stringReallyDecoded;
    }

    public static File signatureFile(Context context, long contracId) {
        // Id 200 maps to the owner's main signature; every other id gets its own
        // signature_<id>.png.
        if (contracId == 200)
            return new File(context.getFilesDir().getPath() + "/signatures/signature_main_" + "owner" + ".png");
        else
            return new File(context.getFilesDir().getPath() + "/signatures/signature_" + contracId + ".png");
    }
}
