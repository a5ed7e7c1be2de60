package com.welvedor.dku.ui.components;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Static text wrapped at word boundaries to the default width. A word wider than that width
 * keeps a line of its own, and the preferred width grows to it.
 */
public class MultilineStaticText extends Canvas
{
	private String text;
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
		List<String> lines = wrap(fm);
		Dimension dim = new Dimension(0, lines.size() * fm.getHeight());
		for (String line : lines)
		{
			dim.width = Math.max(dim.width, fm.stringWidth(line));
		}
		return dim;
	}

	public void paint(Graphics gc)
	{
		FontMetrics fm = gc.getFontMetrics();
		List<String> lines = wrap(fm);
		for (int i = 0; i < lines.size(); i++)
		{
			gc.drawString(lines.get(i), 0, fm.getAscent() + i * fm.getHeight());
		}
	}

	private List<String> wrap(FontMetrics fm)
	{
		List<String> lines = new ArrayList<String>();
		String line = "";
		for (String word : text.split(" +"))
		{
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
				lines.add(line);
				line = word;
			}
		}
		lines.add(line);
		return lines;
	}
}
