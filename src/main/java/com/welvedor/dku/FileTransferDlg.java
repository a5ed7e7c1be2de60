/*
 * Modal dialog that runs one file transfer in a single direction, chosen once at construction. It
 * builds a one-tab FileTransferPanel around the shared FileTransfer and adds Start, Close and
 * Abort buttons. Start checks the PC file, then calls FileTransfer.startTransfer and the panel's
 * startTransfer, in that order. The FileTransfer then reaches the panel through this dialog's
 * public fileTransferPanel field to report progress and the end of the transfer.
 */
package com.welvedor.dku;

import com.welvedor.dku.ui.base.SunflareDialog;
import com.welvedor.dku.ui.base.SunflareResourceBundle;
import com.welvedor.dku.ui.components.TabsContainer;
import com.welvedor.dku.ui.components.Warning;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Dialog that drives sending a file to or receiving a file
 * from host.
 */

public class FileTransferDlg extends SunflareDialog {
	/**
	 * Labels, titles and the window size all come from this bundle by the RES_ keys below.
	 */
	private SunflareResourceBundle res = SunflareResourceBundle.getBundle(FileTransferDlg.class);
	
	public static final String RES_TITLE_SEND = "TITLE_SEND";
	public static final String RES_TITLE_RECEIVE = "TITLE_RECEIVE";
	public static final String RES_WINDOW_WIDTH = "WINDOW_WIDTH";
	public static final String RES_WINDOW_HEIGHT = "WINDOW_HEIGHT";
	public static final String RES_SEND_TAB = "SEND_TAB";
	public static final String RES_RECEIVE_TAB = "RECEIVE_TAB";
	public static final String RES_START_BUTTON = "START_BUTTON";
	public static final String RES_CLOSE_BUTTON = "CLOSE_BUTTON";
	public static final String RES_ABORT_BUTTON = "ABORT_BUTTON";
	public static final String RES_CONFIRM_MSG = "CONFIRM_MSG";
	public static final String RES_FILEEXIST_MSG = "FILEEXIST_MSG";
	public static final String RES_FILENOTEXIST_MSG = "FILENOTEXIST_MSG";

	private Frame parentFrame;
	
	public FileTransferPanel fileTransferPanel;
	
	private Button startButton;
	private Button closeButton;
	private Button abortButton;
	
	private TabsContainer tabs;

	private boolean isSend;
	private Applet applet;
	public FileTransfer ft;
	
	/**
	 * Copies isSend into the FileTransfer before initLayout builds the panel, so the dialog, the
	 * panel and FileTransfer.startTransfer all agree on the direction.
	 */
	public FileTransferDlg(Applet applet, Frame parentFrame, boolean isSend, FileTransfer ft) {
		super(parentFrame, true, true, 0, 0);
		this.parentFrame = parentFrame;
		this.isSend = isSend;
        ft.isSend = isSend;
		this.applet = applet;
		this.ft = ft;
		initLayout();
	}

	private void initLayout() {
        	GridBagLayout dialogLayout = new GridBagLayout();
        	GridBagConstraints constraints = new GridBagConstraints();
        	setLayout(dialogLayout);
		Panel buttonsPanel = new Panel();
		String strTitle;
		String[] tabStrings = new String[1];
		if (isSend) {
			tabStrings[0] = res.getString(RES_SEND_TAB);
			strTitle = res.getString(RES_TITLE_SEND);
		} else {
			tabStrings[0] = res.getString(RES_RECEIVE_TAB);
			strTitle = res.getString(RES_TITLE_RECEIVE);
		}
		setTitle(strTitle);
		Panel[] panels = new Panel[1];
				
		// The panel is kept in a public field because FileTransfer calls updateStatus,
		// fileTransferFinished and abortFileTransfer on it through this dialog.
		panels[0] = fileTransferPanel = new FileTransferPanel(applet, parentFrame, this, isSend, ft);
								
		TabsContainer tabs = new TabsContainer(tabStrings, panels);
        
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		dialogLayout.setConstraints(tabs, constraints);
		add(tabs);

    		buttonsPanel.setLayout(new GridLayout(5, 1));
		((GridLayout)buttonsPanel.getLayout()).setVgap(4);
		startButton = new Button(res.getString(RES_START_BUTTON));
        	startButton.addActionListener(cl);
		buttonsPanel.add(startButton);
		closeButton = new Button(res.getString(RES_CLOSE_BUTTON));
        	closeButton.addActionListener(cl);
		buttonsPanel.add(closeButton);
		abortButton = new Button(res.getString(RES_ABORT_BUTTON));
        	abortButton.addActionListener(cl);
		buttonsPanel.add(abortButton);
		// Abort stays disabled until setEnabledControls(false) runs for an active transfer.
		abortButton.setEnabled(false);
		
        	constraints.gridheight = GridBagConstraints.REMAINDER;
        	constraints.weightx = 0.0;			
        	constraints.weighty = 0.0;			
		constraints.insets = new Insets(5, 0, 5, 5);
        	constraints.fill = GridBagConstraints.NONE;
        	constraints.gridwidth = GridBagConstraints.REMAINDER;
        	dialogLayout.setConstraints(buttonsPanel, constraints);
		add(buttonsPanel);
		setResizable(false);
		// Both sizes must be decimal integers in the bundle, or Integer.valueOf throws
		// NumberFormatException and the dialog is never built.
		int iWidth = Integer.valueOf(res.getString(RES_WINDOW_WIDTH));
		int iHeight = Integer.valueOf(res.getString(RES_WINDOW_HEIGHT));
		setSpecialSize(iWidth, iHeight);
				                				
		fileTransferPanel.setEnabledControls(true);
		// Start is enabled only when the panel's setFromToControls reports usable file names.
		setEnabledStartButton(fileTransferPanel.setFromToControls());
		fileTransferPanel.resetStatisticInfoPanel();
	}

	public void setEnabledStartButton(boolean bSet) {
		startButton.setEnabled(bSet);
	}		
	
	/**
	 * Close goes through the base dialog's onOk. Abort hands ABORT_USER to the panel, not straight
	 * to FileTransfer.
	 */
	public void onOtherComponent(ActionEvent event) {
		if (event.getSource() == startButton)
			processStartButton();
		if (event.getSource() == closeButton) {
			super.onOk();
		}
		if (event.getSource() == abortButton)
			fileTransferPanel.abortFileTransfer(FileTransfer.ABORT_USER);		
	}

	public void onActivate() {}
	
	
	
	/**
	 * Abort is always the opposite of the other controls: with false, which marks a running
	 * transfer, only Abort can be pressed.
	 */
	public void setEnabledControls(boolean bSet) {
		abortButton.setEnabled(!bSet);
		closeButton.setEnabled(bSet);
		startButton.setEnabled(bSet);
		fileTransferPanel.setEnabledControls(bSet);
	}
	
	public boolean aboutToClose() {
		return true;
	}
		
	private void processStartButton() {
		// The PC file: fromFile when sending, toFile when receiving.
		File f = new File(isSend ? ft.fromFile : ft.toFile);
		if (isSend) {
			if (f.exists()) {
				// startTransfer stores this dialog in the FileTransfer before any progress call
				// can reach fileTransferPanel.
				ft.startTransfer(this);
            	fileTransferPanel.startTransfer();
			}
			else
				Warning.message(parentFrame, res.getString(RES_FILENOTEXIST_MSG));
		} else {
			// For a receive, an existing PC file is overwritten unless the user declines the
			// confirmation, in which case nothing starts.
			if (f.exists() && (!Warning.message(parentFrame, res.getString(RES_FILEEXIST_MSG))))
				return;
			else {
				// startTransfer opens toFile with FileOutputStream, which empties the existing
				// file.
				ft.startTransfer(this);
		    	fileTransferPanel.startTransfer();
			}
		}
	}

	private boolean checkValidPCFile() {
		return true;
	}
}
