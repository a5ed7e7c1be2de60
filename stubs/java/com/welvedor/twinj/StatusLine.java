// Stand-in for the applet host's status line, shown below the terminal: the host's message, the
// connect state, the indicator and the cursor position.
package com.welvedor.twinj;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class StatusLine extends Canvas {
	StringBuffer m_Msg = new StringBuffer();
	String m_Connect = "";
	int m_Indicator, m_Line, m_Column;

	public StatusLine() {
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		setBackground(Color.lightGray);
	}

	public Dimension getPreferredSize() {
		return new Dimension(640, 18);
	}

	public void ResetMsg() {
		m_Msg.setLength(0);
		repaint();
	}

	public void AddStatusMsgChar(byte c) {
		m_Msg.append((char) (c & 0xff));
		repaint();
	}

	public void SetConnect(int state) {
		m_Connect = (state == 0) ? "Deconnecte" : "Connecte";
		repaint();
	}

	public void SetIndicator(int indicator) {
		m_Indicator = indicator;
		repaint();
	}

	public void WriteStatus(int line, int column) {
		m_Line = line;
		m_Column = column;
		repaint();
	}

	public String GetStatusString() {
		return m_Msg + " | " + m_Connect + " | " + m_Indicator + " | " + (m_Line + 1) + "," + (m_Column + 1);
	}

	public void paint(Graphics g) {
		g.drawString(GetStatusString(), 4, 13);
	}
}
