package com.welvedor.dku.ui.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Tab strip on top and the card-switched content below; each tab is tied to its panel through the
 * card name stored in the tab's component name.
 */
public class TabsContainer extends Panel implements MouseListener, KeyListener
{
	public static final String eiconCopyright = "This code is the copyright of Acme Widgets Inc 1998-1999."
												+ "Any attempt to decompile or reverse engineer it without " + "Acme's written consent shall be prosecuted.";

	/*
	 * Private Fields
	 */
	private Panel panContent;
	private int lastNum = 0;
	private TabPanelPair[] pairs;
	private TabPanel panTabs;
	private Frame3d pan3dFrame;
	private int current;
	private CardLayout cl;

	/**
	 * tagNames and panels are matched by index, so panels must be at least as long as tagNames; an
	 * empty tagNames leaves no pairs, and the final show call then indexes pairs[0] and throws.
	 */
	public TabsContainer(String[] tagNames, Panel[] panels)
	{

		/*
		 * Create internal components
		 */

		pairs = new TabPanelPair[tagNames.length];
		setLayout(new BorderLayout());
		/* Content Panel contains actual object. */
		panContent = new Panel();
		cl = new CardLayout();
		panContent.setLayout(cl);
		for (int i = 0; i < pairs.length; i++)
		{
			// Card names are the running counter as text ("0", "1", ...), and the same string is
			// set as the tab name so cl.show can find the card from a tab.
			panContent.add("" + lastNum, panels[i]);
			pairs[i] = new TabPanelPair(new TagUI(tagNames[i]), panels[i]);
			pairs[i].tab.setName("" + lastNum);
			pairs[i].tab.addMouseListener(this);
			pairs[i].tab.addKeyListener(this);
			lastNum++;
		}
		addKeyListener(this);
		panTabs = new TabPanel(pairs);
		pan3dFrame = new Frame3d(pairs); // must follow creation of tabs.
		pan3dFrame.add(panContent);
		/*
		 * Initialise variables.
		 */
		initSelected();
		add(panTabs, "North");
		add(pan3dFrame, "Center");
		setBackground(SystemColor.control);
		cl.show(panContent, pairs[current].tab.getName());
	}

	public Dimension getBorderSpace()
	{
		return new Dimension(pan3dFrame.xSpace, pan3dFrame.ySpace);
	}

	public void setBorderSpace(Dimension dim)
	{
		pan3dFrame.xSpace = dim.width;
		pan3dFrame.ySpace = dim.height;
	}

	public void setBorderSpace(int x, int y)
	{
		pan3dFrame.xSpace = x;
		pan3dFrame.ySpace = y;
	}

	public Dimension getTabsSize()
	{
		Dimension dim = panTabs.getSize();
		if (dim.height == 0)
		{
			dim = panTabs.getPreferredSize();
		}
		return dim;
	}

	protected void initSelected()
	{
		setSelectedTab(0);
	}

	public void addTab(String title, Panel panel)
	{
		// Same naming as in the constructor; the new pair goes last, after the existing children
		// of both panels, so child positions keep matching pairs.
		panContent.add("" + lastNum, panel);
		TabPanelPair pair = new TabPanelPair(new TagUI(title), panel);
		pair.tab.setName("" + lastNum);
		pair.tab.addMouseListener(this);
		pair.tab.addKeyListener(this);
		lastNum++;
		TabPanelPair[] newPairs = new TabPanelPair[pairs.length + 1];
		System.arraycopy(pairs, 0, newPairs, 0, pairs.length);
		newPairs[pairs.length] = pair;
		pairs = newPairs;
		panTabs.add(pair.tab);
		pan3dFrame.pairsRef = newPairs;
		panTabs.pairsRef = newPairs;
		// The selection stays; marking it again gives the new tab its NEXT state when it follows
		// the selected one.
		setSelectedTab(current);
		validate();
		repaint();
	}

	public void removeTab(int iPos)
	{
		if (iPos >= 0 && iPos < pairs.length)
		{
			// Remaining pairs keep their order; the removed slot is skipped, so iNew ends at
			// length - 1.
			TabPanelPair[] newPairs = new TabPanelPair[pairs.length - 1];
			int iNew = 0;
			for (int i = 0; i < pairs.length; i++)
			{
				if (i != iPos)
				{
					newPairs[iNew] = pairs[i];
					iNew++;
				}
			}
			pairs = newPairs;
			// Removes by child position, which matches pairs only while the panel and tab children
			// were added in the same order as pairs.
			panContent.remove(iPos);
			panTabs.remove(iPos);
			// Both painters hold their own array reference and must be given the new one, or they
			// keep drawing the removed tab.
			pan3dFrame.pairsRef = newPairs;
			panTabs.pairsRef = newPairs;
			// Selection always resets to the first tab after a removal, not to a neighbour of the
			// removed one.
			setSelectedTab(0);
			if (pairs.length != 0)
				cl.show(panContent, pairs[current].tab.getName());
			repaint();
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
		return getTheSize();
	}

	/**
	 * Returns the maximum size of the component
	 *
	 * @return maximum width and height
	 */
	public Dimension getMaximumSize()
	{
		return getTheSize();
	}

	/**
	 * Returns the preferred size of the component
	 *
	 * @return preferred width and height
	 *
	 */
	public Dimension getPreferredSize()
	{

		return getTheSize();
	}

	/**
	 * Width is the larger of the tab strip and the widest panel; height is the tab strip plus the
	 * tallest panel. Tabs 200x20 and panels 150x100 and 250x80 give 250x120.
	 */
	private Dimension getTheSize()
	{
		Dimension dim = new Dimension(0, 0);
		// dim2 is a fresh Dimension from getPreferredSize and is then reused as the running
		// maximum, which is why it is zeroed first.
		Dimension dim2 = panTabs.getPreferredSize();
		dim.width = dim2.width;
		dim.height = dim2.height;

		dim2.width = 0;
		dim2.height = 0;
		for (int i = 0; i < pairs.length; i++)
		{

			Dimension dim3 = pairs[i].panel.getSize();
			if (dim3.width > dim2.width)
			{
				dim2.width = dim3.width;
			}

			if (dim3.height > dim2.height)
			{
				dim2.height = dim3.height;
			}
		}

		dim.height += dim2.height;

		if (dim2.width > dim.width)
		{
			dim.width = dim2.width;
		}

		return dim;
	}

	/*
	 * Convenience methods: changeSelectedTab and getPanel, to change the
	 * selected tab and to look up the panels that have been tagged.
	 */

	public Panel getPanel(String labelText)
	{
		Panel panel = null;
		for (int i = 0; i < pairs.length; i++)
		{
			if (pairs[i].tab.getTitle().compareTo(labelText) == 0)
			{
				panel = pairs[i].panel;
				break;
			}
		}

		return panel;
	}

	/**
	 * If no title matches, i ends at pairs.length and the int overload ignores it, so an unknown
	 * title changes nothing.
	 */
	public void changeSelectedTab(String tabTitle)
	{
		int i;
		for (i = 0; i < pairs.length; i++)
		{
			if (pairs[i].tab.getTitle().compareTo(tabTitle) == 0)
			{
				break;
			}
		}

		changeSelectedTab(i);
	}

	public void changeSelectedTab(int tabIndex)
	{
		// Only the upper bound is checked; a negative index is not caught here.
		if (tabIndex >= pairs.length)
		{
			return;
		}

		if (pairs[tabIndex].tab.isSelected() == false)
		{
			setSelectedTab(tabIndex);

			repaint();
			cl.show(panContent, pairs[current].tab.getName());
		}
	}

	public int getCurrentPanelIndex()
	{
		return current;
	}

	/**
	 * Implements the default painting operation.
	 * Paints the background and the borders.
	 *
	 * @param gc Graphics context for painting operation.
	 */

	public void paint(Graphics gc)
	{
		int total = 0;
		super.paint(gc);
		Dimension dim2 = panTabs.getSize();
		// Lays the tabs side by side from x = 0 at their preferred widths, aligned to the bottom
		// edge of the tab row, so a taller selected tab rises above the others.
		for (int i = 0; i < pairs.length; i++)
		{
			Dimension tabDim = pairs[i].tab.getPreferredSize();
			pairs[i].tab.setBounds(total, dim2.height - tabDim.height, tabDim.width, tabDim.height);
			pairs[i].tab.repaint();
			total += tabDim.width;
		}
		pan3dFrame.repaint();
	}

	/*
	 * MouseListener interface
	 */

	public void mousePressed(MouseEvent e)
	{
		boolean changed = false;
		e.getComponent().requestFocus();

		Component cmpnt = e.getComponent();
		if (cmpnt instanceof TagUI)
		{
			TagUI tab = (TagUI) cmpnt;
			if (tab.isSelected() == false)
			{
				// Matching is by identity, so only tabs that belong to this container change the
				// selection.
				for (int i = 0; i < pairs.length; i++)
				{
					if (tab == pairs[i].tab)
					{
						setSelectedTab(i);
						changed = true;
					}
				}
			}
		}
		if (changed)
		{

			repaint();
			cl.show(panContent, pairs[current].tab.getName());
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	/*
	 * KeyListener implementation.
	 *
	 * Only works with the tabs.
	 */

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
		int index = -1;
		if (e.getComponent() instanceof TagUI)
		{
			/* Change tabs with the left and right arrows */
			if ((e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_LEFT))
			{

				switch (e.getKeyCode())
				{
					case KeyEvent.VK_RIGHT:
						cl.next(panContent);
						// Wraps around: from the last tab Right goes to the first, and from the
						// first Left goes to the last, keeping pace with cl.next and cl.previous,
						// which wrap the same way.
						index = (current + 1) % pairs.length;
						break;

					case KeyEvent.VK_LEFT:
						cl.previous(panContent);
						index = (current != 0)
									? current - 1
									: pairs.length - 1;
						break;

					default:
						break;
				}
				setSelectedTab(index);
				repaint();
			}
		}
	}

	/**
	 * Out-of-range indices fall back to 0. The neighbours on either side of the chosen tab get
	 * PREV or NEXT so they can draw their shared edges differently; every other tab is NORMAL.
	 */
	private void setSelectedTab(int i)
	{

		// Clears all states and focus flags first so only the new selection and its neighbours are
		// marked.
		selectNone();
		current = i; /* save the current tab */

		if (pairs.length != 0)
		{
			if (pairs.length == 1)
			{
				current = 0;
			}
			else
			if (pairs.length == 2)
			{
				if (current > 1)
				{
					current = 0;
				}

				// With two tabs the other one is always a neighbour: NEXT when the first is
				// chosen, PREV when the second is.
				if (current == 0)
				{
					pairs[1].tab.setNextState();
				}
				else
				{
					pairs[0].tab.setPrevState();
				}
			}
			else
			{
				if (current > pairs.length - 1)
				{
					current = 0;
				}

				if (current > 0)
				{
					pairs[current - 1].tab.setPrevState();
				}

				if (current < pairs.length - 1)
				{
					pairs[current + 1].tab.setNextState();
				}
			}

			pairs[current].tab.setSelectedState();
			// Only the selected tab is focus traversable, so Tab traversal lands on it alone.
			pairs[current].tab.setFocusTraversable(true);
			pairs[current].tab.requestFocus();
		}
	}

	private void selectNone()
	{
		for (int i = 0; i < pairs.length; i++)
		{
			pairs[i].tab.setNormalState();
			pairs[i].tab.setFocusTraversable(false);
		}
	}
}
