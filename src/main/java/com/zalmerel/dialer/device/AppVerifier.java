/*
 * Compares an app name, version name, version code and icon hash reported by a caller against
 * constants held here. verify returns false at once on any name, version or code mismatch.
 * Depending on the screen density, it then either accepts or requires the icon hash to appear in
 * VALID_HASHES. getIconHash computes that hash from the launcher icon resource through md5Hex.
 */
package com.zalmerel.dialer.device;

import android.content.Context;
import android.content.res.Resources;

import com.ckssocial.dialer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public final class AppVerifier {
	
	private static String APP_NAME = "Platinum Dialer Social";
	/**
	 * Public so that DeviceUtils can fall back to these values when it has no Context.
	 */
	public static String VERSION_NAME = "4.2.0";
	public static int VERSION_CODE = 9;
	
	// accepted launcher icon hashes
	private static String[] VALID_HASHES = {
		"5e7c7bb403abc0b369d05df32f017b8d", 
		"f60baa9a79bf1df326c684c424e8f41a",
		"e44266f02340b1419239343782b9ffe8",
		"dcae831b7f74fb0fe8648c52b94aae55",
		"eae7497c6c754bbae0d9446c2c015102",
		"be93906e84c1fd7079637b70ac92b7e7",
		""
	};
		
	
	/**
	 * Reads the whole raw launcher icon resource and returns its MD5 as hex, or "" when the
	 * resource is missing or reading fails.
	 */
	public static String getIconHash(Context context){
		String iconHash = "";
		try	{
			InputStream is = context.getResources().openRawResource(R.drawable.ic_launcher);
			byte[] buffer = IOUtils.toByteArray(is);
			iconHash = md5Hex(buffer);

	    } catch (Resources.NotFoundException e)	{
	    	
	    }
		catch (IOException e) {
			
		}
		catch (Exception e) {
			
		}
		return iconHash;
	}

	private static String md5Hex (byte[] bytes)
	{
		String stringContent = null;
		try {
			stringContent = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {}
		
		// The digest covers the first length() bytes of the UTF-8-decoded text re-encoded with the
		// platform default charset, not the raw resource bytes.
		digest.update(stringContent.getBytes(), 0, stringContent.length());
		// toString(16) omits leading zeros, so a digest whose first byte is 0x0a yields 31 hex
		// characters instead of 32.
		return new BigInteger(1, digest.digest()).toString(16);
	}
	public static boolean verify(Context context, String appName, String icon, String version, int vcode) {

		boolean result = true;
        // A null appName or version skips its check, but vcode must always equal VERSION_CODE.
        if( appName != null && ! appName.equals(APP_NAME) )
        	result = false;
        if( version != null && ! version.equals(VERSION_NAME) )
        	result = false;
		if( vcode != VERSION_CODE)
			result = false;
		 
		if(!result)
			return false;
	
		// the icon hash is only checked on the standard screen densities
		int density = context.getResources().getDisplayMetrics().densityDpi;
		boolean valid = true;
		// For example, densityDpi 240 requires a listed icon hash, while 213 falls to default and
		// passes without a hash check.
		switch (density){
			case 120 : valid = false; break;
			case 160 : valid = false; break;
			case 240 : valid = false; break;
			case 320 : valid = false; break;
			case 480 : valid = false; break;
			default : valid = true;
		}
		if(!valid){
			boolean found = false;
			int a;
			for (a = 0; a < VALID_HASHES.length; a++){
				if (icon.equals(VALID_HASHES[a])){
					found = true;
					break;
				}
			}			
			if(!found){
				result = false;
			}
			else
				result = true;
		}
		else
			result = true;
		
		return result;
	}
	
}
