// Stand-in for the applet host's configurable key: the bytes a key sends to the host.
package com.welvedor.twinj;

public class ConfKeys {
	public byte[] keyStr = new byte[255];
	public int len;

	public ConfKeys(byte... keys) {
		for (byte b : keys)
			AddKey(b);
	}

	public void AddKey(byte b) {
		if (len < keyStr.length)
			keyStr[len++] = b;
	}

	public void ClearKeys() {
		len = 0;
	}
}
