package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import java.util.Collections;

/**
 * Draws contents as a barcode of the given format (zxing does the encoding), one pixel per module
 * scaled up to SIZE, in blackColor on whiteColor. Nothing is drawn unless encoded is set.
 */
public class QrEncoder {
    private static final int SIZE = 512;

    public int whiteColor = Color.WHITE;
    public int blackColor = Color.BLACK;
    public String contents;
    public BarcodeFormat format;
    public boolean encoded;

    public Bitmap encodeAsBitmap() throws WriterException {
        if (!encoded) {
            return null;
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, SIZE, SIZE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? blackColor : whiteColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
