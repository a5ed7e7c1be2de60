package com.welvedor.dku.ui.components;

import java.awt.Dimension;
import java.awt.Panel;

/**
 * The row of tab headers, side by side from the left at their preferred sizes and aligned to
 * the bottom, so the taller selected tab stands out. pairsRef gives the order and must follow
 * the container's pairs.
 */
class TabPanel extends Panel
{
	TabPanelPair[] pairsRef;

	TabPanel(TabPanelPair[] pairs)
	{
		pairsRef = pairs;
		// With no layout manager, doLayout alone places the tabs.
		setLayout(null);
		for (int i = 0; i < pairs.length; i++)
		{
			add(pairs[i].tab);
		}
	}

	/**
	 * Sum of the tab widths by the tallest tab.
	 */
	public Dimension getPreferredSize()
	{
		// This must use the same preferred sizes as doLayout; otherwise the row would not fit the
		// tabs.
		Dimension dim = new Dimension(0, 0);
		for (int i = 0; i < pairsRef.length; i++)
		{
			Dimension tabDim = pairsRef[i].tab.getPreferredSize();
			dim.width += tabDim.width;
			if (tabDim.height > dim.height)
			{
				dim.height = tabDim.height;
			}
		}
		return dim;
	}

	public void doLayout()
	{
		int x = 0;
		int height = getSize().height;
		for (int i = 0; i < pairsRef.length; i++)
		{
			Dimension tabDim = pairsRef[i].tab.getPreferredSize();
			// Tabs 20 and 24 high in a 24-high row go to y=4 and y=0.
			pairsRef[i].tab.setBounds(x, height - tabDim.height, tabDim.width, tabDim.height);
			x += tabDim.width;
		}
	}
}
