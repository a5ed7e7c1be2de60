package com.welvedor.dku.ui.components;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Static text wrapped at word boundaries to the default width. A word wider than that width
 * keeps a line of its own, and the preferred width grows to it.
 */
public class MultilineStaticText extends Canvas
{
	private String text;
	/**
	 * Until setDefaultWidth is called, the width is 0, so every word gets its own line.
	 */
	private int defaultWidth = 0;

	public MultilineStaticText(String text)
	{
		this.text = text;
	}

	public void setDefaultWidth(int width)
	{
		defaultWidth = width;
	}

	/**
	 * Widest line by the number of lines.
	 */
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Vector lines = wrap(fm);
		Dimension dim = new Dimension(0, lines.size() * fm.getHeight());
		for (int i = 0; i < lines.size(); i++)
		{
			dim.width = Math.max(dim.width, fm.stringWidth((String)lines.elementAt(i)));
		}
		return dim;
	}

	public void paint(Graphics gc)
	{
		FontMetrics fm = gc.getFontMetrics();
		Vector lines = wrap(fm);
		for (int i = 0; i < lines.size(); i++)
		{
			gc.drawString((String)lines.elementAt(i), 0, fm.getAscent() + i * fm.getHeight());
		}
	}

	private Vector wrap(FontMetrics fm)
	{
		Vector lines = new Vector();
		String line = "";
		// Only runs of spaces split; tabs and newlines stay inside words. A leading space gives an
		// empty first word, which the next word replaces.
		String[] words = text.split(" +");
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			if (line.length() == 0)
			{
				line = word;
			}
			else
			if (fm.stringWidth(line + " " + word) <= defaultWidth)
			{
				line = line + " " + word;
			}
			else
			{
				lines.addElement(line);
				line = word;
			}
		}
		// Always added, so empty text still gives one empty line and a one-line height.
		lines.addElement(line);
		return lines;
	}
}
