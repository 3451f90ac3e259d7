/*
 * Stands in for PdfDocument under Robolectric. startPage appends a blank bitmap, a page info and a
 * text buffer at the same index, and hands back a Page whose canvas records the text drawn on it.
 * finishPage needs no step of its own. writeTo later turns each index into one PDFBox page, so the
 * pages come out in the order they were started.
 */
package dradavel.quittanceautomatique.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import java.awt.image.BufferedImage;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part (Robolectric has no native PdfDocument): each page is a white Bitmap that the app
 * draws on; writeTo writes every Bitmap as one page image of a PDF, with PDFBox. The texts drawn
 * on a page also go under its image as invisible text (as in a scanned PDF), for text extraction.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * These three lists are parallel: index i of each belongs to the i-th page started.
     */
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<StringBuilder> texts = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // The page size in points becomes the bitmap size in pixels, one for one.
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, and writeTo drops alpha, so an unpainted page would
        // come out black without this fill.
        bitmap.eraseColor(Color.WHITE);
        StringBuilder text = new StringBuilder();
        pages.add(info);
        bitmaps.add(bitmap);
        texts.add(text);
        Canvas canvas = new TextCanvas(bitmap, text);
        // PdfDocument.Page has no public constructor, so it is built by reflection around the
        // recording canvas.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    /**
     * Nothing to do: what was drawn is already in the page's bitmap and text buffer.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // Callers get a read-only view of the pages.
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                // One int per pixel, in ARGB order, row by row with a stride of the width.
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                // TYPE_INT_RGB ignores the alpha byte of each pixel.
                image.setRGB(0, 0, w, h, pixels, 0, w);
                PDPage page = new PDPage(new PDRectangle(w, h));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 8);
                    // NEITHER neither fills nor strokes the glyphs, so the text is invisible yet
                    // still extractable.
                    content.setRenderingMode(RenderingMode.NEITHER);
                    // PDF's origin is at the bottom left, so y = h is the top edge; each line
                    // below first moves 8 points down, putting the first baseline at h - 8.
                    content.newLineAtOffset(0, h);
                    for (String line : texts.get(i).toString().split("\n")) {
                        // Helvetica's WinAnsi encoding: other characters become '?'.
                        content.newLineAtOffset(0, -8);
                        content.showText(line.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF\u20AC]", "?"));
                    }
                    content.endText();
                    // The image is drawn after the text and covers the whole page, so it hides the
                    // text layer under it.
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, w, h);
                }
            }
            // PDFBox closes the stream it saves to; the caller closes its own.
            document.save(new FilterOutputStream(out) {
                @Override
                public void close() throws IOException {
                    // Flushing without closing makes sure the bytes PDFBox wrote reach out while
                    // leaving out open.
                    flush();
                }
            });
        }
    }

    /** A canvas on the page's Bitmap that also notes each text drawn (once, however the calls nest). */
    private static class TextCanvas extends Canvas {
        private final StringBuilder text;
        /**
         * True while an outermost draw call is running, so any draw call nested inside it records
         * nothing.
         */
        private boolean drawing;

        TextCanvas(Bitmap bitmap, StringBuilder text) {
            super(bitmap);
            this.text = text;
        }

        /**
         * The text is recorded before drawing, and only by the outermost call. If a super draw
         * lands in another of these overrides, that inner call sees drawing set and skips
         * recording, so each text appears once.
         */
        private void record(CharSequence chars, int start, int end, Runnable draw) {
            boolean outer = !drawing;
            if (outer) {
                text.append(chars, start, end).append('\n');
            }
            drawing = true;
            try {
                draw.run();
            } finally {
                // An outer call resets the flag to false and a nested call leaves it true; the
                // finally restores it even if the draw throws.
                drawing = !outer;
            }
        }

        @Override
        public void drawText(char[] chars, int index, int count, float x, float y, Paint paint) {
            // The char range is copied into its own String, so the range recorded from it runs
            // from 0 to count.
            record(new String(chars, index, count), 0, count, () -> super.drawText(chars, index, count, x, y, paint));
        }

        @Override
        public void drawText(String string, float x, float y, Paint paint) {
            record(string, 0, string.length(), () -> super.drawText(string, x, y, paint));
        }

        @Override
        public void drawText(String string, int start, int end, float x, float y, Paint paint) {
            record(string, start, end, () -> super.drawText(string, start, end, x, y, paint));
        }

        @Override
        public void drawText(CharSequence chars, int start, int end, float x, float y, Paint paint) {
            record(chars, start, end, () -> super.drawText(chars, start, end, x, y, paint));
        }

        @Override
        public void drawTextRun(char[] chars, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
            // Only the run's own characters are recorded; the context range is passed through to
            // the drawing alone.
            record(new String(chars, index, count), 0, count,
                    () -> super.drawTextRun(chars, index, count, contextIndex, contextCount, x, y, isRtl, paint));
        }

        @Override
        public void drawTextRun(CharSequence chars, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
            record(chars, start, end, () -> super.drawTextRun(chars, start, end, contextStart, contextEnd, x, y, isRtl, paint));
        }
    }
}
