/*
 * Builds QR code bitmaps with ZXing, optionally with an image drawn over the center, and picks a
 * power-of-two decode sample size. Both QR entry points go through the private
 * createQRImage(String, int). It encodes at error correction level H with a one-module margin and
 * paints each module black or white.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nordetro.client.view.DatePicker.utils.DisplayUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具：二维码生成、采样率计算
 */
public class ImageUtils {
    /**
     * 二维码默认边长（像素）
     */
    private static final int QR_SIZE = 400;

    /**
     * 生成二维码图片，失败返回null
     */
    public static Bitmap createQRImage(String content) {
        // Always a 400-pixel square, whatever the screen density.
        return createQRImage(content, QR_SIZE);
    }

    /**
     * 生成中间带头像的二维码；头像地址为空或下载失败时只生成二维码
     * (the head image is fetched over the network on the calling thread)
     */
    public static Bitmap createCode(Context context, String content, String headUrl) {
        // The side comes from DisplayUtil.dip2px(context, 200) rather than QR_SIZE. A null code or
        // an empty URL returns before any network access.
        Bitmap qr = createQRImage(content, DisplayUtil.dip2px(context, 200));
        if (qr == null || TextUtils.isEmpty(headUrl)) {
            return qr;
        }
        Bitmap head = null;
        InputStream in = null;
        try {
            in = new URL(headUrl).openStream();
            // Any failure here, whether a bad URL, a network error or undecodable data, leaves
            // head null, and the plain code is returned.
            head = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        if (head == null) {
            return qr;
        }
        // The head image takes a fifth of the side, which the H error correction level can lose.
        int size = qr.getWidth();
        // On a 400-pixel code, headSize is 80 and left is 160, so the image is scaled into
        // 160..240 on both axes.
        int headSize = size / 5;
        int left = (size - headSize) / 2;
        // A Canvas needs a mutable bitmap, so the image is drawn onto a mutable copy and qr itself
        // is left unchanged.
        Bitmap result = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(head, null, new Rect(left, left, left + headSize, left + headSize), null);
        return result;
    }

    /**
     * 计算采样率：使图片最长边不超过maxSide，返回2的幂
     */
    public static int computeImageSampleSize(BitmapFactory.Options options, int maxSide) {
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a 3000×2000 image with maxSide 1000 tries 3000, 1500 and then 750, so 4 is
        // returned. A maxSide of 0 or less returns 1.
        while (maxSide > 0 && longest / sampleSize > maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap createQRImage(String content, int size) {
        // Null or empty content and a non-positive size give null instead of throwing.
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Filled row by row with stride size, so pixels[y * size + x] matches bitmap
                    // pixel (x, y) in the setPixels call below.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
