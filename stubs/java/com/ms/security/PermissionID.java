// Stand-in for the Microsoft browser's security API: nothing is sandboxed outside that browser.
package com.ms.security;

public class PermissionID {
	public static final PermissionID FILEIO = new PermissionID();
	public static final PermissionID NETIO = new PermissionID();
}
