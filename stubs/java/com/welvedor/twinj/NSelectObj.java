// Stand-in for the applet host's selection object: a drag marks a rectangle of cells, a double
// click sends the word under the pointer (MatchKey), "Copier" puts the rectangle's text on the
// clipboard and "Coller" sends the clipboard's text to the host.
package com.welvedor.twinj;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;

public class NSelectObj extends MouseAdapter implements ActionListener {
	GTerminal m_Term;
	int m_StartLine, m_StartCol;
	/** The selected cells, or null when there is no selection. */
	public Rectangle m_Rect;

	public NSelectObj(GTerminal term) {
		m_Term = term;
		term.addMouseListener(this);
		term.addMouseMotionListener(this);
	}

	public boolean IsRectCreated() {
		return m_Rect != null;
	}

	public void mousePressed(MouseEvent e) {
		m_StartLine = e.getY() / m_Term.GetChrHeight();
		m_StartCol = e.getX() / m_Term.GetChrWidth();
		if (m_Rect != null) {
			m_Rect = null;
			m_Term.repaint();
		}
	}

	public void mouseDragged(MouseEvent e) {
		int l = Math.max(0, Math.min(e.getY() / m_Term.GetChrHeight(), m_Term.GetWndHeight() - 1));
		int c = Math.max(0, Math.min(e.getX() / m_Term.GetChrWidth(), m_Term.GetWndWidth() - 1));
		m_Rect = new Rectangle(Math.min(c, m_StartCol), Math.min(l, m_StartLine),
				Math.abs(c - m_StartCol) + 1, Math.abs(l - m_StartLine) + 1);
		m_Term.repaint();
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			m_Term.MatchKey(e.getX(), e.getY(), true);
	}

	public void paint(CDC dc) {
		if (m_Rect == null)
			return;
		dc.m_Graphics.setColor(Color.yellow);
		dc.m_Graphics.drawRect(m_Rect.x * dc.m_ChrWidth, m_Rect.y * dc.m_ChrHeight,
				m_Rect.width * dc.m_ChrWidth - 1, m_Rect.height * dc.m_ChrHeight - 1);
	}

	public void actionPerformed(ActionEvent e) {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		if ("Copier".equals(e.getActionCommand()) && m_Rect != null) {
			StringBuffer text = new StringBuffer();
			for (int l = m_Rect.y; l < m_Rect.y + m_Rect.height; l++)
				text.append(m_Term.LPeek(l, m_Rect.x, m_Rect.width)).append(l + 1 < m_Rect.y + m_Rect.height ? "\n" : "");
			cb.setContents(new StringSelection(text.toString()), null);
		} else if ("Coller".equals(e.getActionCommand())) {
			try {
				String text = ((String) cb.getData(DataFlavor.stringFlavor)).replace('\n', '\r');
				byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
				((Javelin) m_Term.getParent()).Write(b, b.length);
			} catch (Exception ex) {
				((Javelin) m_Term.getParent()).Trace(ex);
			}
		}
	}
}
