/*
 * Paints one-pixel-wide bevelled frames with AWT line drawing: a raised 3D border and a sunken
 * border. Each style has a Rectangle overload that does all the drawing; the Dimension overloads
 * draw at origin (0,0), and the Component overloads borrow the component's own Graphics. The
 * raised border keeps the light colour on the top and left edges and the dark colours on the
 * bottom and right; the sunken border swaps them.
 */
package com.welvedor.dku.ui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * Static helper methods for painting UI borders.
 */
public class UIHelper
{

	public static void paint3DBorder(Graphics gc, Dimension dim, boolean againstWhite)
	{
		// Rectangle(Dimension) starts at (0,0), so the border fills the whole area from its
		// top-left corner.
		paint3DBorder(gc, new Rectangle(dim), againstWhite);
	}

	/**
	 * This method paints a 3D border.
	 * By default, it does it against a control color.
	 * Optionally, the component can be paint against White
	 */

	public static void paint3DBorder(Graphics gc, Rectangle rect, boolean againstWhite)
	{
		// getGraphics() on a component that is not displayable returns null, so this check also
		// covers the Component overloads.
		if ((gc == null) || (rect == null))
		{
			return;
		}

		/*
		 * Paint the outer dark edges on the right and bottom.
		 */
		gc.setColor(Color.black);
		// Black goes on the outermost right and bottom pixels, with shadow one pixel inside. For a
		// 100x50 rectangle at (0,0), black fills x=99 (y 0..49) and y=49 (x 0..98); shadow fills
		// y=48 and x=98.
		gc.drawLine(rect.x + rect.width - 1, rect.y,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
		gc.drawLine(rect.x, rect.y + rect.height - 1,
					rect.x + rect.width - 2, rect.y + rect.height - 1);
		/* Draw 2nd level shadow Beveled Edge - inset */
		gc.setColor(SystemColor.controlShadow);
		gc.drawLine(rect.x + 1, rect.y + rect.height - 2,
					rect.x + rect.width - 2, rect.y + rect.height - 2);
		gc.drawLine(rect.x + rect.width - 2, rect.y + 1,
					rect.x + rect.width - 2, rect.y + rect.height - 2);
		int indentx = 0;
		int indenty = 0;
		gc.setColor(Color.white);

		// Against a white background, the white highlight moves one pixel inward and the outer
		// top-left edge takes the control colour, so the bevel still shows.
		if (againstWhite)
		{
			indentx = 1;
			indenty = 1;
			gc.setColor(Color.white);
			gc.drawLine(rect.x + indentx, rect.y + 1, rect.x + indentx, rect.y + rect.height - 2);
			gc.drawLine(rect.x + 1, rect.y + indenty, rect.x + rect.width - 2, rect.y + indenty);
			gc.setColor(SystemColor.control);
		}

		// These lines stop at width-2 and height-2, so they never paint over the black corner
		// pixels drawn above.
		gc.drawLine(rect.x, rect.y,
					rect.x,
					rect.y + rect.height - 2);
		gc.drawLine(rect.x, rect.y,
					rect.x + rect.width - 2,
					rect.y);
		return;
	}

	public static void paint3DBorder(Component cmp)
	{
		paint3DBorder(cmp, false);
	}

	public static void paint3DBorder(Component cmp, boolean againstWhite)
	{
		// Only a Graphics this method obtains itself is disposed, and only when one was returned.
		Graphics gc = cmp.getGraphics();
		paint3DBorder(gc, cmp.getSize(), againstWhite);
		if (gc != null)
			gc.dispose();
	}

	public static void paintSunkenBorder(Graphics gc, Dimension dim)
	{
		paintSunkenBorder(gc, new Rectangle(dim));
	}

	/**
	 * This method paints a Sunken border.
	 */

	public static void paintSunkenBorder(Graphics gc, Rectangle rect)
	{
		if ((gc == null) || (rect == null))
		{
			return;
		}

		/* Old-Style textbox beveling, indented area */
		gc.setColor(SystemColor.black);
		// In the reverse of the raised border, dark goes on the top and left edges and white on
		// the bottom and right, so the area looks pressed in.
		gc.drawLine(rect.x, rect.y,
					rect.x, rect.y + rect.height - 2);
		gc.drawLine(rect.x, rect.y,
					rect.x + rect.width - 2, rect.y);
		gc.setColor(SystemColor.controlShadow);
		gc.drawLine(rect.x + 1, rect.y + 1,
					rect.x + 1, rect.y + rect.height - 2);
		gc.drawLine(rect.x + 1, rect.y + 1,
					rect.x + rect.width - 2, rect.y + 1);
		gc.setColor(Color.white);
		gc.drawLine(rect.x + rect.width - 1, rect.y,
					rect.x + rect.width - 1, rect.y + rect.height - 1);
		gc.drawLine(rect.x, rect.y + rect.height - 1,
					rect.x + rect.width - 2, rect.y + rect.height - 1);
		return;
	}

	public static void paintSunkenBorder(Component cmp)
	{
		Graphics gc = cmp.getGraphics();
		paintSunkenBorder(gc, cmp.getSize());
		if (gc != null)
			gc.dispose();
	}


}
