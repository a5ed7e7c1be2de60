package com.welvedor.dku.ui.base;

import java.awt.Button;

/**
 * Push button of the dialogs.
 */
public class SunflareButton extends Button
{
	public SunflareButton(String label)
	{
		// Adds nothing to Button; the label is shown as given.
		super(label);
	}
}
