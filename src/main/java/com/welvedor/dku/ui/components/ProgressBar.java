package com.welvedor.dku.ui.components;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * A gauge painted straight onto a panel at a given place, in a sunken border. It fills in
 * steps blocks of the bar colour with gap pixels between them, and can show the percentage.
 */
public class ProgressBar
{
	private Panel panel;
	private Rectangle rect;
	private Color color;
	private boolean showPercent;
	private int steps;
	private int gap;

	public ProgressBar(Panel panel, int x, int y, int width, int height, Color color, boolean showPercent, int steps, int gap)
	{
		this.panel = panel;
		rect = new Rectangle(x, y, width, height);
		this.color = color;
		this.showPercent = showPercent;
		this.steps = steps;
		this.gap = gap;
	}

	/**
	 * Shows done out of total; total must be positive.
	 */
	public void refreshGauge(long total, long done)
	{
		// A fresh Graphics on each call, disposed at the end.
		Graphics gc = panel.getGraphics();
		// No graphics once the panel is no longer displayed.
		if (gc == null)
		{
			return;
		}
		paintEmpty(gc);
		// 2 pixels of border on each side.
		int inner = rect.width - 4;
		// Truncates: 95 of 100 with 10 steps fills 9 blocks.
		int filled = (int) (done * steps / total);
		gc.setColor(color);
		for (int i = 0; i < filled; i++)
		{
			int x0 = rect.x + 2 + inner * i / steps;
			// Inner 100, steps 10, gap 2: block 0 runs from x+2 to x+10, 8 wide; the division
			// spreads rounding over the blocks.
			int x1 = rect.x + 2 + inner * (i + 1) / steps - gap;
			gc.fillRect(x0, rect.y + 2, x1 - x0, rect.height - 4);
		}
		if (showPercent)
		{
			// Also truncates: 999 of 1000 shows 99 %.
			paintText(gc, (done * 100 / total) + " %");
		}
		gc.dispose();
	}

	/**
	 * Shows the text in an empty gauge.
	 */
	public void refreshGauge(String text)
	{
		Graphics gc = panel.getGraphics();
		if (gc == null)
		{
			return;
		}
		paintEmpty(gc);
		paintText(gc, text);
		gc.dispose();
	}

	/**
	 * Wipes the gauge off the panel.
	 */
	public void clear()
	{
		Graphics gc = panel.getGraphics();
		if (gc == null)
		{
			return;
		}
		gc.setColor(panel.getBackground());
		gc.fillRect(rect.x, rect.y, rect.width, rect.height);
		gc.dispose();
	}

	private void paintEmpty(Graphics gc)
	{
		gc.setColor(panel.getBackground());
		gc.fillRect(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);
		UIHelper.paintSunkenBorder(gc, rect);
	}

	private void paintText(Graphics gc, String text)
	{
		FontMetrics fm = gc.getFontMetrics();
		gc.setColor(Color.black);
		// Height 20, ascent 12, descent 3 put the baseline at rect.y + 14, centring the text.
		gc.drawString(text, rect.x + (rect.width - fm.stringWidth(text)) / 2,
						rect.y + (rect.height + fm.getAscent() - fm.getDescent()) / 2);
	}
}
