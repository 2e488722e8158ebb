/*
 * Turns scanned QR content into a QRCodeData. The public parse methods pick the encrypted payload
 * out of a URI or string, and parseInner decrypts it with Cipher.decrypt and splits it into
 * fields. getCommand then maps the numeric command code to a Command. Decryption or field errors
 * are logged, and the parse methods then return null, as they also do when no payload is found.
 */
package com.selvolor.common.app.qrcode;

import android.net.Uri;

import com.selvolor.common.data.entity.Command;
import com.selvolor.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Parser {
	
	private static final String TAG = Parser.class.getSimpleName();
	
	public static QRCodeData parse(Uri uri) {
		String data = null;
		if (uri != null) {
			// For http and https URIs the payload is the k query parameter; for any other scheme
			// it is the host part.
			if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
				data = uri.getQueryParameter("k");
			} else {
				data = uri.getHost();
			}
		}
		
		QRCodeData qrCodeData = null;
		if (data != null) {
			try {
				qrCodeData = parseInner(data);
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse uri: " + uri, e);
			}
		}
		return qrCodeData;
	}
	
	public static QRCodeData parse(String data) {
		if (data != null) {
			// Any other string, including one with a non-web scheme, is passed on whole as the
			// payload.
			if (data.toLowerCase().startsWith("http://") || data.toLowerCase().startsWith("https://")) {
				data = Uri.parse(data).getQueryParameter("k");
			}
		}
		
		QRCodeData qrCodeData = null;
		if (data != null) {
			try {
				qrCodeData = parseInner(data);
			} catch (Exception e) {
				Logger.e(TAG, "Failed to parse data: " + data, e);
			}
		}
		return qrCodeData;
	}

	private static QRCodeData parseInner(String data)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		String decodedString = data;
		// Decrypt the string.
		String decryptedString = Cipher.decrypt(decodedString);
		// Parse the string.
		int index = decryptedString.indexOf(":");
		// Expected plaintext is code:appName;deviceType[;param...]. For "1001:demo;2;a;b" index is
		// 4, strs is [demo, 2, a, b] and params becomes [a, b]. Without a colon index is -1, and
		// substring(0, -1) throws, which the callers catch.
		String[] strs = decryptedString.substring(index + 1).split(";");
		String appName = strs[0];
		int deviceType = Integer.parseInt(strs[1]);
		int commandCode = Integer.parseInt(decryptedString.substring(0, index));
		String[] params;
		if (strs.length > 2) {
			params = new String[strs.length - 2];
			System.arraycopy(strs, 2, params, 0, params.length);
		} else {
			// With no extra fields, params is a one-element array holding an empty string, never
			// an empty array. Because split drops trailing empties, "1001:demo;2;" also lands
			// here.
			params = new String[] {""};
		}
		// Store the qr code data.
		QRCodeData qrCodeData = new QRCodeData();
		qrCodeData.setAppName(appName);
		qrCodeData.setDeviceType(deviceType);
		qrCodeData.setCommandCode(commandCode);
		qrCodeData.setCommand(getCommand(commandCode));
		qrCodeData.setParams(params);
		return qrCodeData;
	}

	private static Command getCommand(int commandCode) {
		// Codes other than 1001 to 1005 keep this default pair, which the casts make -128 and -1.
		byte messageType = (byte) 0x80;
		short messageCommand = (short) 0xFFFF;
		if (commandCode == 1001) {
			messageType = (byte) 0x08;
			messageCommand = (short) 0x8000;
		} else if (commandCode == 1002) {
			messageType = (byte) 0x0B;
			messageCommand = (short) 0x8000;
		} else if (commandCode == 1003) {
			messageType = (byte) 0x0C;
			messageCommand = (short) 0x8000;
		} else if (commandCode == 1004) {
			messageType = (byte) 0x0C;
			messageCommand = (short) 0x8000;
		} else if (commandCode == 1005) {
			messageType = (byte) 0x08;
			messageCommand = (short) 0x8000;
		}
		return new Command(messageType, messageCommand);
	}

}
