// Stand-in for the applet host's drawing context: the terminal's Graphics with a text and a
// background colour, opaque mode, and text drawn on the cell grid.
package com.welvedor.twinj;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class CDC {
	public short m_ChrWidth, m_ChrHeight;
	public int m_OffsetX = 0, m_OffsetY = 0;
	public Graphics m_Graphics;
	GTWinFont m_Font;
	Color m_TextColor = Color.white, m_BkColor = Color.black;
	// Opaque, as a new drawing context is, until SetBkMode says otherwise.
	boolean m_bOpaque = true, m_bDoubleWidth, m_bDoubleHeight, m_bUnderline;

	public CDC(Graphics g, GTWinFont font, short chrWidth, short chrHeight, GTerminal term) {
		// Before the terminal is shown it has no Graphics: drawing then goes nowhere.
		m_Graphics = (g != null) ? g : new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		m_Font = font;
		m_ChrWidth = chrWidth;
		m_ChrHeight = chrHeight;
	}

	public void SetTextColor(int rgb) {
		m_TextColor = new Color(rgb);
	}

	public void SetBkColor(int rgb) {
		m_BkColor = new Color(rgb);
	}

	public void SetBkMode(boolean opaque) {
		m_bOpaque = opaque;
	}

	public void SetFontSize(boolean doubleWidth, boolean doubleHeight, boolean underlined) {
		m_bDoubleWidth = doubleWidth;
		m_bDoubleHeight = doubleHeight;
		m_bUnderline = underlined;
	}

	public void TextOut(GTerminal term, int x, int y, char[] str, int len) {
		int w = m_ChrWidth * (m_bDoubleWidth ? 2 : 1), h = m_ChrHeight * (m_bDoubleHeight ? 2 : 1);
		if (m_bOpaque) {
			m_Graphics.setColor(m_BkColor);
			m_Graphics.fillRect(x, y, w * len, h);
		}
		Font f = m_Font.getFont(m_ChrWidth, m_ChrHeight, m_bDoubleWidth, m_bDoubleHeight);
		m_Graphics.setFont(f);
		m_Graphics.setColor(m_TextColor);
		FontMetrics fm = m_Graphics.getFontMetrics();
		int base = y + (h - fm.getHeight()) / 2 + fm.getAscent();
		for (int i = 0; i < len; i++)
			m_Graphics.drawString(String.valueOf(m_Font.Glyph(str[i] & 0xff)), x + i * w, base);
		if (m_bUnderline)
			m_Graphics.drawLine(x, y + h - 1, x + w * len - 1, y + h - 1);
	}

	public void fillRect(int x, int y, int w, int h) {
		m_Graphics.setColor(m_BkColor);
		m_Graphics.fillRect(x, y, w, h);
	}

	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
		m_Graphics.copyArea(x, y, w, h, dx, dy);
	}

	public Rectangle getClipRect() {
		Rectangle rc = m_Graphics.getClipBounds();
		return (rc != null) ? rc : new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	}

	public void clipRect(int x, int y, int w, int h) {
		m_Graphics.clipRect(x, y, w, h);
	}

	public void setClip(int x, int y, int w, int h) {
		m_Graphics.setClip(x, y, w, h);
	}

	public void dispose() {
		m_Graphics.dispose();
	}
}
