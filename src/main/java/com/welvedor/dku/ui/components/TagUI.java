package com.welvedor.dku.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A single tab header. Its state decides which border lines are drawn and whether it grows taller.
 */
class TagUI extends Panel implements KeyListener, FocusListener
{
	String title;
	int fontDescent;
	int fontHeight;
	// Relative position in holder.
	boolean bLeftMost;
	boolean bRightMost;
	boolean bFocusFlag;
	boolean bHighlight;
	// Effectively an enum.
	static int TAB_NORMAL = 0;
	static int TAB_PREV = 1;
	static int TAB_NEXT = 2;
	static int TAB_SELECTED = 3;
	static int TAB_MAX_VALUE = 3;
	int state;

	/**
	 * Creates a new tab with the given title.
	 *
	 */

	public TagUI(String name)
	{
		title = name;
		fontDescent = 0;
		fontHeight = 0;
		bLeftMost = false;
		bRightMost = false;
		state = TAB_NORMAL;
		bHighlight = false;
		bFocusFlag = false;

		setLayout(null);
		setBackground(SystemColor.control);

		addFocusListener(this);
	}

	/*
	 * KeyListener interface
	 */

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	/*
	 * Returns the title.
	 */

	public String getTitle()
	{
		return title;
	}

	public void setNormalState()
	{
		state = TAB_NORMAL;
	}

	public void setSelectedState()
	{
		state = TAB_SELECTED;
	}

	public void setPrevState()
	{
		state = TAB_PREV;
	}

	public void setNextState()
	{
		state = TAB_NEXT;
	}

	public int getState()
	{
		return state;
	}


	public void setHighlight(boolean highlight)
	{
		bHighlight = highlight;
	}

	public boolean isSelected()
	{
		if (state == TAB_SELECTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Returns the minimum size of the component
	 *
	 * @return minimum width and height
	 *
	 */
	public Dimension getMinimumSize()
	{
		return getTabsControlSize();
	}


	/**
	 * Returns the maximum size of the component
	 *
	 * @return maximum width and height
	 */
	public Dimension getMaximumSize()
	{
		return getTabsControlSize();
	}


	/**
	 * Returns the preferred size of the component
	 *
	 * @return preferred width and height
	 *
	 */
	public Dimension getPreferredSize()
	{
		return getTabsControlSize();
	}

	private Dimension getTabsControlSize()
	{
		Dimension dim = getTitleDim();

		// Padding around the text: 20 pixels across and 10 down, plus 2 more down when selected. A
		// 40x15 title gives 60x25, or 60x27 when selected.
		dim.width += 20;
		dim.height += 10;
		if (state == TAB_SELECTED)
		{
			dim.height += 2;
		}

		return dim;
	}

	/**
	 * Also caches the descent and height that paint uses, so paint depends on a size query having
	 * run at least once.
	 */
	private Dimension getTitleDim()
	{
		Dimension dim = new Dimension();
		FontMetrics fm;
		fm = getFontMetrics(getFont());
		fontDescent = fm.getMaxDescent();
		fontHeight = fm.getHeight();
		dim.width = fm.stringWidth(title);
		// Adds the descent again on top of getHeight, which already includes it, leaving extra
		// space at the bottom.
		dim.height = fontHeight + fontDescent;
		return dim;
	}

	/**
	 * Implements the default paint operation.
	 * Paints the background and the borders.
	 *
	 * @param gc Graphics context for painting operation.
	 */


	public void paint(Graphics gc)
	{
		Dimension dim = this.getSize();
		super.paint(gc);
		// Centres the baseline vertically. With height 27, fontHeight 14 and descent 3, the
		// baseline falls at 13 + 7 - 3 = 17 and the text is drawn at y = 18.
		int baseline = (dim.height / 2) + (fontHeight / 2) - fontDescent;
		gc.drawString(title, 9, baseline + 1);

		/* Paint Top Lines */
		gc.setColor(Color.white);

		// A NEXT tab leaves out its left edge and corner, and a PREV tab leaves out its right
		// edge, so adjacent tabs don't draw doubled borders.
		if (state == TAB_NEXT)
		{
			gc.drawLine(0, 0, dim.width - 3, 0);
		}
		else
		if (state == TAB_PREV)
		{
			gc.drawLine(2, 0, dim.width - 1, 0);
			gc.drawLine(0, 2, 0, dim.height - 1);
			gc.drawLine(1, 1, 1, 1);
		}
		else
		{
			gc.drawLine(2, 0, dim.width - 3, 0);
			gc.drawLine(0, 2, 0, dim.height - 1);
			gc.drawLine(1, 1, 1, 1);
		}

		gc.setColor(Color.black);

		if (state != TAB_PREV)
		{
			gc.drawLine(dim.width - 1, 2, dim.width - 1, dim.height - 1);
			gc.drawLine(dim.width - 2, dim.height - 2, dim.width - 2, dim.height - 2);
		}

		gc.setColor(SystemColor.controlShadow);

		if (state != TAB_PREV)
		{
			gc.drawLine(dim.width - 2, 2, dim.width - 2, dim.height - 1);
		}

		if (bHighlight)
		{
			/* Draw Focus - normal state is colored the same as background. */
			gc.setColor(SystemColor.controlShadow);
			gc.drawRect(6, 5, dim.width - 12, dim.height - 10);
		}
		else
		{
			// When not highlighted the focus rectangle is drawn in the background colour, which
			// wipes out a rectangle drawn earlier.
			gc.setColor(SystemColor.control);
			gc.drawRect(6, 5, dim.width - 12, dim.height - 10);
		}
	}

	/*
	 * Only tabs flagged as traversable take part in focus traversal.
	 */

	public boolean isFocusTraversable()
	{
		return bFocusFlag;
	}

	public void setFocusTraversable(boolean newFlag)
	{
		bFocusFlag = newFlag;
	}

	/*
	 * Show the focus rectangle while the tab has focus.
	 */

	public void focusGained(FocusEvent e)
	{
		bHighlight = true;
		repaint();
	}

	public void focusLost(FocusEvent e)
	{
		bHighlight = false;
		repaint();
	}

}
