package com.welvedor.dku.ui.base;

import java.awt.Panel;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Base of the dialog panels. Subclasses say which field gets the focus first and write the
 * component events they need; componentResized is left to them.
 */
public abstract class AvivaPanel extends Panel implements ComponentListener
{
	/* Whether the panel reports input errors to the user. */
	protected boolean signalsInputError;

	public AvivaPanel(boolean signalsInputError)
	{
		this.signalsInputError = signalsInputError;
	}

	/**
	 * Gives the focus to the panel's first field; true when it did.
	 */
	public abstract boolean setFocusOnDefaultField();

	/**
	 * This class never adds itself as a component listener, so a subclass must register it to
	 * receive any of these events.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}
}
