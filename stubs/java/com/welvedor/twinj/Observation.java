// Stand-in for the applet host's wait-at observation: text expected at a screen position.
package com.welvedor.twinj;

public class Observation {
	public int m_Line, m_Column;
	public String m_Text;

	public Observation(int line, int column, String text) {
		m_Line = line;
		m_Column = column;
		m_Text = text;
	}

	public boolean CheckWaitAt(GTerminal term) {
		return m_Text.equals(term.LPeek(m_Line, m_Column, m_Text.length()));
	}

	public String toString() {
		return m_Line + "," + m_Column + "," + m_Text;
	}
}
