package com.welvedor.dku;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.TWinComm;
import com.welvedor.util.BrowserDetect;

import netscape.security.PrivilegeManager;

import sircom.twinctnvip;

/**
 * DkuComm differs from TWinComm in that it uses
 * the DKU Ctnvip library for network connection.
 */
public class DkuComm extends TWinComm {
	public twinctnvip m_Ctnvip;
	TWinComm comm;
	Javelin m_Parent;

	public DkuComm(String SvrName, int SvrPort, Javelin Parent) {
		super(SvrName, SvrPort, Parent);
		m_Parent = Parent;

		//  debug support

		m_Parent.Trace("SvrName : " + SvrName);
		m_Parent.Trace("SvrPort : " + SvrPort);

		/* enable file access */
		if (BrowserDetect.isNetscape())
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
		else if (BrowserDetect.isIE())
			PolicyEngine.assertPermission(PermissionID.FILEIO);

		// if the name contains '#', only the part including the name of the host
		// should be returned.
		if (SvrName.indexOf("#") != -1) {
			// Only the text after the first '#' is kept as the host name, e.g. "x#host1" becomes
			// "host1"; a name without '#' is used unchanged.
			SvrName = SvrName.substring(SvrName.indexOf("#") + 1);
		}

		// A second TWinComm is built with the trimmed host name and handed to the Ctnvip library,
		// which does the actual I/O.
		comm = new TWinComm(SvrName, SvrPort, Parent);
		m_Ctnvip = new twinctnvip(comm);
		// Telnet handling is switched off and Bull mode on for the inner connection, after the
		// Ctnvip object already holds it.
		comm.m_doTelnet = false ;
		comm.m_bIsBull = true ;
	}

   /**
    * In socket based code, this method creates and connects a TWinComm
    * object to the host using standard socket objects. In the DkuComm
    * code, we are using a DKU library for socket connection, so most
    * of the work has actually been done in the
    * constructor. This method will be left here just as a place holder
    * for these details.
    */
	public int API_Open(String SvrName, int SvrPort) {
		return 0;
	}

	/**
	 * Closing the connection.
	 *
	 * @return always 0
	 */
	public int close() {
        // m_nCid of -1 marks a closed connection, so a second close is a no-op and returns 0.
        if (m_nCid == -1)
            return 0;

		m_Ctnvip.close();
		m_Parent.Trace("ctnvip closed .");
		m_nCid = -1;
		return 0;
	}

	/**
	 *     Read a block of bytes from a connnected socket
	 * @param buffer   Buffer to receive the input
	 * @param maxlen   the maximum number of bytes to read
	 * @return         the actual number of bytes read, or 0 if connection has been closed.
	 */
	public int read(byte[] buffer, int maxlen) {
		int length=0;
        if (m_nCid == -1)
            return length;
		// maxlen is clamped to the buffer size so the library never writes past the array.
		if (buffer.length < maxlen)
			 maxlen = buffer.length;

		 length = API_Read(m_nCid, buffer, maxlen);
		 // The socket is only known once the inner connection has read, so it is copied over
		 // lazily on the first read.
		 if (m_Socket == null) {
		    m_Socket = comm.m_Socket ;
   		 }
			 
		 return length;
	}
	
	/**
	 * Writes a sequence of bytes on a connected socket
	 * @param buffer   Buffer that contains characters to write
	 * @param offset   Offset to start transmission.
	 * @param length   Total number of chars to send
	 * @return         Number of bytes sent
	 */
	public  int write(byte[] buffer, int offset, int length) {
        int written = 0;
        if (m_nCid == -1)
            return written;
		// Offset is not used: bytes are always taken from the start of the buffer, clamped to its
		// length.
		if (buffer.length < length)
			length = buffer.length;

		written = API_Write(m_nCid, buffer, length);
		return written;
	}
	
	public int API_Read(int nCid, byte[] buffer, int maxlen) {
		int len = 0;
		if (m_Ctnvip != null) {
		   len = m_Ctnvip.read(buffer, maxlen, true);
		}
		return len;
	}
	
	public int API_Write(int nCid, byte[] buffer, int length) {
	   // A zero-length write is not passed to the library and reports 0 bytes sent.
	   if ((m_Ctnvip != null) && (length != 0)) {
            return m_Ctnvip.write(buffer,length);
       } else {
	    return 0;
       }
   }
}
