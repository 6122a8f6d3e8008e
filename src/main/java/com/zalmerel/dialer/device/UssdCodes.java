/*
 * Holds a fixed list of dialer codes paired by index with stored descriptions. buildReport
 * produces a numbered text report by passing each description through the native library's
 * EncryptDecryptAndReturnValue with a fixed key.
 */
package com.zalmerel.dialer.device;

import com.zalmerel.dialer.ckslib.CksNativeLibrary;

public final class UssdCodes {
	private static UssdCodes instance = null;	
	private static final String[]  commandCodes = {"*#000777#", "*#000770#", "*#00*1#", "*#00*2#", "*#02*1#", "*#02*0#", "*#03#", "*#05*3#", "*#05*0#", "*#06*0#", "*#06*1*mcc*mnc#", "*#09#", "*#0102#", "*#10#"};
	/**
	 * Must match commandCodes in length and order, since buildReport reads both arrays with the
	 * same index.
	 */
	private static final String[] encodedDescriptions = {
		"@mcdj` jdpj&ejdg",
		"Ajqgdie\"mbqn&fof`",
		"Vkmq&lnv`qlgj%dgqbkju",
		"Vkmq&wulqjoc&aevdjnu",
		"@mcdj` njlrdgfk",
		"Ajqgdie\"ilmvddci",
		"Vkmq&duvm#chb%vrk#kv",
		"@mcdj` appvik%awqk\"ov%iluvv",
		"Ajqgdie\"fvqrih cpwj&ou kkswr",
		"Ppg&hdtksf\"kef $%nle",
		"Vfv&epsvjn\"kef $%nle",
		"Vkmq&QX\"dmf&T] tdowcu",
		"Foggt%ani#agemef%jl`iwmcqjmh",
		"Wfqcr%ani#jgum ajggu"
	};
		
		
		
	private UssdCodes(){}
	
	public static UssdCodes getInstance(){
		// Lazy singleton without synchronization; buildReport is static and does not use the
		// instance.
		if(instance == null)
			instance = new UssdCodes();
		return instance;
	}
	
	public static String buildReport(){
		String output = "";
		CksNativeLibrary lib = null;
		try {
			lib = CksNativeLibrary.getInstance();
			for (int i = 0; i < commandCodes.length; i++)
			{
				// If getInstance returned null, the first call throws and the catch yields ""; an
				// exception later in the loop returns the lines built so far.
				String ussdDescription = lib.EncryptDecryptAndReturnValue(encodedDescriptions[i], "53266502");
				// Each entry reads "\n<n>. <code> --> <text>\n", numbered from 1.
				output += "\n"+ (i+1) + ". " + commandCodes[i] + " --> " + ussdDescription + "\n";
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return output;
	}	
	
}
