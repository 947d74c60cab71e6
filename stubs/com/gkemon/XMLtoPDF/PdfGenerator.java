/*
 * Stand-in for gkemon's XMLtoPDF (not served): draws the chosen views of an activity, one page each,
 * and hands the pages to pdfbox-android's PDF writer; the file goes to the app's Documents folder
 * and, when asked, is shared through the app's FileProvider.
 */
package com.gkemon.XMLtoPDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import androidx.core.content.FileProvider;
import androidx.lifecycle.DefaultLifecycleObserver;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PdfGenerator {
    public enum ActionAfterPDFGeneration { SHARE, NONE }

    private PdfGenerator() { }

    public static Builder getBuilder() {
        return new Builder();
    }

    /** Kept by the screen's lifecycle, as the library asks; nothing is held across it here. */
    public static class XmlToPDFLifecycleObserver implements DefaultLifecycleObserver {
        public XmlToPDFLifecycleObserver(Activity activity) { }
    }

    public static final class Builder {
        private Context context;
        private final List<View> views = new ArrayList<>();
        private String fileName = "document";
        private ActionAfterPDFGeneration action = ActionAfterPDFGeneration.NONE;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder fromViewIDSource() {
            return this;
        }

        public Builder fromViewID(Activity activity, int... ids) {
            for (int id : ids) {
                views.add(activity.findViewById(id));
            }
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder actionAfterPDFGeneration(ActionAfterPDFGeneration action) {
            this.action = action;
            return this;
        }

        /**
         * In this stub the observer is ignored and the call does nothing, so build always writes
         * the PDF to the app's own Documents folder, unlike the library, which uses this call to
         * save the PDF to shared storage.
         */
        public Builder savePDFSharedStorage(XmlToPDFLifecycleObserver observer) {
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            listener.onStartPDFGeneration();
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName + ".pdf");
            try {
                PDFBoxResourceLoader.init(context);
                try (PDDocument document = new PDDocument()) {
                    for (View view : views) {
                        int width = Math.max(1, view.getWidth());
                        int height = Math.max(1, view.getHeight());
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        view.draw(new Canvas(bitmap));
                        PDPage page = new PDPage(new PDRectangle(width, height));
                        document.addPage(page);
                        PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
                        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                            content.drawImage(image, 0, 0, width, height);
                        }
                    }
                    file.getParentFile().mkdirs();
                    document.save(file);
                }
                listener.showLog("PDF written to " + file);
                listener.onFinishPDFGeneration();
                listener.onSuccess(new SuccessResponse(file));
                if (action == ActionAfterPDFGeneration.SHARE) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".xmltopdf", file);
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, fileName));
                }
            } catch (Exception e) {
                listener.onFinishPDFGeneration();
                listener.onFailure(new FailureResponse(e));
            }
        }
    }
}
