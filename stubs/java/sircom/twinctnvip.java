// Stand-in for the Ctnvip library: it reads and writes through a plain TWinComm and takes the
// host's field records (ESC _ line;col;length;flags ESC \) out of what it reads, keeping them as
// the field list; an empty record clears the list, and anything else is data.
package sircom;

import com.welvedor.twinj.TWinComm;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.Vector;

public class twinctnvip {
	TWinComm m_Comm;
	Vector<int[]> m_Fields = new Vector<int[]>();
	// 0: data, 1: after ESC, 2: in a record, 3: after ESC in a record
	int m_State;
	ByteArrayOutputStream m_Record = new ByteArrayOutputStream();
	/** Data read and not yet given. */
	ByteArrayOutputStream m_Data = new ByteArrayOutputStream();

	public twinctnvip(TWinComm comm) {
		m_Comm = comm;
	}

	/** Gives the data without the field records, 0 only at the end of the connection. */
	public int read(byte[] buf, int max, boolean block) {
		byte[] in = new byte[max];
		while (m_Data.size() == 0) {
			int n = m_Comm.read(in, max);
			if (n <= 0)
				return 0;
			for (int i = 0; i < n; i++)
				take(in[i]);
			if (m_State != 0 && waiting() == 0)
				handOn();
		}
		byte[] data = m_Data.toByteArray();
		int len = Math.min(max, data.length);
		System.arraycopy(data, 0, buf, 0, len);
		m_Data.reset();
		m_Data.write(data, len, data.length - len);
		return len;
	}

	void take(byte c) {
		switch (m_State) {
		case 0:
			if (c == 0x1b)
				m_State = 1;
			else
				m_Data.write(c);
			break;
		case 1:
			if (c == '_') {
				m_State = 2;
				m_Record.reset();
			} else if (c != 0x1b) {
				m_Data.write(0x1b);
				m_Data.write(c);
				m_State = 0;
			} else
				m_Data.write(0x1b);
			break;
		case 2:
			if (c == 0x1b)
				m_State = 3;
			else if ((c >= '0' && c <= '9') || c == ';')
				m_Record.write(c);
			else {
				notARecord();
				m_Data.write(c);
			}
			break;
		case 3:
			if (c == '\\' && m_Record.toString().matches("|\\d+;\\d+;\\d+;\\d+"))
				endRecord();
			else {
				notARecord();
				m_Data.write(0x1b);
				take(c);
				return;
			}
			m_State = 0;
			break;
		}
	}

	/** What looked like a record is data after all. */
	void notARecord() {
		m_Data.write(0x1b);
		m_Data.write('_');
		m_Data.write(m_Record.toByteArray(), 0, m_Record.size());
		m_State = 0;
	}

	/** Nothing more waits on the connection: what was held back is data. */
	void handOn() {
		int state = m_State;
		if (state == 1)
			m_Data.write(0x1b);
		else
			notARecord();
		if (state == 3)
			m_Data.write(0x1b);
		m_State = 0;
	}

	int waiting() {
		try {
			return m_Comm.m_Socket.getInputStream().available();
		} catch (java.io.IOException e) {
			return 0;
		}
	}

	void endRecord() {
		String rec = m_Record.toString();
		if (rec.length() == 0) {
			m_Fields.removeAllElements();
			return;
		}
		String[] p = rec.split(";");
		int[] f = new int[4];
		for (int i = 0; i < 4; i++)
			f[i] = Integer.parseInt(p[i]);
		m_Fields.addElement(f);
	}

	public int write(byte[] buf, int len) {
		return m_Comm.write(buf, 0, len);
	}

	public void close() {
		m_Comm.close();
	}

	public int getNumberOfFields() {
		return m_Fields.size();
	}

	public int getFieldLine(int i) {
		return m_Fields.elementAt(i)[0];
	}

	public int getFieldColumn(int i) {
		return m_Fields.elementAt(i)[1];
	}

	public int getFieldLength(int i) {
		return m_Fields.elementAt(i)[2];
	}

	/** Bit 0: protected, bit 1: auto-skip. */
	public BitSet getFieldAttrb(int i) {
		BitSet b = new BitSet();
		int flags = m_Fields.elementAt(i)[3];
		b.set(0, (flags & 1) != 0);
		b.set(1, (flags & 2) != 0);
		return b;
	}
}
