package com.calravio.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;

import java.util.Base64;

/**
 * Implementation of IValue for displaying base64 data as hexadecimal values
 */
public class FourglValueHex extends FourglValueComplex{
	
	//this is the value in hexadecimal output format
	private String valueInHex = null;
	

	/**
	 * Constructor for FourglValueHex.
	 */
	public FourglValueHex(IFourglStackFrame stackFrame, String valueInBase64) {
		// Scope is always "local" and type "base64". The hex form is worked out once, here.
		super(stackFrame, "local", "base64", valueInBase64);
		setValueInHex(valueInBase64);
	}

	/** returns the type as a string	
	 */
	public  String getReferenceTypeName() throws DebugException{
		return "hex";
	}
	
	/**
	 * @see com.calravio.fourglstudio.core.debug.model.IFourglValue#getValueString()
	 */
	public String getValueString() {
		return "hex";
	}
	
	/**
	 * get the base64 value in Hexadecimal format
	 */
	private String getValueInHex(){
		return valueInHex;
	}

	/**
	 * Returns null when the input was null or could not be decoded.
	 */
	public String getValue() {
		return getValueInHex();
	}
	
	/**
	 * takes the string as base64, decodes it and then converts that
	 * to a hexadecimal string and saves it in valueInHex
	 * @param valueInBase64
	 */
	private void setValueInHex(String valueInBase64){
		valueInHex = null;
		if (valueInBase64 != null) {
			try {
				// The MIME decoder ignores line separators and other characters outside the base64
				// alphabet. Bad padding throws and leaves valueInHex null.
				Base64.Decoder decoder = Base64.getMimeDecoder();
				byte[] decoded = decoder.decode(valueInBase64);
				valueInHex = toHexString(decoded);
			} catch (Exception e) {
				//the string could not be decoded, so valueInHex stays null
			}
		}
	}
	
	/**
	 * takes a byte array and converts it to a String formatted as hexadecimal values
	 * @param b byte array to convert to a Hexadecimal string
	 * @return hexadecimal representation of the byte array as a string
	 */
	private String toHexString(byte[] b) {
		// Each byte becomes four characters, for example 0xAF gives "\xAF". The initial capacity
		// is only a starting size.
		StringBuffer sb = new StringBuffer(b.length * 2);
		String hexCharacter = null;
		for (int i = 0; i < b.length; i++) {
			sb.append("\\x");
			// look up high nibble char
			hexCharacter = String.valueOf(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexCharacter.toUpperCase());
			hexCharacter = String.valueOf(hexChar[b[i] & 0x0f]);
			sb.append(hexCharacter.toUpperCase());
		}
		return sb.toString();
	}
	// table to convert a nibble to a hex char.
	static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
}
