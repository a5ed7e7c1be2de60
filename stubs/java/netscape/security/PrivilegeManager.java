// Stand-in for the Netscape browser's security API: nothing is sandboxed here, so it just returns.
package netscape.security;

public class PrivilegeManager {
	/**
	 * Grants without asking; in Netscape the user may refuse, and then it throws.
	 */
	public static void enablePrivilege(String privilege) {
	}
}
