// Stand-in for the applet host's terminal panel: it holds the terminal, the link to the host
// and the host's helpers (status line, learner, capture, hot spots), writes to the host and
// traces to stderr.
package com.welvedor.twinj;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import javax.imageio.ImageIO;

public class Javelin extends Panel {
	public Applet a;
	public GTerminal m_Term;
	public TWinComm m_TWinComm;
	public StatusLine m_Status = new StatusLine();
	public HotSpots m_HotSpot = new HotSpots();
	public Learner m_Learn;
	public CaptureFile m_CaptFile;
	public Properties m_Props;
	public String ReplayFile, RawPrinter, PrintFile;
	public int TimeOut = 1000;
	public int CaretShape;
	public int m_bDoAutoReconnect;
	public boolean DisabledKeyboard, m_bInvert, m_bPrinting;

	public Javelin(Applet applet) {
		a = applet;
		setLayout(new BorderLayout());
		add(m_Status, BorderLayout.SOUTH);
		m_CaptFile = new CaptureFile(this, null);
	}

	public void Write(byte[] buf, int len) {
		if (m_TWinComm != null)
			m_TWinComm.write(buf, 0, len);
	}

	public void Trace(String msg) {
		System.err.println("Javelin: " + msg);
	}

	public void Trace(Exception e) {
		Trace(e.toString());
	}

	public void SendFile() {
		m_Term.DoAction("FILEXFER_SEND");
	}

	public void ReceiveFile() {
		m_Term.DoAction("FILEXFER_RECEIVE");
	}

	/** Paints the terminal, as printed, into an image written to PrintFile as PNG. */
	public void Print(int copies) {
		if (PrintFile == null)
			return;
		BufferedImage img = new BufferedImage(m_Term.getWidth(), m_Term.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		m_bPrinting = true;
		try {
			m_Term.paint(g);
		} finally {
			m_bPrinting = false;
			g.dispose();
		}
		try {
			ImageIO.write(img, "png", new File(PrintFile));
		} catch (IOException e) {
			Trace(e);
		}
	}

	public void fireConnected() {
		m_Status.SetConnect(1);
		Trace("connected");
	}

	public void fireCommDropped() {
		m_Status.SetConnect(0);
		Trace("connection dropped");
	}

	public void fireDataStable(short state) {
		Trace("data stable " + state);
		Observation ob = m_Term.CheckForWaitAtDone();
		if (ob != null) {
			Trace("wait at done: " + ob);
			m_Term.GetWaitAtList().removeElement(ob);
		}
	}
}
