package com.welvedor.dku.ui.base;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Base dialog: an OK button, and a Cancel button when asked, both labelled from the bundle but
 * left for the subclass to place. Every button listening to cl ends in onOk, onCancel or
 * onOtherComponent.
 */
public class SunflareDialog extends Dialog
{
	/**
	 * Field initialisers run after super() and before the constructor body, so res and cl are
	 * ready when the buttons are built.
	 */
	private final SunflareResourceBundle res = SunflareResourceBundle.getBundle(SunflareDialog.class);
	public final static String RES_OK_BUTTON = "OKBUTTON";
	public final static String RES_CANCEL_BUTTON = "CANCELBUTTON";

	protected Button okButton;
	protected Button cancelButton;

	/* True once the dialog was closed through OK. */
	private boolean m_bOk = false;

	protected ActionListener cl = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == okButton)
			{
				onOk();
			}
			else
			if (e.getSource() == cancelButton)
			{
				// cancelButton stays null without okCancelButtons; an event source is never null,
				// so this branch is then never taken.
				onCancel();
			}
			else
			{
				onOtherComponent(e);
			}
		}
	};

	public SunflareDialog(Frame parent, boolean modal, boolean okCancelButtons)
	{
		super(parent, modal);

		okButton = new Button(res.getString(RES_OK_BUTTON));
		okButton.addActionListener(cl);
		if (okCancelButtons)
		{
			cancelButton = new Button(res.getString(RES_CANCEL_BUTTON));
			cancelButton.addActionListener(cl);
		}

		addWindowListener(new WindowAdapter()
		{
			public void windowActivated(WindowEvent e)
			{
				onActivate();
			}

			public void windowClosing(WindowEvent e)
			{
				// The close box goes through onCancel, so okAction reports false; when
				// aboutToClose returns false, nothing is disposed and the dialog stays.
				if (aboutToClose())
				{
					onCancel();
				}
			}
		});
	}

	public SunflareDialog(Frame parent, boolean modal, boolean okCancelButtons, int width, int height)
	{
		this(parent, modal, okCancelButtons);
		setSpecialSize(width, height);
	}

	/**
	 * Sizes the dialog and centres it on the screen.
	 */
	public void setSpecialSize(int width, int height)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(width, height);
		// A 400x300 dialog on a 1280x1024 screen goes to (440, 362); a dialog larger than the
		// screen gets a negative origin.
		setLocation((screen.width - width) / 2, (screen.height - height) / 2);
	}

	/**
	 * Shows the dialog; for a modal one this returns once it is closed.
	 */
	public void showDialog()
	{
		setVisible(true);
	}

	/**
	 * False until OK closes the dialog, and again after Cancel or the close box.
	 */
	public boolean okAction()
	{
		return m_bOk;
	}

	protected void onOk()
	{
		m_bOk = true;
		dispose();
	}

	protected void onCancel()
	{
		m_bOk = false;
		dispose();
	}

	/**
	 * Action of a component other than OK and Cancel that listens to cl.
	 */
	protected void onOtherComponent(ActionEvent e)
	{
	}

	protected void onActivate()
	{
	}

	/**
	 * Asked before the close box closes the dialog; false keeps it open.
	 */
	protected boolean aboutToClose()
	{
		return true;
	}
}
