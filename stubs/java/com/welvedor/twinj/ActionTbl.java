// Stand-in for the applet host's action table entry: an action name, its standard key with
// shift, ctrl and alt, and the key that handleKeybConf maps onto it.
package com.welvedor.twinj;

public class ActionTbl {
	public String m_ActionName;
	public int m_StdKeyCode;
	public boolean m_StdKeyShft, m_StdKeyCtrl, m_StdKeyAlt;
	public int m_MdfKeyCode;
	public boolean m_MdfKeyShft, m_MdfKeyCtrl, m_MdfKeyAlt;

	public ActionTbl(String name, int stdKeyCode, boolean stdShft, boolean stdCtrl, boolean stdAlt,
			int mdfKeyCode, boolean mdfShft, boolean mdfCtrl, boolean mdfAlt) {
		m_ActionName = name;
		m_StdKeyCode = stdKeyCode;
		m_StdKeyShft = stdShft;
		m_StdKeyCtrl = stdCtrl;
		m_StdKeyAlt = stdAlt;
		m_MdfKeyCode = mdfKeyCode;
		m_MdfKeyShft = mdfShft;
		m_MdfKeyCtrl = mdfCtrl;
		m_MdfKeyAlt = mdfAlt;
	}
}
