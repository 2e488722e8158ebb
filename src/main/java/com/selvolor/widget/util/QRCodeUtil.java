/*
 * Turns a string into a 1000x1000 black-and-white QR bitmap. The text is first encrypted with
 * Cipher and placed as the k query parameter of an http URL, and that URL is what gets encoded.
 * createQRCodeWithLogo builds on createQRCode and stamps a rounded, white-bordered 250x250 logo in
 * the centre. Both return null for empty content or when encoding or encryption throws one of the
 * caught exceptions.
 */
package com.selvolor.widget.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selvolor.common.app.qrcode.Cipher;
import com.selvolor.common.app.qrcode.QRCodeData;
import com.selvolor.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class QRCodeUtil {
	private static final String TAG = "QRCodeUtil";

	/**
	 * Output bitmap size in pixels; the pixel loop and the logo offset both depend on these
	 * values.
	 */
	private static final int QRCODE_WIDTH = 1000;
    private static final int QRCODE_HEIGHT = 1000;
    
    private static final int QRCODE_LOGO_WIDTH = 250;
    private static final int QRCODE_LOGO_HEIGHT = 250;
    /**
     * Corner radius and border stroke width of the logo, in logo pixels.
     */
    private static final int QRCODE_LOGO_CONCER_RADIUS = 40;
    private static final int QRCODE_LOGO_BORDER_WIDTH = 20;
	
	public static Bitmap createQRCode(String content) {
		try {
			// The length check is already covered by the empty-string test, so only null or ""
			// return null.
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Logger.d(TAG, "createQRCode content is " + content);
			// The encrypted text, not the raw input, ends up inside the code.
			content = Cipher.encrypt(content);
			Logger.d(TAG, "createQRCode encrypt content is " + content);
			Uri.Builder uriBuilder = new Uri.Builder();
			// appendQueryParameter percent-encodes the encrypted text, so any characters Cipher
			// produces stay valid inside the URL.
			Uri uri = uriBuilder
				.scheme("http")
				.encodedAuthority("qr-vendor.example")
				.encodedPath("/app/qr")
				.appendQueryParameter("k", content)
				.build();
			content = uri.toString();
			Logger.d(TAG, "createQRCode last content is " + content);
			QRCodeWriter writer = new QRCodeWriter();
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H lets the code be read with about 30% of it damaged; the centred logo covers
			// 250*250/1000000 = 6.25% of the area.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); 
			// A margin of 0 removes the quiet zone, so the modules reach the bitmap edges.
			hints.put(EncodeHintType.MARGIN, 0);
			BitMatrix bitMatrix = writer.encode(
					content,
					BarcodeFormat.QR_CODE, 
					QRCODE_WIDTH, 
					QRCODE_HEIGHT, 
					hints);
			int width = QRCODE_WIDTH;
			int height = QRCODE_HEIGHT;
			// One ARGB int per pixel, row-major: pixel (x, y) is at index y * width + x.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and unset ones opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			Logger.i(TAG, e);
		}
		return null;
	}
	
	/**
	 * Returns the plain QR bitmap when logo is null and null when createQRCode fails. The caller's
	 * logo bitmap is copied, not changed or recycled.
	 */
	public static Bitmap createQRCodeWithLogo(QRCodeData qrCodeData, Bitmap logo) {
		Bitmap qrBitmap = createQRCode(qrCodeData.toString());
		if (qrBitmap == null) { // content is empty or encounters exception.
			return null;
		} else if (logo != null) {
			// Copies to a mutable ARGB_8888 bitmap before scaling, so recycling at the end frees
			// only this copy.
			logo = logo.copy(Bitmap.Config.ARGB_8888, true);
			logo = Bitmap.createScaledBitmap(logo, QRCODE_LOGO_WIDTH, QRCODE_LOGO_HEIGHT, true);
			
			Bitmap clipLogo = Bitmap.createBitmap(QRCODE_LOGO_WIDTH, QRCODE_LOGO_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(clipLogo);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			Rect rect = new Rect(0, 0, QRCODE_LOGO_WIDTH, QRCODE_LOGO_HEIGHT);
			RectF rectF = new RectF(rect);
			
			// Paints an opaque rounded rectangle as a mask; SRC_IN then keeps logo pixels only
			// where this mask is drawn, which rounds the corners.
			canvas.drawRoundRect(rectF, QRCODE_LOGO_CONCER_RADIUS, QRCODE_LOGO_CONCER_RADIUS, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(logo, null, rectF, paint);
			
			paint.setXfermode(null);
			// The white stroke is centred on the rectangle's edge, so half of its 20 px width
			// falls outside the 250 px bitmap and is clipped.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(QRCODE_LOGO_BORDER_WIDTH);
			canvas.drawRoundRect(rectF, QRCODE_LOGO_CONCER_RADIUS, QRCODE_LOGO_CONCER_RADIUS, paint);
			
			canvas = new Canvas(qrBitmap);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			// (1000 - 250) / 2 = 375, which centres the logo on both axes.
			final int DEFAULT_QRCODE_LOGO_LINE = 375;
			canvas.drawBitmap(clipLogo, DEFAULT_QRCODE_LOGO_LINE, DEFAULT_QRCODE_LOGO_LINE, paint);
			// Both bitmaps were drawn into qrBitmap already, so they can be recycled.
			if (clipLogo != null) {
				clipLogo.recycle();
			}
			if (logo != null) {
				logo.recycle();
			}
		}
		return qrBitmap;
	}
	
}
