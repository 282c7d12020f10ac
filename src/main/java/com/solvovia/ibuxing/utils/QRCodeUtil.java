/*
 * Turns text into a black-and-white QR bitmap with ZXing, pastes a bitmap onto a background
 * picture, and encodes a bitmap as Base64 PNG text. The methods share no state, and each returns a
 * new object.
 */
package com.solvovia.ibuxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    // A size x size QR code of the content; noMargin drops the white border (for drawing on a picture).
    public static Bitmap createQRCodeBitmap(boolean noMargin, String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode; MARGIN counts quiet-zone modules, so 1 keeps a thin
        // border and 0 keeps none.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, noMargin ? 0 : 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Only a WriterException becomes null, so callers must check the result.
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The buffer is row-major: for size 200, the point x=3, y=2 lands at index 2*200+3
                // = 403.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    // PNG bytes of the bitmap as Base64 text.
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect; NO_WRAP keeps the Base64 text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // The background (stretched to hold the code when smaller) with the code centred across its lower part.
    public static Bitmap toConformBitmap(Bitmap background, Bitmap code) {
        int width = Math.max(background.getWidth(), code.getWidth());
        int height = Math.max(background.getHeight(), code.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        // The vertical offset is three quarters of the free height: a 200 code on a 600x800
        // background lands at x=200, y=450; a code as large as the canvas gets offsets of 0.
        canvas.drawBitmap(code, (width - code.getWidth()) / 2f, (height - code.getHeight()) * 3 / 4f, null);
        return result;
    }
}
