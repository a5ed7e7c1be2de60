package com.welvedor.dku.ui.components;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * The raised 3D frame round the cards, open at the top under the selected tab. xSpace and
 * ySpace are the room between the frame and the content.
 */
class Frame3d extends Panel
{
	int xSpace = 5;
	int ySpace = 5;
	TabPanelPair[] pairsRef;

	Frame3d(TabPanelPair[] pairs)
	{
		pairsRef = pairs;
		setLayout(new BorderLayout());
	}

	public Insets getInsets()
	{
		// Insets take top, left, bottom, right: ySpace above and below, xSpace at the sides.
		return new Insets(ySpace, xSpace, ySpace, xSpace);
	}

	public void paint(Graphics gc)
	{
		// Children first, then the border, then the wipe; the wipe must come last to erase part of
		// the border.
		super.paint(gc);
		UIHelper.paint3DBorder(gc, getSize(), false);
		// Tabs and frame share their x origin, so the selected tab's bounds give the part of the
		// top edge to wipe.
		for (int i = 0; i < pairsRef.length; i++)
		{
			if (pairsRef[i].tab.isSelected())
			{
				Rectangle rect = pairsRef[i].tab.getBounds();
				gc.setColor(getBackground());
				// A tab at x=40, 60 wide, wipes x=41 to 97 of the top line.
				gc.drawLine(rect.x + 1, 0, rect.x + rect.width - 3, 0);
			}
		}
	}
}
