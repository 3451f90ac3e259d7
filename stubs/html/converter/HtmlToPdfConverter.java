// Stand-in for the html.converter HTML-to-PDF library (not served here): lays the HTML's text
// out with android.text.Html and StaticLayout on A4 PdfDocument pages, leaving out the elements
// styled visibility:hidden or display:none, writes the file, then starts the screens the caller
// passes. Only the members the app calls.
package html.converter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HtmlToPdfConverter {
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 40;
    private static final HtmlToPdfConverter instance = new HtmlToPdfConverter();

    public static HtmlToPdfConverter getInstance() {
        return instance;
    }

    /**
     * Writes the HTML's shown text to file, page after page, then starts nextPageIntent above
     * parentActivity, so that going back from the next screen leads to the parent.
     */
    public void convert(Context context, String html, File file, Intent nextPageIntent, Intent parentActivity) {
        // android.text.Html ignores styles: the hidden elements are taken out first.
        Document shown = Jsoup.parse(html);
        shown.select("[style~=(?i)visibility\\s*:\\s*hidden|display\\s*:\\s*none]").remove();
        shown.outputSettings().prettyPrint(false);
        Spanned text = Html.fromHtml(shown.outerHtml(), Html.FROM_HTML_MODE_LEGACY);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(10);
        int width = PAGE_WIDTH - 2 * MARGIN;
        int height = PAGE_HEIGHT - 2 * MARGIN;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();

        PdfDocument document = new PdfDocument();
        int top = 0;
        int pageNumber = 1;
        do {
            // A page ends before the first line that does not fit whole.
            int bottom = layout.getHeight();
            if (bottom - top > height) {
                bottom = layout.getLineTop(layout.getLineForVertical(top + height));
                if (bottom <= top) {
                    bottom = top + height;
                }
            }
            PdfDocument.Page page = document.startPage(
                    new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create());
            Canvas canvas = page.getCanvas();
            canvas.translate(MARGIN, MARGIN - top);
            canvas.clipRect(0, top, width, bottom);
            layout.draw(canvas);
            document.finishPage(page);
            top = bottom;
        } while (top < layout.getHeight());

        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            Log.e("HtmlToPdfConverter", "Cannot write " + file, e);
            return;
        } finally {
            document.close();
        }
        if (!(context instanceof Activity)) {
            parentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivities(new Intent[] {parentActivity, nextPageIntent});
    }
}
