// Stand-in for the applet host's caret: a block drawn in XOR mode on the terminal.
package com.welvedor.twinj;

import java.awt.Color;
import java.awt.Graphics;

public class Caret {
	GTerminal m_Term;
	int m_X, m_Y, m_Width, m_Height;
	boolean m_bShown;

	public Caret(GTerminal term, int width, int height) {
		m_Term = term;
		m_Width = width;
		m_Height = height;
	}

	void draw() {
		Graphics g = m_Term.getGraphics();
		if (g == null)
			return;
		g.setXORMode(Color.black);
		g.setColor(Color.white);
		g.fillRect(m_X, m_Y, Math.max(m_Width, 2), Math.max(m_Height, 2));
		g.dispose();
	}

	public synchronized void show() {
		if (!m_bShown) {
			m_bShown = true;
			draw();
		}
	}

	public synchronized void hide() {
		if (m_bShown) {
			m_bShown = false;
			draw();
		}
	}

	public synchronized void setPos(int x, int y) {
		boolean shown = m_bShown;
		hide();
		m_X = x;
		m_Y = y;
		if (shown)
			show();
	}

	public synchronized void resize(int width, int height) {
		boolean shown = m_bShown;
		hide();
		m_Width = width;
		m_Height = height;
		if (shown)
			show();
	}

	public void stop() {
		hide();
	}
}
