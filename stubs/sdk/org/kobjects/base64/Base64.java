// Stand-in for kobjects' Base64: decoding handed on to java.util.Base64's MIME decoder.
package org.kobjects.base64;

public class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
