// Stand-in for the applet host's connection: a plain socket to the host.
package com.welvedor.twinj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TWinComm {
	public Socket m_Socket;
	public int m_nCid = -1;
	public boolean m_doTelnet = true;
	public boolean m_bIsBull = false;
	protected Javelin m_Parent;
	InputStream m_In;
	OutputStream m_Out;

	public TWinComm(String SvrName, int SvrPort, Javelin Parent) {
		m_Parent = Parent;
		m_nCid = API_Open(SvrName, SvrPort);
	}

	public int API_Open(String SvrName, int SvrPort) {
		try {
			m_Socket = new Socket(SvrName, SvrPort);
			m_In = m_Socket.getInputStream();
			m_Out = m_Socket.getOutputStream();
			return 0;
		} catch (IOException e) {
			m_Parent.Trace(e);
			return -1;
		}
	}

	/** Blocks for at least one byte; 0 at the end of the connection. */
	public int read(byte[] buffer, int maxlen) {
		if (m_nCid == -1)
			return 0;
		try {
			return Math.max(m_In.read(buffer, 0, Math.min(maxlen, buffer.length)), 0);
		} catch (IOException e) {
			return 0;
		}
	}

	public int write(byte[] buffer, int offset, int length) {
		if (m_nCid == -1)
			return 0;
		try {
			m_Out.write(buffer, offset, length);
			m_Out.flush();
			return length;
		} catch (IOException e) {
			return 0;
		}
	}

	public int close() {
		try {
			if (m_Socket != null)
				m_Socket.close();
		} catch (IOException e) {
		}
		m_nCid = -1;
		return 0;
	}
}
