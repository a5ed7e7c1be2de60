// Stand-in for the applet host: init builds the Javelin and creates the terminal class named
// by setTerminalClass; start joins the host (or replays REPLAYFILE) and feeds what it reads to
// the terminal's emulation.
package com.welvedor.twinj;

import java.applet.Applet;
import java.awt.BorderLayout;

public class TwinjApplet extends Applet {
	String m_TermClass;
	public Javelin m_Javelin;
	public GTerminal m_Term;
	Thread m_Reader;

	public void setTerminalClass(String className) {
		m_TermClass = className;
	}

	public void init() {
		m_Javelin = new Javelin(this);
		m_Javelin.ReplayFile = getParameter("REPLAYFILE");
		m_Javelin.RawPrinter = getParameter("RAWPRINTER");
		m_Javelin.PrintFile = getParameter("PRINTFILE");
		if (getParameter("TIMEOUT") != null)
			m_Javelin.TimeOut = Integer.parseInt(getParameter("TIMEOUT"));
		if (getParameter("LEARNFILE") != null)
			m_Javelin.m_Learn = new Learner(getParameter("LEARNFILE"));
		m_Javelin.m_CaptFile = new CaptureFile(m_Javelin, getParameter("CAPTUREFILE"));
		setLayout(new BorderLayout());
		add(m_Javelin, BorderLayout.CENTER);
		try {
			m_Term = (GTerminal) Class.forName(m_TermClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		m_Term.setParent(m_Javelin);
		String w = getParameter("WAITAT");
		if (w != null) {
			int c1 = w.indexOf(','), c2 = w.indexOf(',', c1 + 1);
			m_Term.GetWaitAtList().addElement(new Observation(Integer.parseInt(w.substring(0, c1)),
					Integer.parseInt(w.substring(c1 + 1, c2)), w.substring(c2 + 1)));
		}
	}

	public void start() {
		if (m_Javelin.ReplayFile != null) {
			m_Term.SetbReadFromFile(true);
			m_Reader = new Thread(() -> {
				while (m_Term.GetbReadFromFile())
					m_Term.ReadFromFile();
			}, "replay");
		} else {
			final TWinComm comm = m_Term.GetCommObj(getParameter("SERVER"), Integer.parseInt(getParameter("PORT")));
			m_Javelin.m_TWinComm = comm;
			m_Term.SetfCommOpCl(true);
			m_Javelin.fireConnected();
			m_Reader = new Thread(() -> {
				byte[] buf = new byte[2048];
				int n;
				while ((n = comm.read(buf, buf.length)) > 0)
					m_Term.EmulateBuf(buf, n);
				m_Term.SetfCommOpCl(false);
				m_Javelin.fireCommDropped();
			}, "reader");
		}
		m_Reader.start();
		m_Term.requestFocus();
	}

	public void stop() {
		m_Term.SetbReadFromFile(false);
		if (m_Javelin.m_TWinComm != null)
			m_Javelin.m_TWinComm.close();
	}
}
