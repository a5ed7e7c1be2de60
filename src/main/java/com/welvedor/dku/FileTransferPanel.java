/*
 * Builds the body of a one-direction file-transfer dialog, where isSend, fixed at construction,
 * picks the direction. The panel holds an animation row, the from/to path fields with a browse
 * button, radio groups for server type, transfer mode and file-name conversion, an init-command
 * field and a statistics box. The text, item and action listeners write each user choice straight
 * into fields of the shared FileTransfer object and switch the dialog's start button. A transfer
 * needs startTransfer first, because it records the start time that updateStatus measures against.
 * updateStatus then refreshes the statistics, and fileTransferFinished or abortFileTransfer gives
 * the controls back. The progress bar is created lazily once the status field has a laid-out size,
 * and paint redraws it from ft's size and byte count.
 */
package com.welvedor.dku;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.welvedor.dku.ui.base.AvivaPanel;
import com.welvedor.dku.ui.base.SunflareButton;
import com.welvedor.dku.ui.base.SunflareResourceBundle;
import com.welvedor.dku.ui.base.TextFieldKeyListener;
import com.welvedor.dku.ui.components.Animator;
import com.welvedor.dku.ui.components.GroupBox;
import com.welvedor.dku.ui.components.ProgressBar;
import com.welvedor.dku.ui.components.Warning;
import com.welvedor.util.BrowserDetect;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.net.URL;
import java.util.Date;

import netscape.security.PrivilegeManager;

public class FileTransferPanel extends AvivaPanel implements ComponentListener, ItemListener, ActionListener, TextListener {
	/**
	 * Every label, title and warning text below is looked up in this bundle by one of the RES_ key
	 * constants.
	 */
	protected final SunflareResourceBundle res = SunflareResourceBundle.getBundle(FileTransferPanel.class);

	/**
	 * initFromToLayout picks the FROM/TO label pair by isSend: sending labels the fields PC then
	 * host, and receiving labels them host then PC.
	 */
	public static final String RES_FROM_PC_LABEL = "FROM_PC";
	public static final String RES_TO_HOST_LABEL = "TO_HOST";

	public static final String RES_FROM_HOST_LABEL = "FROM_HOST";
	public static final String RES_TO_PC_LABEL = "TO_PC";
	public static final String RES_BROWSE_BUTTON = "BROWSE";
	public static final String RES_BROWSE_TITLE = "BROWSE_TITLE";
	public static final String RES_APPEND_LABEL = "APPEND";
	
	public static final String RES_DPS7 = "DPS7";
	public static final String RES_DPS8 = "DPS8";
	public static final String RES_SERVERTYPE_GRPBX = "SERVERTYPE";
	public static final String RES_BINARY_RADIO = "BINARY";
	public static final String RES_TEXT_RADIO = "TEXT";
	public static final String RES_TEXTFORMAT_GRPBX = "TEXTFORMAT_GRPBX";
	public static final String RES_NO_CONVERSION = "NO_CONVERSION";
	public static final String RES_LOWERCASE = "LOWERCASE";
	public static final String RES_UPPERCASE = "UPPERCASE";
	public static final String RES_FILENAMECONVERSION_GRPBX = "FILENAMECONVERSION_GRPBX";
	public static final String RES_INITSERVERCMD = "INITSERVERCMD";
	public static final String RES_STAT_GROUPBOX = "STAT_GROUPBOX";
	public static final String RES_BYTESXFER_LABEL = "BYTESXFER";
	public static final String RES_ESTIMATED_LABEL = "ESTIMATED_LABEL";
	public static final String RES_ELAPSED_LABEL = "ELAPSED_LABEL";
	public static final String RES_UNKNOWN_FILE_SIZE = "UNKNOWN_FILE_SIZE";
	public static final String RES_OF_LABEL = "OF_LABEL";
	/**
	 * updateStatus shows a remaining-time estimate only after this many bytes, 10 * 1024 = 10240,
	 * so a rate taken from the first few bytes never drives the estimate.
	 */
	private final long ESTIMATED_TIME_FILESIZE = 10 * 1024;
	private final long REFRESH_TIME = 2000;
	/**
	 * abortFileTransfer shows one of these warning texts for each reason code it recognizes.
	 */
	public static final String RES_UNKNOWN_ERROR = "UNKNOWN_ERROR";
	public static final String RES_PC_IO_ERROR = "PC_IO_ERROR";
	public static final String RES_HOST_IO_ERROR = "HOST_IO_ERROR";
	public static final String RES_HOST_FILE_DOESNT_EXIST_ERROR = "HOST_FILE_DOESNT_EXIST_ERROR";
	public static final String RES_HOST_FILE_EXISTS_ERROR = "HOST_FILE_EXISTS_ERROR";

	/**
	 * The browse dialog opens in this directory. setFromToControls sets it from the current
	 * PC-side path, and actionPerformed sets it from the last directory chosen.
	 */
	private String browsePrevDirectory;
	/**
	 * Fixed at construction; it picks the labels, which field the browse button fills, the file
	 * dialog mode and the animation frames.
	 */
	private boolean isSend;
	private String hostEnv;

	/**
	 * The dialog whose controls and start button this panel switches; its screen position also
	 * places the browse dialog.
	 */
	private FileTransferDlg parentDlg;

	private TextFieldKeyListener textFieldKeyListener;

	private GridBagLayout mainLayout;
	/**
	 * Every layout method shares this one constraints object. buildConstraints overwrites the
	 * fields it sets before each add, so only fields it leaves alone, such as ipadx and ipady,
	 * carry over between components.
	 */
	private GridBagConstraints constraints;

	/**
	 * initProgressBar creates this lazily, and it stays null until the status field has a non-zero
	 * height, so each use either checks it or creates it first.
	 */
	private ProgressBar progressBar;

	/**
	 * Owner of the Warning messages and of the browse FileDialog.
	 */
	private Frame parentFrame;

	protected boolean prevURLUserInteraction;

	/**
	 * Wall-clock milliseconds set by startTransfer; updateStatus subtracts it to get the elapsed
	 * time and the average rate behind the estimate.
	 */
	protected long startingTime;

	private Panel fromToPanel;
	private CheckboxGroup fromToCheckboxGroup;
	private GroupBox fromToGroupBox;
	private Label fromLabel;
	private Label toLabel;

	/**
	 * Each edit copies the trimmed text into ft.fromFile and rechecks the start button through
	 * textValueChanged.
	 */
	public TextField fromTextfield;

	public TextField toTextfield;

	private Button browseButton;

	public Checkbox appendCheckbox;

	private Label label;

	private Panel serverTypePanel;
	private CheckboxGroup serverTypeCheckboxGroup;
	private GroupBox serverTypeGroupBx;

	private Checkbox DPS7Checkbox;

	private Checkbox DPS8Checkbox;

	private Panel textFormatPanel;
	private CheckboxGroup textFormatCheckboxGroup;
	private GroupBox textFormatGroupBx;

	private Checkbox textCheckbox;

	private Checkbox binaryCheckbox;

	private Panel fileNameConversionPanel;
	private CheckboxGroup fileNameConversionCheckboxGroup;
	private GroupBox fileNameConversionGroupBx;

	private Checkbox noconversionCheckbox;

	private Checkbox lowercaseCheckbox;

	private Checkbox uppercaseCheckbox;

	private Panel initServerCommandPanel;
	private Label initServerCommandLabel;

	public TextField initServerCommandTextfield;

	private Panel statInfoPanel;

	private GridBagLayout statInfoLayout;

	private GroupBox statGroupBox;

	private TextField bytesTransferredTextField;
	private Label bytesTransferredlabel;

	private TextField statusDescrTextField;

	private TextField fileSizeTextField;

	private Label ofLabel;

	private Label estimatedTimeLabel;
	private TextField estimatedTimeTextField;

	private Label elapsedTimeLabel;
	private TextField elapsedTimeTextField;

	private long statusTime;

	/**
	 * Frame names for the receive animation, loaded by Animator relative to animatorBaseDir; the
	 * receive star frame opens and closes the cycle.
	 */
	private static final String RECEIVE_IMAGES_FILES[] = {
		"ft_animstarR.gif",
		"ft_anim2.gif",
		"ft_anim3.gif",
		"ft_anim4.gif",
		"ft_anim5.gif",
		"ft_anim6.gif",
		"ft_anim7.gif",
		"ft_anim8.gif",
		"ft_anim9.gif",
		"ft_anim10.gif",
		"ft_animstarR.gif",
	};

	/**
	 * Numbered frames in descending order, framed by the send star, so the send animation runs
	 * opposite to the receive one.
	 */
	private static final String SEND_IMAGES_FILES[] = {
		"ft_animstarS.gif",
		"ft_anim10.gif",
		"ft_anim9.gif",
		"ft_anim8.gif",
		"ft_anim7.gif",
		"ft_anim6.gif",
		"ft_anim5.gif",
		"ft_anim5.gif",
		"ft_anim4.gif",
		"ft_anim3.gif",
		"ft_anim2.gif",
		"ft_animstarS.gif",
	};

	/**
	 * Both directions and both states name the same file, so waitXferGif and stopXferGif load the
	 * same image.
	 */
	private static final String WAIT_SEND_GIF = "ft_anim1.gif";
	private static final String WAIT_RECV_GIF = "ft_anim1.gif";

	private static final String STOP_SEND_GIF = "ft_anim1.gif";
	private static final String STOP_RECV_GIF = "ft_anim1.gif";

	/**
	 * Zero insets, used only for the animator inside its own panel.
	 */
	private static final Insets INSETS = new Insets(0, 0, 0, 0);

	private Panel animatorPanel;

	private Animator animator;
	private String animatorBaseDir;
	/**
	 * Used only by loadImages to wait for the two still frames.
	 */
	private MediaTracker tracker;
	private Image waitXferGif;
	private Image stopXferGif;
	/**
	 * Stays true until the first resize with a real size, when componentResized paints the idle
	 * frame.
	 */
	private boolean firstTime;

	/**
	 * Shared transfer state: this panel writes the user's choices into it and reads fileSize and
	 * bytesYetTransmitted to show progress.
	 */
	private FileTransfer ft;

	/**
	 * Order matters here. isSend and ft are set before loadImages and initLayout read them, the
	 * tracker exists before loadImages registers images, and firstTime is set before the listener
	 * can call componentResized.
	 */
	public FileTransferPanel(Applet applet, Frame parentFrame, FileTransferDlg parentDlg, boolean isSend, FileTransfer ft) {
		super(false);
		signalsInputError = false;

		this.isSend = isSend;
		this.ft = ft;
		this.parentFrame = parentFrame;
		this.parentDlg = parentDlg;

		// Image URLs are resolved against the applet's code base; for example, a code base ending
		// in /app/ gives /app/com/welvedor/dku/images/ft_anim1.gif.
		animatorBaseDir = applet.getCodeBase().toExternalForm() + "com/welvedor/dku/images/";
		tracker = new MediaTracker(this);
		// Blocks construction until both still frames finish loading or fail, because loadImages
		// waits on the tracker.
		loadImages();

		initLayout();
		firstTime = true;
		addComponentListener(this);
	}

	/**
	 * Lays out the main panel as a grid of rows: 0 the animator, 1 the from/to fields, 2 the three
	 * option group boxes in columns 0 to 2, 3 the init command and 4 the statistics. Each init
	 * method adds its own row.
	 */
	public void initLayout()
	{
        mainLayout = new GridBagLayout();
        constraints = new GridBagConstraints();

		this.setLayout(mainLayout);

		initAnimatorLayout();

		initFromToLayout();

		initOptionsLayout();

		initStatisticLayout();


		// These defaults override the initial states passed to the Checkbox constructors, where
		// DPS8, binary and both case options start checked. A CheckboxGroup holds a single
		// selection, so these calls decide what the user sees.
		serverTypeCheckboxGroup.setSelectedCheckbox(DPS7Checkbox);

		textFormatCheckboxGroup.setSelectedCheckbox(binaryCheckbox);

		fileNameConversionCheckboxGroup.setSelectedCheckbox(noconversionCheckbox);
	}

	/**
	 * Asks for focus on the source path field and always returns true.
	 */
	public boolean setFocusOnDefaultField()
	{
		fromTextfield.requestFocus();
		return true;
	}

	/**
	 * Records the parent directory of the PC-side path (the from field when sending, the to field
	 * when receiving) as the browse start. For a bare name such as a.txt, or an empty field,
	 * File.getParent gives null.
	 */
	public boolean setFromToControls()
	{
		if( isSend )
			browsePrevDirectory = new File(fromTextfield.getText()).getParent();
		else
			browsePrevDirectory = new File(toTextfield.getText()).getParent();

		// True only when both paths hold non-blank text; a field of spaces counts as empty.
		if(fromTextfield.getText().trim().length() != 0 &&
			toTextfield.getText().trim().length() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Turns the path fields, the browse button, every option radio and the init command field on
	 * or off together; appendCheckbox is not touched.
	 */
	public void setEnabledControls(boolean bSet) {
    	browseButton.setEnabled(bSet);
    	fromTextfield.setEnabled(bSet);
    	toTextfield.setEnabled(bSet);
    	binaryCheckbox.setEnabled(bSet);
    	textCheckbox.setEnabled(bSet);
    	DPS7Checkbox.setEnabled(bSet);
    	DPS8Checkbox.setEnabled(bSet);
    	initServerCommandTextfield.setEnabled(bSet);
    	noconversionCheckbox.setEnabled(bSet);
    	lowercaseCheckbox.setEnabled(bSet);
    	uppercaseCheckbox.setEnabled(bSet);
    }

	/**
	 * Clears the gauge, if it exists, and every statistics field.
	 */
	public void resetStatisticInfoPanel() {
		if( progressBar != null )
			progressBar.clear();

		bytesTransferredTextField.setText("");
		fileSizeTextField.setText("");
		elapsedTimeTextField.setText("");
		estimatedTimeTextField.setText("");
		statusDescrTextField.setText("");

		// Paints the statistics panel at once through its own Graphics instead of waiting for a
		// queued repaint.
		Graphics g = statInfoPanel.getGraphics();
		statInfoPanel.paintAll(g);
	}

	/**
	 * Redraws only the progress gauge from ft. A size of -1 shows the unknown-size text, a
	 * positive size shows bytesYetTransmitted against fileSize, and 0 or any other negative value
	 * draws nothing.
	 */
	@Override
	public synchronized void paint(Graphics g)
	{
		if( progressBar != null )
		{
			// a file size of -1 means the size is unknown
			if (ft.fileSize == -1L)
				progressBar.refreshGauge(res.getString(RES_UNKNOWN_FILE_SIZE));
			else if( ft.fileSize > 0 )
				progressBar.refreshGauge(ft.fileSize, ft.bytesYetTransmitted);
		}
	}

	/**
	 * Prepares the panel for a new transfer: the animation starts, the dialog's controls are
	 * disabled, old statistics are cleared before the new start time is taken, and the file size
	 * is shown when known.
	 */
	public void startTransfer()
	{
		if( animator != null )
			animator.start();

		parentDlg.setEnabledControls(false);

		resetStatisticInfoPanel();

		// The bar sits under the status field, so it can only be made once layout has given that
		// field a height.
		if (progressBar == null)
			initProgressBar();

		// Sets the origin that updateStatus measures elapsed time from.
		Date date = new Date();
		startingTime = date.getTime();

		if (ft.fileSize == -1L)
			progressBar.refreshGauge(res.getString(RES_UNKNOWN_FILE_SIZE));
		else if(ft.fileSize > 0)
			fileSizeTextField.setText(Long.toString(ft.fileSize));

		// Paints at once so the cleared fields and the new size show without waiting for a
		// repaint.
		Graphics g = statInfoPanel.getGraphics();
		statInfoPanel.paintAll(g);
	}

	/**
	 * Ends a transfer: the animation stops on the stop frame, the dialog's controls come back and
	 * the statistics are cleared.
	 */
	public void fileTransferFinished()
	{
		if( animator != null )
		{
			animator.stop();

			animator.paintFrame(stopXferGif);
		}

		parentDlg.setEnabledControls(true);

		resetStatisticInfoPanel();
	}

	/**
	 * Does the same cleanup as fileTransferFinished, then acts on the reason code.
	 */
	public void abortFileTransfer(int reason)
	{
		if( animator != null )
		{
			animator.stop();

			animator.paintFrame(stopXferGif);
		}

		parentDlg.setEnabledControls(true);

		resetStatisticInfoPanel();

		// Reason codes map to messages here; ABORT_USER passes the abort back to the FileTransfer
		// instead of showing a warning, and any code not listed only resets the panel.
		if( reason == FileTransfer.ABORT_UNKNOWN )
			Warning.message(parentFrame, res.getString(RES_UNKNOWN_ERROR));
		else if( reason == FileTransfer.ABORT_USER )
			ft.abortFileTransfer(FileTransfer.ABORT_USER);
		else if( reason == FileTransfer.ABORT_PC_IO_ERROR )
			Warning.message(parentFrame, res.getString(RES_PC_IO_ERROR));
		else if( reason == FileTransfer.ABORT_HOST_IO_ERROR )
			Warning.message(parentFrame, res.getString(RES_HOST_IO_ERROR));
		else if( reason == FileTransfer.ABORT_HOST_FILE_DOESNT_EXIST )
			Warning.message(parentFrame, res.getString(RES_HOST_FILE_DOESNT_EXIST_ERROR));
		else if( reason == FileTransfer.ABORT_HOST_FILE_EXISTS )
			Warning.message(parentFrame, res.getString(RES_HOST_FILE_EXISTS_ERROR));
	}

	/**
	 * Keeps ft and the start button in step with the fields; the button is on only when both paths
	 * are non-blank.
	 */
	public void textValueChanged(TextEvent e)
	{
		Object source = e.getSource();

		if (e.getSource() == fromTextfield || e.getSource() == toTextfield)
		{
			if (fromTextfield.getText().trim().length() != 0 && toTextfield.getText().trim().length() != 0)
				parentDlg.setEnabledStartButton(true);
			else
				parentDlg.setEnabledStartButton(false);

			// Paths reach ft trimmed, so leading or trailing blanks never become part of the file
			// names; the init command below is stored as typed.
			ft.fromFile = fromTextfield.getText().trim();
			ft.toFile = toTextfield.getText().trim();
		}
		else if (source == initServerCommandTextfield)
			ft.initServerCmd = initServerCommandTextfield.getText();

		// Any edit, including one to the init command, clears the statistics of the previous
		// transfer.
		resetStatisticInfoPanel();
	}

	/**
	 * Only the browse button is handled. It opens a file dialog for the PC-side path: LOAD when
	 * sending, because that file is the source, and SAVE when receiving, because it is the target.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browseButton)
		{
			FileDialog browseFileDialog = new FileDialog(parentFrame, res.getString(RES_BROWSE_TITLE), isSend ? FileDialog.LOAD : FileDialog.SAVE);

			Point parentLocation = parentDlg.getLocationOnScreen();
			// Offsets the dialog 50 by 80 pixels from the parent dialog's top-left corner; a
			// parent at (200, 100) puts it at (250, 180).
			browseFileDialog.setLocation(parentLocation.x + 50, parentLocation.y + 80);

			browseFileDialog.setDirectory(browsePrevDirectory);
			// A FileDialog is modal, so show returns only after the user closes it and the result
			// can be read straight after.
			browseFileDialog.show();

			// getFile is null on cancel, which leaves both the field and the remembered directory
			// unchanged.
			if (browseFileDialog.getFile() != null) {
				if (isSend)
					fromTextfield.setText(browseFileDialog.getDirectory() + browseFileDialog.getFile());
				else
					toTextfield.setText(browseFileDialog.getDirectory() + browseFileDialog.getFile());

				// The next browse opens in the directory just used.
				browsePrevDirectory = browseFileDialog.getDirectory();
			}
		}
	}

	/**
	 * Maps the source radio button to the matching FileTransfer constant for transfer mode, server
	 * type or file-name conversion, without checking the event's state.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();

		if (source == textCheckbox)
			ft.transferMode = FileTransfer.TRANSFERMODE_TEXT;
		else if (source == binaryCheckbox)
			ft.transferMode = FileTransfer.TRANSFERMODE_BINARY;
		else if (source == DPS7Checkbox)
			ft.serverType = FileTransfer.SERVERTYPE_DPS7;
		else if (source == DPS8Checkbox)
			ft.serverType = FileTransfer.SERVERTYPE_DPS8;
		else if (source == noconversionCheckbox)
			ft.fileNameConversion = FileTransfer.FILENAMECONVERSION_NOCONVERSION;
		else if (source == lowercaseCheckbox)
			ft.fileNameConversion = FileTransfer.FILENAMECONVERSION_LOWERCASE;
		else if (source == uppercaseCheckbox)
			ft.fileNameConversion = FileTransfer.FILENAMECONVERSION_UPPERCASE;

		// Changing an option also clears the statistics of the previous transfer.
		resetStatisticInfoPanel();
	}

	@Override
	public void componentResized( ComponentEvent e )
	{
		// paint the idle frame once the panel has a real size
		if( getSize().width > 0 && getSize().height > 0 && firstTime )
		{
			// Cleared first, so the idle frame is painted only once however many resizes follow.
			firstTime = false;

			animator.paintFrame(waitXferGif);
		}
	}

	/**
	 * Loads the idle and stop frames for the direction, waiting on the tracker for each in turn so
	 * they are ready before the animator paints them. Load errors are reported on standard error.
	 * Any exception, such as a malformed URL or an interrupted wait, is printed and may leave the
	 * images null.
	 */
	private void loadImages()
	{
		try
		{
			Toolkit toolkit = this.getToolkit();

			// request browser-specific privileges before loading the images
			if (BrowserDetect.isNetscape())
			{
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
			}
			else
				if (BrowserDetect.isIE())
				{
					// The IE branch asserts the network and file I/O permissions through
					// PolicyEngine, matching the two Netscape privileges above.
					PolicyEngine.assertPermission(PermissionID.NETIO);
					PolicyEngine.assertPermission(PermissionID.FILEIO);
				}

			// Builds a URL and discards it; a malformed base throws here into the catch before any
			// image is requested.
			new URL(animatorBaseDir + WAIT_SEND_GIF);
			if (isSend)
			{
				waitXferGif = toolkit.getImage(new URL(animatorBaseDir + WAIT_SEND_GIF));
				stopXferGif = toolkit.getImage(new URL(animatorBaseDir + STOP_SEND_GIF));
			}
			else
			{
				waitXferGif = toolkit.getImage(new URL(animatorBaseDir + WAIT_RECV_GIF));
				stopXferGif = toolkit.getImage(new URL(animatorBaseDir + STOP_RECV_GIF));
			}

			// Separate tracker IDs let each waitForID block for one image: 0 for the idle frame
			// and 1 for the stop frame.
			tracker.addImage(waitXferGif, 0);
			tracker.waitForID(0);

			tracker.addImage(stopXferGif, 1);
			tracker.waitForID(1);

			// isErrorAny covers both IDs, so one message reports a failure of either image.
			if (tracker.isErrorAny()) {
				System.err.println("An error occured when trying to load images.");
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
	}

	/**
	 * Row 0 of the main panel holds a panel that centres the Animator; the frame list given to
	 * Animator follows isSend.
	 */
	private void initAnimatorLayout()
	{
		GridBagLayout animatorLayout = new GridBagLayout();
		animatorPanel = new Panel(animatorLayout);
		animatorPanel.setLayout(animatorLayout);

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the animator panel is the last in
		// its row.
		buildConstraints(constraints, 0, 0, 0, 1, 0, 0, 0, 0, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.CENTER);
		mainLayout.setConstraints(animatorPanel, constraints);
		add(animatorPanel, constraints);

		if (isSend)
			animator = new Animator(animatorBaseDir, SEND_IMAGES_FILES, 100);
		else
			animator = new Animator(animatorBaseDir, RECEIVE_IMAGES_FILES, 100);

		buildConstraints(constraints, 0, 0, 1, 1, INSETS.top, INSETS.left, INSETS.bottom, INSETS.right, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.CENTER);
		animatorLayout.setConstraints(animator, constraints);
		animatorPanel.add(animator, constraints);
	}

	/**
	 * Row 1 holds a three-column grid: labels in column 0, path fields in column 1, and the browse
	 * button in column 2 beside whichever field is on the PC side.
	 */
	private void initFromToLayout()
	{
		GridBagLayout fromToLayout = new GridBagLayout();
		fromToPanel = new Panel(fromToLayout);
		fromToPanel.setLayout(fromToLayout);

		fromToCheckboxGroup = new CheckboxGroup();


		buildConstraints(constraints, 0, 1, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		add(fromToPanel, constraints);

		if (isSend) {
			fromLabel = new Label(res.getString(RES_FROM_PC_LABEL));
			toLabel = new Label(res.getString(RES_TO_HOST_LABEL));
		} else {
			fromLabel = new Label(res.getString(RES_FROM_HOST_LABEL));
			toLabel = new Label(res.getString(RES_TO_PC_LABEL));
		}

		buildConstraints(constraints, 0, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		fromToLayout.setConstraints(fromLabel, constraints);
		fromToPanel.add(fromLabel, constraints);

		// The field on the browse button's row is one cell wide with HORIZONTAL fill so the button
		// can take the next column; the field without a button instead fills the row (REMAINDER).
		if (isSend)
			buildConstraints(constraints, 1, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		else
			buildConstraints(constraints, 1, 0, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		fromTextfield = new TextField();
		fromTextfield.addTextListener(this);
		fromTextfield.setColumns(32);
		fromToLayout.setConstraints(fromTextfield, constraints);
		fromToPanel.add(fromTextfield, constraints);

		// The button is created in both modes; only where it is added depends on isSend.
		browseButton = new SunflareButton(res.getString(RES_BROWSE_BUTTON));
		browseButton.setEnabled(true);
		browseButton.addActionListener(this);

		if (isSend)
		{
			buildConstraints(constraints, 2, 0, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			fromToLayout.setConstraints(browseButton, constraints);
			fromToPanel.add(browseButton, constraints);
		}

		buildConstraints(constraints, 0, 1, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		fromToLayout.setConstraints(toLabel, constraints);
		fromToPanel.add(toLabel, constraints);

		if (isSend)
			buildConstraints(constraints, 1, 1, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		else
			buildConstraints(constraints, 1, 1, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		toTextfield = new TextField();
		toTextfield.setColumns(32);
		toTextfield.addTextListener(this);
		fromToLayout.setConstraints(toTextfield, constraints);
		fromToPanel.add(toTextfield, constraints);

		if (!isSend)
		{
			buildConstraints(constraints, 2, 1, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			fromToLayout.setConstraints(browseButton, constraints);
			fromToPanel.add(browseButton, constraints);
		}

	}

	/**
	 * Row 2 gets three group boxes side by side in columns 0, 1 and 2, each wrapping a panel whose
	 * radio buttons stack one per row. Row 3 gets the init command label and field. Each radio
	 * reports to itemStateChanged.
	 */
	private void initOptionsLayout() {
		GridBagLayout serverTypeLayout = new GridBagLayout();
		serverTypePanel = new Panel(serverTypeLayout);
		serverTypePanel.setLayout(serverTypeLayout);
		serverTypeCheckboxGroup = new CheckboxGroup();
		serverTypeGroupBx= new GroupBox(serverTypePanel, res.getString(RES_SERVERTYPE_GRPBX));

		buildConstraints(constraints, 0, 2, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		mainLayout.setConstraints(serverTypeGroupBx, constraints);
		add(serverTypeGroupBx, constraints);

		// DPS7 and DPS8 share serverTypeCheckboxGroup, so selecting one deselects the other; the
		// text/binary and conversion groups work the same way.
		DPS7Checkbox = new Checkbox(res.getString(RES_DPS7), false, serverTypeCheckboxGroup);
		DPS7Checkbox.addItemListener(this);
		DPS7Checkbox.setEnabled(true);

		buildConstraints(constraints, 0, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		serverTypeLayout.setConstraints(DPS7Checkbox, constraints);
		serverTypePanel.add(DPS7Checkbox, constraints);

		DPS8Checkbox = new Checkbox(res.getString(RES_DPS8), true, serverTypeCheckboxGroup);
		DPS8Checkbox.addItemListener(this);
		DPS8Checkbox.setEnabled(true);

		buildConstraints(constraints, 0, 1, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		serverTypeLayout.setConstraints(DPS8Checkbox, constraints);
		serverTypePanel.add(DPS8Checkbox, constraints);

		GridBagLayout textFormatLayout = new GridBagLayout();
		textFormatPanel = new Panel(textFormatLayout);
		textFormatPanel.setLayout(textFormatLayout);
		textFormatCheckboxGroup = new CheckboxGroup();
		textFormatGroupBx = new GroupBox(textFormatPanel, res.getString(RES_TEXTFORMAT_GRPBX));
		buildConstraints(constraints, 1, 2, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		mainLayout.setConstraints(textFormatGroupBx, constraints);
		add(textFormatGroupBx, constraints);

		textCheckbox = new Checkbox(res.getString(RES_TEXT_RADIO), false, textFormatCheckboxGroup);
		textCheckbox.addItemListener(this);
		textCheckbox.setEnabled(true);

		buildConstraints(constraints, 0, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		textFormatLayout.setConstraints(textCheckbox, constraints);
		textFormatPanel.add(textCheckbox, constraints);

		binaryCheckbox = new Checkbox(res.getString(RES_BINARY_RADIO), true, textFormatCheckboxGroup);
		binaryCheckbox.addItemListener(this);
		binaryCheckbox.setEnabled(true);

		buildConstraints(constraints, 0, 1, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		textFormatLayout.setConstraints(binaryCheckbox, constraints);
		textFormatPanel.add(binaryCheckbox, constraints);

		GridBagLayout fileNameConversionLayout = new GridBagLayout();
		fileNameConversionPanel = new Panel(fileNameConversionLayout);
		fileNameConversionPanel.setLayout(fileNameConversionLayout);
		fileNameConversionCheckboxGroup = new CheckboxGroup();
		fileNameConversionGroupBx = new GroupBox(fileNameConversionPanel, res.getString(RES_FILENAMECONVERSION_GRPBX));
		buildConstraints(constraints, 2, 2, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		mainLayout.setConstraints(fileNameConversionGroupBx, constraints);
		add(fileNameConversionGroupBx, constraints);

		noconversionCheckbox = new Checkbox(res.getString(RES_NO_CONVERSION), false, fileNameConversionCheckboxGroup);
		noconversionCheckbox.addItemListener(this);
		noconversionCheckbox.setEnabled(true);

		buildConstraints(constraints, 0, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		fileNameConversionLayout.setConstraints(noconversionCheckbox, constraints);
		fileNameConversionPanel.add(noconversionCheckbox, constraints);

		lowercaseCheckbox = new Checkbox(res.getString(RES_LOWERCASE), true, fileNameConversionCheckboxGroup);
		lowercaseCheckbox.addItemListener(this);
		lowercaseCheckbox.setEnabled(true);
		buildConstraints(constraints, 0, 1, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		fileNameConversionLayout.setConstraints(lowercaseCheckbox, constraints);
		fileNameConversionPanel.add(lowercaseCheckbox, constraints);

		uppercaseCheckbox = new Checkbox(res.getString(RES_UPPERCASE), true, fileNameConversionCheckboxGroup);
		uppercaseCheckbox.addItemListener(this);
		uppercaseCheckbox.setEnabled(true);
		buildConstraints(constraints, 0, 2, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		fileNameConversionLayout.setConstraints(uppercaseCheckbox, constraints);
		fileNameConversionPanel.add(uppercaseCheckbox, constraints);

		GridBagLayout initServerCommandLayout = new GridBagLayout();

		initServerCommandPanel = new Panel(fileNameConversionLayout);
		initServerCommandPanel.setLayout(fileNameConversionLayout);
		buildConstraints(constraints, 0, 3, 0, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		mainLayout.setConstraints(initServerCommandPanel, constraints);
		add(initServerCommandPanel, constraints);

		initServerCommandLabel = new Label(res.getString(RES_INITSERVERCMD));
		buildConstraints(constraints, 0, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		initServerCommandLayout.setConstraints(initServerCommandLabel, constraints);
		initServerCommandPanel.add(initServerCommandLabel, constraints);

		// Forty columns wide; every edit reaches ft.initServerCmd through textValueChanged.
		initServerCommandTextfield = new TextField(40);
		initServerCommandTextfield.addTextListener(this);
		buildConstraints(constraints, 1, 0, 1, 1, 2, 2, 2, 2, 1.0, 0.00, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		initServerCommandLayout.setConstraints(initServerCommandTextfield, constraints);
		initServerCommandPanel.add(initServerCommandTextfield, constraints);
	}

	/**
	 * Row 4 of the main panel is the statistics group box. Its inner grid has the elapsed and
	 * estimated times on row 1, bytes transferred of file size on row 2 and the status line on row
	 * 5; GridBagLayout gives the unused row numbers no space.
	 */
	public void initStatisticLayout()
	{
		statInfoLayout = new GridBagLayout();
		statInfoPanel = new Panel(statInfoLayout);
		statInfoPanel.setLayout(statInfoLayout);

		statGroupBox = new GroupBox(statInfoPanel, res.getString(RES_STAT_GROUPBOX));
		// gridwidth 0 (REMAINDER), weights of 1.0 and BOTH fill let the statistics box take the
		// extra space of the main panel, which leaves room for the progress bar.
		buildConstraints(constraints, 0, 4, 0, 1, 2, 2, 2, 2, 1.000, 1.000, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);
		mainLayout.setConstraints(statGroupBox, constraints);
		add(statGroupBox, constraints);

		initEstimatedTimeLayout(statInfoLayout, statInfoPanel, constraints);

		initBytesTransferredLayout(statInfoLayout, statInfoPanel, constraints);

		initStatusLayout(statInfoLayout, statInfoPanel, constraints);
	}

	/**
	 * Elapsed label and field go in columns 0 and 1, estimated label and field in columns 2 and 3,
	 * with 10 pixels above the row, and the estimated field ends the row. Both fields are
	 * read-only, written by updateStatus and cleared by resetStatisticInfoPanel.
	 */
	private void initEstimatedTimeLayout(GridBagLayout layout, Panel panel, GridBagConstraints constraints)
	{
		panel.setLayout(layout);

		int extraSpace = 10;
		buildConstraints(constraints, 0, 1, 1, 1, extraSpace, 0, 2, 2, 0.0, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		elapsedTimeLabel = new Label(res.getString(RES_ELAPSED_LABEL));
		layout.setConstraints(elapsedTimeLabel, constraints);
		panel.add(elapsedTimeLabel, constraints);

		buildConstraints(constraints, 1, 1, 1, 1, extraSpace, 2, 2, 2, 1.000, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		elapsedTimeTextField = new TextField(1);
		elapsedTimeTextField.setColumns(10);
		elapsedTimeTextField.setEditable(false);
		layout.setConstraints(elapsedTimeTextField, constraints);
		panel.add(elapsedTimeTextField, constraints);

		buildConstraints(constraints, 2, 1, 1, 1, extraSpace, 0, 2, 2, 1.000, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		estimatedTimeLabel = new Label(res.getString(RES_ESTIMATED_LABEL), Label.CENTER);
		layout.setConstraints(estimatedTimeLabel, constraints);
		panel.add(estimatedTimeLabel, constraints);

		buildConstraints(constraints, 3, 1, 0, 1, extraSpace, 2, 2, 2, 1.000, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		estimatedTimeTextField = new TextField(1);
		estimatedTimeTextField.setColumns(10);
		estimatedTimeTextField.setEditable(false);
		layout.setConstraints(estimatedTimeTextField, constraints);
		panel.add(estimatedTimeTextField, constraints);
	}

	/**
	 * Row 2 reads as the byte count, the of label, then the size. updateStatus sets the count, and
	 * startTransfer or updateStatus sets the size.
	 */
	private void initBytesTransferredLayout(GridBagLayout layout, Panel panel, GridBagConstraints constraints)
	{
		panel.setLayout(layout);

		buildConstraints(constraints, 0, 2, 1, 1, 2, 0, 2, 2, 0., 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);

		bytesTransferredlabel = new Label(res.getString(RES_BYTESXFER_LABEL));
		layout.setConstraints(bytesTransferredlabel, constraints);
		panel.add(bytesTransferredlabel, constraints);

		buildConstraints(constraints, 1, 2, 1, 1, 2, 2, 2, 2, 1.000, 0.00, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
		bytesTransferredTextField = new TextField(1);
		bytesTransferredTextField.setColumns(10);
		bytesTransferredTextField.setEditable(false);

		layout.setConstraints(bytesTransferredTextField, constraints);
		panel.add(bytesTransferredTextField, constraints);

		buildConstraints(constraints, 2, 2, 1, 1, 2, 0, 2, 2, 1.0, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		ofLabel = new Label(res.getString(RES_OF_LABEL), Label.CENTER);
		layout.setConstraints(ofLabel, constraints);
		panel.add(ofLabel, constraints);

		buildConstraints(constraints, 3, 2, 0, 1, 2, 2, 2, 2, 1.000, 0.00, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST);
		fileSizeTextField = new TextField(1);
		fileSizeTextField.setEditable(false);
		fileSizeTextField.setColumns(10);
		layout.setConstraints(fileSizeTextField, constraints);
		panel.add(fileSizeTextField, constraints);
	}

	/**
	 * Adds the read-only status line that updateStatus fills during a transfer; its position and
	 * size later anchor the progress bar.
	 */
	private void initStatusLayout(GridBagLayout layout, Panel panel, GridBagConstraints constraints)
	{
		panel.setLayout(layout);

		int extraSpace = 10;
		// The status field fills the row's width at its own height; the row's weight leaves the
		// space below it free for the progress bar (initProgressBar).
		buildConstraints(constraints, 0, 5, 0, 1, extraSpace, 2, 2, 2, 1.00000, 1.00000, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

		statusDescrTextField = new TextField(1);
		statusDescrTextField.setEditable(false);
		layout.setConstraints(statusDescrTextField, constraints);
		panel.add(statusDescrTextField, constraints);
	}

	/**
	 * Places the bar 10 pixels under the status field with the same x, width and height; a field
	 * at (12, 60) sized 300 by 24 gives a bar at (12, 94), also 300 by 24. A zero height means
	 * layout has not run yet, so it returns and leaves progressBar null for a later call to retry.
	 */
	private void initProgressBar()
	{
		Point location = statusDescrTextField.getLocation();
		Dimension size = statusDescrTextField.getSize();

		if( size.height == 0 )
			return;

		progressBar = new ProgressBar(statInfoPanel, location.x, location.y + size.height + 10, size.width, size.height, Color.blue, true, 20, 0);
	}

	/**
	 * Refreshes the statistics from ft. The byte count and elapsed time are always set; the size,
	 * gauge and estimate only when ft.fileSize is positive, so an unknown size of -1 shows just
	 * the count and the time.
	 */
	public void updateStatus()
	{
		Date date = new Date();

		statusDescrTextField.setText("Transfert en cours...");
		bytesTransferredTextField.setText(Long.toString(ft.bytesYetTransmitted));

		long currentMilliseconds = date.getTime();

		// Elapsed milliseconds since startTransfer; the same variable is reused below to hold the
		// estimate.
		currentMilliseconds -= startingTime;
		elapsedTimeTextField.setText(convertTimeToString(currentMilliseconds));

		if (ft.fileSize > 0)
		{
			fileSizeTextField.setText(Long.toString(ft.fileSize));
			if (progressBar == null)
				initProgressBar();

			progressBar.refreshGauge(ft.fileSize, ft.bytesYetTransmitted);

			// estimate the remaining time from the average rate so far
			if (ft.bytesYetTransmitted > ESTIMATED_TIME_FILESIZE)
			{
				long remainderSize = (ft.fileSize - ft.bytesYetTransmitted);
				// Assumes the average rate so far holds: remaining bytes times elapsed time over
				// bytes sent. A size of 100000 with 25000 sent after 5000 ms gives 75000 * 5000 /
				// 25000 = 15000 ms, shown as 00:00:15. Multiplying before dividing keeps integer
				// precision.
				currentMilliseconds = (remainderSize * currentMilliseconds) / ft.bytesYetTransmitted;

				estimatedTimeTextField.setText(convertTimeToString(currentMilliseconds));
			}
		}
	}

	/**
	 * Formats milliseconds as hh:mm:ss, zero-padding each part to two digits. 3725000 ms is 3725
	 * s, which is 1 hour with 125 s left, so 2 minutes and 5 seconds, giving 01:02:05. Hours are
	 * not capped, so 100 hours or more prints three or more digits.
	 */
	private String convertTimeToString(long milliseconds) {
		String timeStr = "";
		long currentTime;

		// Integer division drops the leftover milliseconds, so 999 ms shows as 00:00:00.
		currentTime = milliseconds / 1000;

		long hours;
		long minutes;
		long seconds;

		hours = currentTime / 3600;
		currentTime = currentTime % 3600;

		minutes = currentTime / 60;
		seconds = currentTime % 60;

		if (hours < 10)
			timeStr = timeStr.concat("0");
		timeStr = timeStr.concat(Long.toString(hours));
		timeStr = timeStr.concat(":");

		if (minutes < 10)
			timeStr = timeStr.concat("0");
		timeStr = timeStr.concat(Long.toString(minutes));
		timeStr = timeStr.concat(":");

		if (seconds < 10)
			timeStr = timeStr.concat("0");
		timeStr = timeStr.concat(Long.toString(seconds));

		return timeStr;
	}

	/**
	 * Insets are given as north, west, south, east, the order of the Insets constructor. A width
	 * of 0 is REMAINDER, so the item is the last in its row.
	 */
	private void buildConstraints(GridBagConstraints constraints, int gx, int gy, int gw, int gh, int north, int west, int south, int east, double wx, double wy, int fill, int anchor)
	{
		constraints.gridx = gx;
		constraints.gridy = gy;
		constraints.gridwidth = gw;
		constraints.gridheight = gh;
		constraints.insets = new Insets(north, west, south, east);
		constraints.fill = fill;
		constraints.weightx = wx;
		constraints.weighty = wy;
		constraints.anchor = anchor;
	}
}
