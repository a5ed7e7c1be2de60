package com.welvedor.dku.ui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * An etched frame with a title round a panel.
 */
public class GroupBox extends Panel
{
	private String title;

	public GroupBox(Panel panel, String title)
	{
		this.title = title;
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * The title line on top, 8 pixels on the other sides.
	 */
	public Insets getInsets()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// The extra 2 pixels keep the panel clear of the title.
		return new Insets(fm.getHeight() + 2, 8, 8, 8);
	}

	/**
	 * Wide enough for the title as well as the panel.
	 */
	public Dimension getPreferredSize()
	{
		Dimension dim = super.getPreferredSize();
		// The 20 pixels cover the title's 8-pixel offset, with room on its right.
		dim.width = Math.max(dim.width, getFontMetrics(getFont()).stringWidth(title) + 20);
		return dim;
	}

	public void paint(Graphics gc)
	{
		super.paint(gc);
		FontMetrics fm = gc.getFontMetrics();
		Dimension dim = getSize();
		// The frame line runs through the middle of the title.
		int top = fm.getAscent() / 2 + 1;

		gc.setColor(SystemColor.controlShadow);
		gc.drawRect(0, top, dim.width - 2, dim.height - top - 2);
		gc.setColor(Color.white);
		// The white copy, drawn one pixel lower and to the right over the shadow, gives the etched
		// line.
		gc.drawRect(1, top + 1, dim.width - 2, dim.height - top - 2);

		gc.setColor(getBackground());
		// This clears 2 pixels on each side of the title drawn at x=8; a 50-pixel title clears x=6
		// to 59.
		gc.fillRect(6, 0, fm.stringWidth(title) + 4, fm.getHeight());
		gc.setColor(getForeground());
		gc.drawString(title, 8, fm.getAscent());
	}
}
