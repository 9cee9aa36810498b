/*
 * Converts a PDF file into a list of page bitmaps 512 pixels wide and scales bitmaps to given
 * sizes. pdfToBitmap opens the file read-only with PdfRenderer and renders each page in turn onto
 * a white bitmap, closing each page before opening the next. resizeBipmap works on any bitmap on
 * its own.
 */
package com.rt.printerlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;

public class PdfPrintUtils {

    /**
     * Renders every page of a PDF file into a 512 pixel wide bitmap.
     *
     * @return Bitmap List, or null if a page bitmap could not be created or rendering failed
     */
    public static ArrayList<Bitmap> pdfToBitmap(Context context, File file) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page page = null;
        try {
            // Below API level 21 the loop is skipped and an empty list is returned rather than
            // null.
            if (Build.VERSION.SDK_INT >= 21) {
                pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                int pageCount = pdfRenderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    page = pdfRenderer.openPage(i);
                    //此处尝试根据设备dpi获取一个更清晰的图片
                    int pageWidth = (context.getResources().getDisplayMetrics().densityDpi / 72) * page.getWidth();
                    int width = 512;
                    // The height keeps the page's aspect ratio at 512 wide, and the integer dpi
                    // factor cancels out. Example: a 612x792 page at 480 dpi gives a factor of 6,
                    // pageWidth 3672 and height 6*792*512/3672 = 662.
                    int height = (context.getResources().getDisplayMetrics().densityDpi / 72) * page.getHeight() * width / pageWidth;

                    Bitmap originPageBitmap = null;
                    try {
                        originPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        // Returning here discards pages already rendered, but the finally block
                        // still closes the open page and renderer.
                        if(originPageBitmap == null){
                            return null;
                        }
                    }catch (OutOfMemoryError e){
                        return null;
                    }
                    Canvas canvas = new Canvas(originPageBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(originPageBitmap, 0, 0, null);
                    Rect rect = new Rect(0, 0, width, height);
                    page.render(originPageBitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    bitmaps.add(originPageBitmap);
                    //关闭释放内存
                    page.close();
                    // Clearing the reference keeps the finally block from closing this page a
                    // second time.
                    page = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, not a partial list.
            return null;
        } finally {
            if (page != null) page.close();
            if (pdfRenderer != null) pdfRenderer.close();
        }
        return bitmaps;
    }

    public static Bitmap resizeBipmap(Bitmap bitmap, float wid, float hei) {

        Bitmap resizeBitmap = null;
        //获取原尺寸
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        //缩比例
        Matrix matrix = new Matrix();
        // Separate x and y factors map the source exactly onto wid by hei without keeping the
        // aspect ratio. For example, 512x662 to 384x384 scales by 0.75 and about 0.58.
        matrix.postScale(wid / bitmapW, hei / bitmapH);

        try {
            //建立新bitmap，内容是原bitmap按上面matrix缩放的结果
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmapW, bitmapH, matrix, true);
        }catch (OutOfMemoryError oe){
            oe.printStackTrace();
        }

        // Null when the scaled bitmap could not be allocated.
        return  resizeBitmap;

    }
}
