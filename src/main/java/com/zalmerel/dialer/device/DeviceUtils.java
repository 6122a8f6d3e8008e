/*
 * Static helpers for the dialer that convert IPv4 addresses, read version info, test connectivity,
 * look up contacts, query telephony identifiers and apply a character-wise XOR. Most of them catch
 * failures and return a fallback such as "0", 0, "" or null, so callers see defaults instead of
 * exceptions.
 */
package com.zalmerel.dialer.device;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class DeviceUtils {

	public static String reversedIntToIp(int ip){
		String result = "";
		try {
			// toByteArray gives the minimal big-endian bytes, which are reversed for a
			// little-endian int. For example, 0x0100A8C0 gives 01 00 A8 C0, reversed to C0 A8 00
			// 01, which is 192.168.0.1. A shorter encoding such as 0x0000A8C0, which is 3 bytes,
			// makes getByAddress throw, and "" is returned.
			byte[] bytes = BigInteger.valueOf(ip).toByteArray();
			 byte[] reversedBytes = new byte[bytes.length];
			 for (int i = 0, j = bytes.length - 1; i < bytes.length; i++, j--)
			   reversedBytes[i] = bytes[j];
			InetAddress addr = InetAddress.getByAddress(reversedBytes);
			result = addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<String> bytesToIpList(byte[] bytes) {
		List<String> ips = new ArrayList<String>();
		try {
			// Reads consecutive 4-byte groups, so 8 bytes give two addresses. copyOfRange
			// zero-pads a trailing partial group, and on UnknownHostException the addresses
			// gathered so far are returned.
			for (int i = 0; i < bytes.length; i+=4) {
				byte[] ipBytes = Arrays.copyOfRange(bytes, i, i + 4);
				InetAddress addr = InetAddress.getByAddress(ipBytes);
				ips.add(addr.getHostAddress());
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return ips;
	}
	
	public static String intToIp(int ip){
		String result = "";
		try {
			// Uses the big-endian bytes as they are, without the reversal in reversedIntToIp; the
			// same rule applies that fewer than 4 significant bytes yield "".
			InetAddress addr = InetAddress.getByAddress(BigInteger.valueOf(ip).toByteArray());
			result = addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int[] getAppVersionParts(Context ctx){
		int[] result = new int[2];
		if(ctx == null) {
			result[0] = 0;
			result[1] = 0;
		}
		String[] tmp = null;
		try {
			// Parses the first two dot-separated parts, so "4.2.0" gives {4, 2}; a one-part name,
			// a non-numeric part or a null context all end as {0, 0} through the catch.
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			tmp = pInfo.versionName.split("\\.");
			result[0] = Integer.parseInt(tmp[0]);
			result[1] = Integer.parseInt(tmp[1]);
		}catch(Exception e){
			result[0] = 0;
			result[1] = 0;
		}
		return result;
	}

	/**
	 * Get application version name.
	 */
	public static String getVersionName(Context ctx){

		if(ctx == null) {
			// With no context, falls back to the constant held in AppVerifier.
			return AppVerifier.VERSION_NAME;
		}
		PackageInfo pInfo = null;
		try {
			pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (pInfo != null) ? pInfo.versionName : "0" ;
	}

	/**
	 * Get application version code.
	 */
	public static int getVersionCode(Context ctx) {
		if(ctx == null) {
			return AppVerifier.VERSION_CODE;
		}
		PackageInfo pInfo = null;
		try {
			pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (pInfo != null) ? pInfo.versionCode : 0 ;
	}

	/**
	 * Check if network connected.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		if(ctx == null)
			return false;
		try {
			ConnectivityManager cm =
				(ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null &&
					activeNetwork.isConnected();
		}catch (Exception ignored){
			return false;
		}
	}

	/**
	 * Convert ip string representation to integer.
	 */
	public static int ipToInt(String ipAddress) {
		int result = 0;
		try {
			for (byte b : InetAddress.getByName(ipAddress).getAddress()) {
				result = result << 8 | (b & 0xFF);
			}
		}catch (UnknownHostException ignored){}
		Log.e("TEST", "getIntFromIpAddress : " + result);
		return result;
	}

	/**
	 * number is looked up as a phone number. With no matching row a random number is
	 * returned; with several rows, the last row's id is returned. Any exception gives 0.
	 */
	public static long getContactId(final String number, Context ctx) {
		long cid = 0;
		if(number == null || ctx == null)
			return cid;
		try {
			cid = new Random().nextInt();
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			Cursor contactLookup = ctx.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
			while (contactLookup != null && contactLookup.moveToNext()) {
				// The loop keeps overwriting cid, so the id that remains is the one from the last
				// matched row.
				cid = contactLookup.getLong(contactLookup.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
			}
			if (contactLookup != null)
				contactLookup.close();
		}catch (Exception e){
			cid = 0;
		}
		return cid;
	}

	public static Bitmap getContactPhoto(long cid, Context ctx){
		Bitmap ret = null;
		if(ctx == null)
			return ret;
		try {
			// Queries the contact's photo sub-directory and decodes the first row's blob; no
			// context, no cursor, no row, a null blob or any exception all give null.
			Uri requestUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, cid);
	
			Uri photoUri = Uri.withAppendedPath(requestUri,
					ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			Cursor cursor = ctx.getContentResolver().query(photoUri,
					new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
			if (cursor == null){
				return null;
			}
			try {
				if (cursor.moveToFirst()) {
					byte[] data = cursor.getBlob(0);
					if (data != null) {
						ret = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
					}
				}
			} finally {
				// The finally block closes the cursor even when decoding throws.
				cursor.close();
			}
		}catch (Exception ignored){}
		return ret;
	}

	public static String getCellId(Context ctx) {
		int id = -1;
		if(ctx == null)
			return "0";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Only GSM phones report a cell id here; other phone types and a missing location
			// leave id at -1.
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				if (cellLocation != null) {
					id = cellLocation.getCid();
				}
			}
		}catch (Exception ignored){}
		// Both the unset -1 and 0 are reported as "0".
		id = (id == -1 || id == 0) ? 0 : id;
		return String.valueOf(id);
	}

	/**
	 * xor encryption routine.
	 *
	 * @param key
	 * @param s
	 * @return
	 */
	public static String xorDecrypt(String key, String s) {
		char[] res = new char[s.length()];
		int j;
		j = 0;
		char[] keyArray = key.toCharArray();
		int keyArrayLength = key.length();
		int keyPointer = 0;
		char[] stringArray = s.toCharArray();

		for (char c : stringArray) {
			// Each char is XORed with the matching key char minus 48 ('0'), cycling through the
			// key. For example, key char '5' XORs with 5, so 'A' (65) becomes 'D' (68). Running it
			// again with the same key restores the input, and an empty key throws on the first
			// character.
			res[j++] = (char) ((int) c ^ (int) (keyArray[keyPointer] - 48));
			keyPointer++;
			if (keyPointer >= keyArrayLength) {
				keyPointer = 0;
			}
		}

		return new String(res);
	}

	public static String getMccMnc(Context ctx) {
		String mccMnc;
		String result = "0";
		try {
			TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			mccMnc = manager.getNetworkOperator();
			// Parses the first three digits of the operator code, so "310260" gives "310"; a
			// string shorter than 3 characters throws inside the try, and "0" is returned.
			result = (mccMnc != null) ? "" + Integer.parseInt(mccMnc.substring(0, 3)) : "";
		} catch (Exception ignored) {
		}
		return result;
	}

	public static String getMnc(Context ctx) {
		String result = "0";
		String mccMnc;
		boolean hasWifi = false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		hasWifi = info != null && info.isAvailable() && info.isConnected();
		// While Wi-Fi is connected, returns "0" without asking telephony; otherwise it returns the
		// text after the first three digits, so "310260" gives "260".
		if (!hasWifi) {
			try {
				TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				mccMnc = manager.getNetworkOperator();
				result = (mccMnc != null) ? "" + mccMnc.substring(3) : "";
			} catch (Exception ignored) {
			}
		}
		return result;
	}

	public static byte[] intToBytes(int i) {
	    byte[] b = new byte[4];
	    // Little-endian, least significant byte first, so 0x0100A8C0 gives C0 A8 00 01.
	    b[0] = (byte) i;
	    b[1] = (byte) (i >> 8);
	    b[2] = (byte) (i >> 16);
	    b[3] = (byte) (i >> 24);
	    return b;
	}

	public static String getDeviceId(Context ctx) {
		String result = "0";
		if(ctx == null)
			return result;
			try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing manager, a null id or an exception such as a permission denial all end as
			// "0".
			result = (tm != null) ? tm.getDeviceId() : null;
		} catch (Exception ignored) {}
		if(result == null)
		result = "0";
		return result;
	}

	private DeviceUtils() {
	}

}
