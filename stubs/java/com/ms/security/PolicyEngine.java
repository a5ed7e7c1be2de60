// Stand-in for the Microsoft browser's security API: nothing is sandboxed here, so it just returns.
package com.ms.security;

public class PolicyEngine {
	public static void assertPermission(PermissionID id) {
	}
}
