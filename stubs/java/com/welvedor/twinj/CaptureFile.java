// Stand-in for the applet host's screen capture: CaptureFrame appends the screen's text to the
// capture file, when one is set.
package com.welvedor.twinj;

import java.io.FileWriter;
import java.io.IOException;

public class CaptureFile {
	Javelin m_Javelin;
	String m_File;

	public CaptureFile(Javelin javelin, String file) {
		m_Javelin = javelin;
		m_File = file;
	}

	public void CaptureFrame() {
		if (m_File == null)
			return;
		GTerminal t = m_Javelin.m_Term;
		try (FileWriter w = new FileWriter(m_File, true)) {
			for (int l = 0; l < t.GetWndHeight(); l++)
				w.write(t.LPeek(l, 0, t.GetWndWidth()) + "\n");
		} catch (IOException e) {
			m_Javelin.Trace(e);
		}
	}
}
