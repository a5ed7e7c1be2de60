// Stand-in for the host's browser detection: reads the java.vendor property, so it answers
// false outside the Netscape and Microsoft browsers' virtual machines.
package com.welvedor.util;

public class BrowserDetect {
	public static boolean isNetscape() {
		return System.getProperty("java.vendor", "").indexOf("Netscape") != -1;
	}

	public static boolean isIE() {
		return System.getProperty("java.vendor", "").indexOf("Microsoft") != -1;
	}
}
