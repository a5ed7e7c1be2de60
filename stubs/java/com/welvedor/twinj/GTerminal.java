// Stand-in for the applet host's terminal base class: a Canvas placed in a Javelin, with the
// members of the terminal that the host's other stand-ins call.
package com.welvedor.twinj;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.Vector;

public abstract class GTerminal extends Canvas implements KeyListener, FocusListener {
	public void setParent(Component parent) {
		((Javelin) parent).m_Term = this;
	}

	public void createCompleteBackgroundImage() {
		repaint();
	}

	public abstract int EmulateBuf(byte[] buf, int len);
	public abstract TWinComm GetCommObj(String svrName, int svrPort);
	public abstract void SetfCommOpCl(boolean flag);
	public abstract void SetbReadFromFile(boolean flag);
	public abstract boolean GetbReadFromFile();
	public abstract void ReadFromFile();
	public abstract void DoAction(String action);
	public abstract String LPeek(int line, int column, int length);
	public abstract char CPeek(int line, int column);
	public abstract void MatchKey(int x, int y, boolean dblClick);
	public abstract int GetWndWidth();
	public abstract int GetWndHeight();
	public abstract short GetChrWidth();
	public abstract short GetChrHeight();
	public abstract Observation CheckForWaitAtDone();
	public abstract Vector GetWaitAtList();
}
