package com.welvedor.dku.ui.components;

import java.awt.Panel;

/**
 * A tab header and the panel it shows.
 */
class TabPanelPair
{
	TagUI tab;
	Panel panel;

	/**
	 * Holds the two references as given; nothing is copied.
	 */
	TabPanelPair(TagUI tab, Panel panel)
	{
		this.tab = tab;
		this.panel = panel;
	}
}
