/*
 * Tests PdfPrintUtils and PrinterPowerUtil under Robolectric. The PDF tests build documents with
 * PDFBox in a temp file, convert them to bitmaps, and check page count, size, colours and failure
 * handling. The power test registers an Sdk as the "sinfone_sdk" system service and reads back
 * what it logs under the "Sdk" tag.
 */
package com.rt.printerlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sinfone.Sdk;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rendersEachPdfPage512PixelsWide() throws Exception {
        File file = File.createTempFile("pages", ".pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage letter = new PDPage(PDRectangle.LETTER);
            document.addPage(letter);
            try (PDPageContentStream content = new PDPageContentStream(document, letter)) {
                // PDF y runs upward from the bottom, so this fills the top-left quarter of the
                // 612x792 letter page: x from 0 to 306, y from 396 to 792.
                content.addRect(0, 396, 306, 396);
                content.fill();
            }
            document.addPage(new PDPage(new PDRectangle(300, 150)));
            document.save(file);
        }
        List<Bitmap> pages = PdfPrintUtils.pdfToBitmap(context, file);
        assertEquals(2, pages.size());
        assertEquals(512, pages.get(0).getWidth());
        // Pages are scaled to 512 pixels wide with the aspect ratio kept: 792 × 512 / 612 ≈ 662.6,
        // truncated to 662.
        assertEquals(662, pages.get(0).getHeight());
        // Pixel (10,10) lies in the filled top-left quarter, and (400,600) lies in the unfilled
        // bottom-right, which stays white.
        assertEquals(Color.BLACK, pages.get(0).getPixel(10, 10));
        assertEquals(Color.WHITE, pages.get(0).getPixel(400, 600));
        // The 300x150 page scales by 512/300, giving 150 × 512 / 300 = 256.
        assertEquals(256, pages.get(1).getHeight());
        // A file that cannot be opened gives null rather than an exception.
        assertNull(PdfPrintUtils.pdfToBitmap(context, new File("missing.pdf")));
        // Counts this process's open file descriptors, so the check below proves that a failed
        // conversion closes what it opened. Reading /proc/self/fd ties this step to Linux.
        int open = new File("/proc/self/fd").list().length;
        context.getResources().getDisplayMetrics().densityDpi = 60;
        // With densityDpi set to 60, the conversion is expected to fail and return null.
        assertNull(PdfPrintUtils.pdfToBitmap(context, file));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test
    public void stretchesBitmapToTheGivenSize() {
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Width and height are set independently, so 100x50 becomes 30x70 without keeping the
        // aspect ratio. The centre pixel must still be red.
        Bitmap resized = PdfPrintUtils.resizeBipmap(red, 30, 70);
        assertEquals(30, resized.getWidth());
        assertEquals(70, resized.getHeight());
        assertEquals(Color.RED, resized.getPixel(15, 35));
    }

    @Test
    public void switchesPrinterPowerThroughTheService() {
        new PrinterPowerUtil(context).setPrinterPower(true);
        // With no "sinfone_sdk" service registered, switching power reaches no Sdk and nothing is
        // logged.
        assertEquals(0, ShadowLog.getLogsForTag("Sdk").size());
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("sinfone_sdk", new Sdk());
        PrinterPowerUtil util = new PrinterPowerUtil(context);
        util.setPrinterPower(true);
        util.setPrinterPower(false);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Sdk");
        assertEquals(2, logs.size());
        // Each call passes 13 and 1, with 1 for on and 0 for off as the last argument, and
        // Sdk.setIo logs them space-separated.
        assertEquals("13 1 1", logs.get(0).msg);
        assertEquals("13 1 0", logs.get(1).msg);
    }
}
