// Stand-in for the framework's native PDF renderer, which Robolectric lacks: hands it to PDFBox.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {

    private PDDocument document;

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return (int) document.getPage(index).getMediaBox().getWidth();
    }

    @Implementation
    protected int getPageHeight(int index) {
        return (int) document.getPage(index).getMediaBox().getHeight();
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    /**
     * Unlike the framework renderer, which applies the given transform, this stub ignores
     * transform, params and renderFormFields. It scales the page only to the clip width and paints
     * from the clip's top-left corner.
     */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform,
            RenderParams params, boolean renderFormFields) throws IOException {
        BufferedImage image = new PDFRenderer(document).renderImage(index, clip.width() / (float) getPageWidth(index));
        int width = Math.min(image.getWidth(), clip.width());
        int height = Math.min(image.getHeight(), clip.height());
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, clip.left, clip.top, width, height);
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        document.close();
    }
}
