/*
 * Builds a fixed-size dialog that shows a wrapped message above either one button or a
 * side-by-side pair of buttons. The width comes from a per-class resource, falling back to 450,
 * and the height follows the message's measured height. Every other constructor delegates to the
 * four-argument one. After that call, they may overwrite the title and relabel the buttons as
 * Yes/No. The static helper shows a modal box with one button and reports okAction().
 */
package com.welvedor.dku.ui.components;

import com.welvedor.dku.ui.base.SunflareDialog;
import com.welvedor.dku.ui.base.SunflareResourceBundle;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

public class Warning extends SunflareDialog {
	private final SunflareResourceBundle res = SunflareResourceBundle.getBundle(Warning.class);
	public final static String RES_TITLE = "TITLE";

	public final static String RES_YES_BUTTON = "YESBUTTON";
	public final static String RES_NO_BUTTON = "NOBUTTON";
	public final static String RES_WIDTH = "WIDTH";

	boolean fComponentsAdjusted = false;
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	MultilineStaticText mlt;
	Panel btnPnl;

	public Warning(Frame parent, boolean modal, String message, boolean okCancelButtons) {
		super(parent, modal, okCancelButtons);
		int width = 0;
		int height = 0;

		setBackground(SystemColor.control);

		try {
			// Any resource value that is not a valid integer falls back to the 450-pixel default.
			width = Integer.parseInt(res.getString(RES_WIDTH));
		} catch (NumberFormatException e) {
			width = 450;
		}

		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		setLayout(gbl);

		mlt = new MultilineStaticText(message);
		mlt.setFont(new Font("Dialog", Font.PLAIN, 12));
		// 40 pixels of the dialog width are kept for margins, so the default 450 gives the text
		// 410.
		mlt.setDefaultWidth(width - 40);
		// The extra 80 covers insets and frame. With a 30-pixel text and a 25-pixel button the
		// height is 135; a 10-pixel text would give 115, which is raised to the 125 minimum.
		height = mlt.getPreferredSize().height + okButton.getPreferredSize().height + 80;
		if (height < 125)
			height = 125;

		// Text that measures wider than the limit widens the dialog: 500-pixel text against the
		// 410 limit makes the width 540.
		if (mlt.getPreferredSize().width > width - 40)
			width = mlt.getPreferredSize().width + 40;

		super.setSpecialSize(width, height);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(10, 15, 10, 15);

		gbl.setConstraints(mlt, gbc);
		add(mlt);

		// OK sits in column 0 anchored right, and Cancel in column 1 anchored left. Their 2-pixel
		// inner insets meet at the centre with a 4-pixel gap. gridx is still 0 from the message
		// constraints.
		if (okCancelButtons) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 1;
			gbc.gridwidth = 1;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 0, 10, 2);

			gbl.setConstraints(okButton, gbc);
			add(okButton);

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridx = 1;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 2, 10, 0);

			gbl.setConstraints(cancelButton, gbc);
			add(cancelButton);
		} else {
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 0, 10, 0);

			gbl.setConstraints(okButton, gbc);
			add(okButton);
		}

		// This title is the default; the titled constructors replace it after delegation.
		setTitle(res.getString(RES_TITLE));
		setResizable(false);
	}


	public Warning(boolean isYesNo, Frame parent, boolean modal, String message, boolean okCancelButtons) {
		this(parent,modal,message,okCancelButtons);

		// Relabelling happens after the base constructor, and Cancel is touched only when it was
		// created.
		if (isYesNo){
			okButton.setLabel(res.getString(RES_YES_BUTTON));
			if (okCancelButtons){
				cancelButton.setLabel(res.getString(RES_NO_BUTTON));
			}
		}


	}


	/**
	 * Constructor without title
	 * @param parent parent frame
	 * @param modal is dialog modal?
	 * @param message message to display
	 */
	public Warning(Frame parent, boolean modal, String message) {
		this(parent, modal, message, false);
	}

	public Warning(boolean isYesNo, Frame parent, boolean modal, String message) {
		this(parent,modal,message,false);

		if (isYesNo){
			okButton.setLabel(res.getString(RES_YES_BUTTON));
		}
	}



	/**
	 * Constructor with title
	 * @param parent parent frame
	 * @param title dialog title
	 * @param modal is dialog modal?
	 * @param text message to display
	 */
	public Warning(Frame parent, String title, boolean modal, String text) {
		this(parent, modal, text, false);
		setTitle(title);
	}

	public Warning(boolean isYesNo, Frame parent, String title, boolean modal, String text) {
		this(parent,modal,text,false);
		setTitle(title);
		if (isYesNo){
			okButton.setLabel(res.getString(RES_YES_BUTTON));
		}
	}



	public Warning(Frame parent, String title, boolean modal, String text, boolean okCancelButtons) {
		this(parent, modal, text, okCancelButtons);
		setTitle(title);
	}

	public Warning(boolean isYesNo, Frame parent, String title, boolean modal, String text, boolean okCancelButtons) {
		this(parent,modal,text,okCancelButtons);

		setTitle(title);
		if (isYesNo){
			okButton.setLabel(res.getString(RES_YES_BUTTON));
			if (okCancelButtons){
				cancelButton.setLabel(res.getString(RES_NO_BUTTON));
			}
		}

	}

	/**
	 * Creates a modal message box
	 * @param frame parent frame
	 * @param msg message to display
	 * @return did the user hit OK, or not?
	 */
	public static boolean message(Frame frame, String msg) {
		Warning popup = new Warning(frame, true, msg);

		// The result is read after showDialog() returns.
		popup.showDialog();

		return popup.okAction();
	}



}
