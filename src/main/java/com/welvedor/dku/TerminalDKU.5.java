package com.welvedor.dku;
import com.welvedor.twinj.CDC;
import com.welvedor.twinj.ConfKeys;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Plot;
import java.awt.event.MouseListener;

public class TerminalDKU extends GTerminal implements MouseListener {
	
	public Plot [][]	m_ScrMap	= null;
	public boolean		m_bGrayScale;
	public short 		m_ChrHeight;
	public short 		m_ChrWidth;
	public short 		m_WndHeight;
	public short 		m_WndWidth;
	public int		    m_ScreenWidth;
	public int		    m_ScreenHeight;
	public short 		m_Ligne;
	public short 		m_Colon;
	
	private char	    m_CurAttb;
	private char	    m_Ink;
	private char	    m_Paper;
	private char		m_CurInk;
	private char 		m_CurPap;
	private char	    m_RefPap;
	private boolean 	m_fWasDouble;
	public boolean		m_fCaret;
	
	private char 		m_State;
	private short 		m_SaveLine;
	private short 		m_SaveColon;
	private short 		m_HomeLine;
	private short []	m_value;
	private byte [] 	m_prefix;
	private int 		m_ParmNum;
	private int 		m_CharNo;
	private byte [] 	m_ParmBuff;
	private ConfKeys []	m_ConfKeys;
	private boolean 	m_fTECM;
	private byte		m_nKeyVal;
	private int 		m_UdkKeyNo;
	private int 		m_UdkPc;
	private int 		m_UdkPl;
	private boolean		m_fSecondDigit;
	private boolean		m_fOrgMode;
	private short 		m_TopMarg;
	private short 		m_BotMarg;
	private char		m_EmulId;
	private short 		m_iCountry;
	byte[]				m_TabKbdDialect;
	private int []		m_RgbColors;
	private int []		m_RgbBlack;
	

	void VT220Cntrl(CDC dc, char c, short Ligne, short Colon, short Count) {
		c = (char)(c & 0xFF);
		switch(c) {
			case 0x84:
				FlushDisplay(dc,Colon,Ligne);
				AnsiEscape(dc, (byte)'D');
				break;
			case 0x85:
				FlushDisplay(dc,Colon,Ligne);
				AnsiEscape(dc, (byte)'E');
				break;
			case 0x88:
				FlushDisplay(dc,Colon,Ligne);
				AnsiEscape(dc, (byte)'H');
				break;
			case 0x8D:
				FlushDisplay(dc,Colon,Ligne);
				AnsiEscape(dc, (byte)'M');
				break;
			case 0x8E:
				FlushDisplay(dc,Colon,Ligne);
				break;
			case 0x8F:
				FlushDisplay(dc,Colon,Ligne);
				break;
			case 0x90:
				VT220Escape((byte)'P');
				break;
			case 0x9B:
				FlushDisplay(dc,Colon,Ligne);
				AnsiEscape(dc, (byte)'[');
				break;
			case 0x9C:
				VT220Escape((byte)'\\');
				break;
		}
	}

	boolean DeleteNbChar(short Code)
	{
	    int i;
		if(Code == 0) return false;	
		if(Code > (m_WndWidth - m_Colon)) Code = (short)(m_WndWidth - m_Colon); 
		for(i = m_Colon + Code; i < m_WndWidth; i++) {
			m_ScrMap[m_Ligne][i-Code].Car = m_ScrMap[m_Ligne][i].Car;
			m_ScrMap[m_Ligne][i-Code].Att = m_ScrMap[m_Ligne][i].Att;
		}
		for(i = 0; i < Code; i++) {
			m_ScrMap[m_Ligne][m_WndWidth+i-Code].Car = 32;
			m_ScrMap[m_Ligne][m_WndWidth+i-Code].Att = (char)((m_CurPap << 3) | m_CurInk);
		}
		return true;
	}

	void VT100EraseChars(CDC dc, short Code) 
	{
		if(Code == 0) Code++;
		if(Code > (m_WndWidth - m_Colon)) Code = (short)(m_WndWidth - m_Colon);
		for(int i = 0; i < Code; i++) {
			m_ScrMap[m_Ligne][m_Colon+i].Car = 32;
			m_ScrMap[m_Ligne][m_Colon+i].Att = (char)((m_CurPap << 3) | m_CurInk);
		}
		dc.fillRect(m_Colon*m_ChrWidth, m_ChrHeight*m_Ligne, m_ChrWidth*(Code-1), m_ChrHeight);
	}

	void VT100InsertChar(CDC dc, short Code)
	{
		if(Code == 0) Code++;
		char Attrb = m_ScrMap[m_Ligne][m_Colon].Att;
		boolean bDouble = ((Attrb & 0x0080) != 0);
		if(bDouble) Code *= 2;
		if(Code > (m_WndWidth - m_Colon)) Code = (short)(m_WndWidth - m_Colon);
		int i;
		for(i = m_WndWidth-1-Code; i >= m_Colon; i--) {
			m_ScrMap[m_Ligne][i+Code].Car = m_ScrMap[m_Ligne][i].Car;
			m_ScrMap[m_Ligne][i+Code].Att = m_ScrMap[m_Ligne][i].Att;
		}
		for(i = 0; i < Code; i++) {
			m_ScrMap[m_Ligne][m_Colon+i].Car = 32;
			m_ScrMap[m_Ligne][m_Colon+i].Att = Attrb;
		}
		dc.copyArea(m_Colon*m_ChrWidth,m_ChrHeight*m_Ligne,m_ChrWidth*m_WndWidth,m_ChrHeight*m_Ligne+m_ChrHeight,Code*m_ChrWidth,0);
		dc.fillRect(m_Colon*m_ChrWidth, m_ChrHeight*m_Ligne, m_ChrWidth*(Code-1-(bDouble ? 1 : 0)), m_ChrHeight);
	}

	void VT100DeleteChar(CDC dc, short Code)
	{
		if(Code==0) Code++;
		char Attrb = m_ScrMap[m_Ligne][m_Colon].Att;
		boolean bDouble = ((Attrb & 0x0080) != 0);
		if(bDouble) Code *= 2;
		if(Code > (m_WndWidth - m_Colon)) Code = (short)(m_WndWidth - m_Colon); 
		int i;
		for(i = m_Colon+Code; i < m_WndWidth; i++) {
			m_ScrMap[m_Ligne][i-Code].Car = m_ScrMap[m_Ligne][i].Car;
			m_ScrMap[m_Ligne][i-Code].Att = m_ScrMap[m_Ligne][i].Att;
		}
		for(i=0; i < Code; i++) {
			m_ScrMap[m_Ligne][m_WndWidth+i-Code].Car = 32;
			m_ScrMap[m_Ligne][m_WndWidth+i-Code].Att = Attrb;
		}
		dc.copyArea((m_Colon+Code)*m_ChrWidth,m_ChrHeight*m_Ligne,m_ChrWidth*m_WndWidth,m_ChrHeight*m_Ligne+m_ChrHeight,-Code*m_ChrWidth,0);
		dc.fillRect((m_WndWidth-Code)*m_ChrWidth,m_ChrHeight*m_Ligne, m_ChrWidth*(Code-1-(bDouble ? 1 : 0)), m_ChrHeight);
	}

	void VT100InsertLine(CDC dc, short NbLine)
	{
		if(NbLine == 0) NbLine++;
		if(NbLine > (m_WndHeight - m_Ligne)) NbLine = (short)(m_WndHeight - m_Ligne);
		short SvTopMarg = m_TopMarg;
		m_TopMarg = m_Ligne;
		RollDown(dc, NbLine);
		m_TopMarg = SvTopMarg;
	}

	void VT100DeleteLine(CDC dc, short NbLine)
	{
		if(NbLine == 0) NbLine++;
		if(NbLine > (m_WndHeight - m_Ligne)) NbLine = (short)(m_WndHeight - m_Ligne);
		short SvTopMarg = m_TopMarg;
		m_TopMarg = m_Ligne;
		NbLine = RollUp(dc, NbLine);
		m_TopMarg = SvTopMarg;
	}


	void VT220DevStat()
	{
		byte [] buf = new byte[10];
		int len = 0;
		byte pn;
		if(m_prefix[0] == '?') {
			switch(m_value[0]) {
				case 15:
					buf[len++] = (byte)0x9B;
					buf[len++] = '?';
					buf[len++] = '1';
					buf[len++] = '3';
					buf[len++] = 'n';
					VTReport(buf,len);
					break;

				case 25:
					buf[len++] = (byte)0x9B;
					buf[len++] = '?';
					buf[len++] = '2';
					buf[len++] = '1';
					buf[len++] = 'n';
					VTReport(buf,len);
					break;

				case 26:
					pn = m_TabKbdDialect[m_iCountry];
					buf[len++] = (byte)0x9B;
					buf[len++] = '?';
					buf[len++] = '2';
					buf[len++] = '7';
					buf[len++] = ';';
					if(pn > 9)
						buf[len++] = (byte)('0' + pn/10);
					buf[len++] = (byte)('0' + pn%10);
					buf[len++] = 'n';
					VTReport(buf,len);
					break;

				default:
					break;
			}
		}
	}

	void VTReqTermParm(short code)
	{
		byte [] buf = new byte[16];
		int len = 0;
		if((code == 0) || (code == 1)) {
			buf[len++] = (byte)0x9B;
			buf[len++] = '3';
			buf[len++] = ';';
			buf[len++] = '1';
			buf[len++] = ';';
			buf[len++] = '1';
			buf[len++] = ';';
			buf[len++] = '1';
			buf[len++] = '1';
			buf[len++] = '2';
			buf[len++] = ';';
			buf[len++] = '1';
			buf[len++] = ';';
			buf[len++] = '0';
			buf[len++] = 'x';
			VTReport(buf,len);
		}
	}

	void VTDevStatus()
	{
		byte [] buf = new byte[10];
		int len = 0;
		if(m_prefix[0] == ' ') {
			switch(m_value[0]) {
				case 5:
					buf[len++] = (byte)0x9B;
					buf[len++] = '0';
					buf[len++] = 'n';
					VTReport(buf,len);
					break;

				case 6:
					int ph,pv;
					pv = m_Ligne+1-(m_fOrgMode ? m_TopMarg : 0);
					buf[len++] = (byte)0x9B;
					if(pv>9) buf[len++] = (byte)('0' + pv/10);
					buf[len++] = (byte)('0' + pv%10);
					buf[len++] = ';';
					if(m_WndWidth>(m_Colon+1)) {
						ph=m_Colon+1;
					} else {
						ph=m_WndWidth;
					}
					if(ph>9)  buf[len++] = (byte)('0' + ph/10);
					buf[len++] = (byte)('0' + ph%10);
					buf[len++] = 'R';
					VTReport(buf,len);
					break;

				default:
					break;
			}
		} else {
			VT220DevStat();
		}
	}

	void VTxxID()
	{
		byte [] buf = new byte[16];
		int len = 0;
		switch(m_EmulId) {
			case 1:
				buf[len++] = (byte)0x9B;
				buf[len++] = '?';
				buf[len++] = '6';
				buf[len++] = 'c';
				VTReport(buf,len);
				break;

			case 2:
				if(m_ParmBuff[0] == '>') {
					buf[len++] = (byte)0x9B;
					buf[len++] = '>';
					buf[len++] = '1';
					buf[len++] = ';';
					buf[len++] = '1';
					buf[len++] = '0';
					buf[len++] = ';';
					buf[len++] = '0';
					buf[len++] = 'c';
					VTReport(buf,len);
					break;
				} else {
					buf[len++] = (byte)0x9B;
				}
				buf[len++] = '?';
				buf[len++] = '6';
				buf[len++] = '2';
				buf[len++] = ';';
				buf[len++] = '1';
				buf[len++] = ';';
				buf[len++] = '6';
				buf[len++] = ';';
				buf[len++] = '8';
				buf[len++] = ';';
				buf[len++] = '9';
				buf[len++] = 'c';
				VTReport(buf,len);
				break;

			default:
				break;
		}
	}


	boolean VTUDKNo(byte c)
	{
		int k,res;
		if(c == '/') {
			m_State = 14;
			m_ParmBuff[m_CharNo] = 0;
			m_fSecondDigit = false;
			res = 0;
			for(k = 0; k < m_CharNo; k++) res = (res * 10) + (m_ParmBuff[k] - '0');
			m_UdkKeyNo = res;
			if(m_UdkPc == 1) ClearUdkKey(m_UdkKeyNo);
			return true;
		}
		if(m_CharNo<16)	m_ParmBuff[m_CharNo++] = c;
		return true;
	}

	void VTUDKKey(byte c)
	{
		int k;
		switch((char)c) {
			case ';':
				m_CharNo = 0;;
				m_prefix[0] = ' ';
				m_value[0] = 0;
				m_ParmNum = 0;
				m_State = 12;
				break;

			case 0x1B:
				m_State = 13;
				break;

			case (char)0x9C:
				m_State = 0;
				break;

			default:
				// Key definitions come as pairs of hex digits, high digit first
				if(isxdigit((char)c)) {
					k = GetHexDigitVal(c);
					if(m_fSecondDigit) {
						m_nKeyVal += k;
						m_fSecondDigit = false;
						AddCharInKey(m_UdkKeyNo,m_nKeyVal);
					} else {
						m_nKeyVal = (byte)(k << 4);
						m_fSecondDigit = true;
					}
				}
				break;
		}
	}

	byte GetHexDigitVal(byte c)
	{
		byte b;
		if(isdigit((char)c)) b = (byte)(c - '0');
		else if((c >= 'a') && (c <= 'f')) b = (byte)(c - 'a' + 10);
		else if((c >= 'A') && (c <= 'F')) b = (byte)(c - 'A' + 10);
		else b = 0;
		return b;
	}

	void ClearUdkKey(int kyn)
	{
		int NoKey = GetUdkKeyNo(kyn);
		if(NoKey != 0) (m_ConfKeys[NoKey]).ClearKeys();
	}

	void AddCharInKey(int UdkKey, int Val)
	{
		m_ConfKeys[GetUdkKeyNo(UdkKey)].AddKey((byte)Val);
	}

	// Maps a user-defined key number to its index in m_ConfKeys, 0 when unknown
	int GetUdkKeyNo(int kyn)
	{
		int NoKey;
		if(kyn > 34 || kyn < 17 || kyn == 22 || kyn == 27 || kyn == 30) NoKey = 0;
		else if(kyn >=17 && kyn <= 21) NoKey = 29 + (kyn - 17);
		else if(kyn >=23 && kyn <= 24) NoKey = 29 + (kyn - 18);
		else if(kyn >=25 && kyn <= 26) NoKey = 29 + (kyn - 12);
		else if(kyn >=28 && kyn <= 29) NoKey = 29 + (kyn - 13);
		else if(kyn >=31 && kyn <= 34) NoKey = 29 + (kyn - 14);
		else NoKey = 0;
		return NoKey;
	}
		
	boolean VTDCSExec(byte c)
	{
		switch((char)c) {
			case '|':
				m_UdkPc = m_value[0];
				m_UdkPl = m_value[1];
				if(m_UdkPc == 0) {
					for(int i = 17; i <= 34; i++) ClearUdkKey(i);
				}
				for(int i = 0; i < 16; i++) m_value[i] = 0;
				m_ParmNum = 0;
				m_CharNo = 0;
				m_State = 12;
				return false;
		}
		return true;
	}

	boolean GetDCSParm(byte c)
	{
		int k,res;
		if(isdigit((char)c)) {
			if(m_CharNo < 16)
				m_ParmBuff[m_CharNo++] = c;
			return false;
		}
		if(c == ' ') return false;
		m_ParmBuff[m_CharNo] = 0;
		res = 0;
		for(k = 0; k < m_CharNo; k++) res = (res * 10) + (m_ParmBuff[k] - '0');
		if(m_ParmNum < m_value.length)
			m_value[m_ParmNum++] = (short)res;
		m_CharNo = 0;
		if(c == ';') return true;
		if(VTDCSExec(c)) m_State = 0;
		return true;
	}


	void CursorUp(short nb)
	{ 	
		boolean fDouble = (m_ScrMap[m_Ligne][0].Att & 0x0080) != 0;
		if(m_Colon > m_WndWidth) m_Colon -= (fDouble ? 2 : 1);
		if(m_Ligne < m_TopMarg)
			m_Ligne -= nb;
		else {
			m_Ligne -= nb;
			if(m_Ligne < m_TopMarg) m_Ligne = m_TopMarg;
		}
		if (m_Ligne < m_HomeLine) m_Ligne = m_HomeLine;
	}
		
	void CursorDown(short nb)
	{
	    boolean fDouble = (m_ScrMap[m_Ligne][0].Att & 0x0080) != 0;
	    if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		if(m_Ligne > m_BotMarg) {
			m_Ligne += nb;
			if(m_Ligne > m_WndHeight - 1) m_Ligne = (short)(m_WndHeight - 1);
		} else {
			m_Ligne += nb;
			if(m_Ligne > m_BotMarg) m_Ligne = m_BotMarg;
		}
	}
		
	void CursorLeft(short nb)
	{
		boolean fDouble = (m_ScrMap[m_Ligne][0].Att & 0x0080) != 0;
		if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		m_Colon -= (nb + (fDouble ? nb : 0));
		if(m_Colon < 0) m_Colon = 0;
	}

	void CursorRight(short nb)
	{
	    boolean fDouble = (m_ScrMap[m_Ligne][0].Att & 0x0080) != 0;
	    if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		m_Colon += (nb + (fDouble ? nb : 0));
		if(m_Colon > m_WndWidth -1 - (fDouble ? 1 : 0)) m_Colon = (short)(m_WndWidth - 1 - (fDouble ? 1 : 0));
	}


	void ClearLines(CDC dc, short code)
	{
		short SaveLine = m_Ligne;
		short i;
		for(i = 0; i < code; i++) {
			ClearLine(dc,(short)2);
			if(++m_Ligne >= m_WndHeight) break;
		}
		m_Ligne = SaveLine;
	}

	void ClearLine(CDC dc, short code)
	{
		switch(code) {
			case 0:
				EraseEofLine(dc);
				break;
			case 1:
				EraseToCurs(dc);
				break;
			case 2:
				EraseToCurs(dc);
				EraseEofLine(dc);
				break;
		}
	}

	void EraseBkGnd(CDC dc)
	{
		if(m_bGrayScale) {
			dc.SetBkColor(m_RgbBlack[m_RefPap]);
		} else {
			dc.SetBkColor(m_RgbColors[m_RefPap]);
		}
	}
	
	void EraseAllScr(CDC dc)
	{
	    int i,j;
		m_fWasDouble = false;
		m_RefPap = m_Paper;
		m_CurAttb = (char)((m_RefPap << 3) | m_Ink);
		if(m_prefix[0] != '?') {
			EraseBkGnd(dc);
			for(i = 0; i < m_WndHeight; i++) { 
				for(j = 0; j < m_WndWidth; j++) {
					m_ScrMap[i][j].Car = 32;
					m_ScrMap[i][j].Att = m_CurAttb;
				}
			}
		} else {
			for(i = 0; i < m_WndHeight; i++) { 
				for(j = 0; j < m_WndWidth; j++) {
					if((m_ScrMap[i][j].Att & 0x4000) == 0) {
						m_ScrMap[i][j].Car = 32;
						m_ScrMap[i][j].Att = m_CurAttb;
					}
				}
			}
		}
		m_fCaret = m_fTECM;
		GetColors(dc,m_Ink,m_Paper,m_CurAttb);
		dc.fillRect(0,0,m_ScreenWidth,m_ScreenHeight);
		m_Colon = 0;
		m_Ligne = m_HomeLine;
		m_SaveColon = 0;
		m_SaveLine = m_HomeLine;
	}
			
	void EraseEofLine(CDC dc)
	{
	    int j;
		for(j = m_Colon; j < m_WndWidth; j++){
			if((m_prefix[0] == ' ') || ((m_ScrMap[m_Ligne][j].Att & 0x4000) == 0)) {
				m_ScrMap[m_Ligne][j].Car = 32;
				m_ScrMap[m_Ligne][j].Att = (char)(m_CurPap << 3 | m_CurInk);
			}
		}
		if(m_prefix[0] != '?') {
			EraseBkGnd(dc);
			dc.fillRect(m_ChrWidth*m_Colon, m_ChrHeight*m_Ligne, m_ChrWidth*(m_WndWidth-m_Colon),m_ChrHeight);
		}
	}
			
	void EraseTopScr(CDC dc)
	{
		if(m_Ligne <= 0) return;
		int j,i;
		for(i = 0; i < m_Ligne; i++) {
			for(j = 0; j < m_WndWidth; j++) {
				if((m_prefix[0] != '?') || ((m_ScrMap[i][j].Att & 0x4000) == 0)) {
					m_ScrMap[i][j].Car = 32;
					m_ScrMap[i][j].Att = (char)(m_CurPap << 3 | m_CurInk);
				}
			}
		}
		if(m_prefix[0] != '?') {
			EraseBkGnd(dc);
			dc.fillRect(0,0,m_ChrWidth*m_WndWidth,m_ChrHeight*m_Ligne);
		}
	}
			
	void EraseEofScr(CDC dc)
	{
		int j,i;
		for(i = m_Ligne + 1; i < m_WndHeight; i++) {
			for(j = 0; j < m_WndWidth; j++) {
				if((m_prefix[0] != '?') || ((m_ScrMap[i][j].Att & 0x4000) == 0)) {
					m_ScrMap[i][j].Car = 32;
					m_ScrMap[i][j].Att = (char)(m_CurPap << 3 | m_CurInk);
				}
			}
		}
		if(m_prefix[0] != '?') {
			EraseBkGnd(dc);
			dc.fillRect(0, m_ChrHeight*(m_Ligne+1), m_ChrWidth*m_WndWidth, m_ChrHeight*(m_WndHeight-(m_Ligne+1)));
		}
	}

}
