package com.welvedor.dku;
import com.welvedor.twinj.CDC;
import com.welvedor.twinj.Caret;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinFontVT;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TerminalDKU extends GTerminal implements MouseListener {

	public Component m_Parent = null;

	public Plot[][] m_ScrMap = null;
	private Caret m_Caret = null;
	private boolean m_bExistCaret;
	private boolean m_bCaretHidden;

	public short m_ChrHeight;
	public short m_ChrWidth;
	public short m_WndHeight;
	public short m_WndWidth;
	public int m_ScreenWidth;
	public int m_ScreenHeight;

	public short m_Ligne; /* Line number */
	public short m_Colon; /* Column */

	private short m_TempLine;/* Used for VT52 */

	private short m_TempCol;/* Used for VT52 */

	private char m_CurAttb;

	private char m_Ink;
	private char m_Paper;
	private char m_CurInk;
	private char m_CurPap;
	private char m_RefPap;
	private char m_X64Attb;
	private char m_TabSize;

	private boolean m_fWrap;

	private boolean m_fVT52;
	private boolean m_fWasDouble; /* If beginning of Line was double */
	public boolean m_fCaret;
	private char m_LastChar;

	private char m_State; /* State of the emulation VT100 parser */

	private short m_HomeLine;

	private short[] m_value; /* Parm array */

	private byte[] m_prefix; /* Prefix for Parm */

	private int m_ParmNum; /* Number of Parms */
	private int m_CharNo;

	private byte[] m_ParmBuff; /* Parm Buffer */

	private char[] m_TabStop;

	private boolean m_fTECM; /* Cursor mode */

	private short m_TopMarg;
	private short m_BotMarg; /* Top and Bottom Margin */

	private boolean m_fInsertOn; /* If insert mode */

	private boolean m_fLNM;

	private char m_EmulId; /* Emulation Id ('\2'==VT220) */

	public char[] m_szToDraw;
	public int m_ToDraw;

	public TWinFontVT m_Font;

	private FileOutputStream m_fo;
	private boolean m_FlowToPrinter = false;
	private boolean m_FlowToStatus = false;
	private int m_XparentState = 0;
	private ByteArrayOutputStream m_PrtBuf;
	private ByteArrayOutputStream m_HoldData;

	// file transfer mode: 0 and 1 are handed to m_ft, 2 means no transfer in progress
	private int m_FileXferMode = 2;

	public FileTransfer m_ft;


	public void DefaultEmulateBuf(CDC dc, byte c, short Ligne, short Colon, short Count) {

		if ((m_X64Attb & 2) != 0)
			c |= 0x80;

		m_LastChar = (char) c;
		if ((m_EmulId == '\2') && (((char) c) > '\uff80') && (((char) c) < '\uffa1')) {
			VT220Cntrl(dc, (char) c, Ligne, Colon, Count);
			return;
		}

		if (m_fInsertOn) {
			VT100InsertChar(dc, (short) m_ToDraw);

		}

		m_ScrMap[m_Ligne][m_Colon].Car = LocalToISO(Translate(c));
		m_ScrMap[m_Ligne][m_Colon].Att &= 0x4c0;
		m_ScrMap[m_Ligne][m_Colon].Att |= (m_CurAttb & ~0xc0);

		Count++;

		m_szToDraw[m_ToDraw++] = (char) m_ScrMap[m_Ligne][m_Colon].Car;

		boolean bDouble;

		bDouble = false;
		if ((m_ScrMap[m_Ligne][m_Colon].Att & 0x80) != 0)
			bDouble = true;

		if (bDouble) {
			m_ScrMap[m_Ligne][m_Colon + 1].Car = ' ';
			m_ScrMap[m_Ligne][m_Colon + 1].Att &= 0x33f;
		}

		m_Colon += bDouble ? 2 : 1;

		if (m_Colon >= m_WndWidth) {
			FlushDisplay(dc, Colon, Ligne);

			if (m_fWrap) {
				Cr();
				LineFeed(dc);
			} else
				m_Colon = (short) (m_WndWidth - (bDouble ? 2 : 1));

			Colon = m_Colon;
			Ligne = m_Ligne;
		}

	}

	public int EmulateBuf(byte[] lpBuf, int wLen) {

		int i; // Buffer offset
		byte c; // current char
		CDC pDC;
		short Colon;
		short Ligne;
		short Count;

		if (m_bExistCaret && !m_bCaretHidden) {
			m_Caret.hide();
			m_bCaretHidden = true;
		}

		pDC = new CDC(getGraphics(), m_Font, (short) (m_ScreenWidth / m_WndWidth), (short) (m_ScreenHeight / m_WndHeight),
				((Javelin) m_Parent).m_Term);

		m_ChrWidth = pDC.m_ChrWidth;
		m_ChrHeight = pDC.m_ChrHeight;

		GetColors(pDC, m_Ink, m_Paper, m_CurAttb);

		pDC.SetBkMode(true);
		Colon = m_Colon;
		Ligne = m_Ligne;

		Count = 0;

		for (i = 0; i < wLen; i++) {
			int j = i;
			c = lpBuf[i];

			if (m_FlowToStatus) {
				if (c != 0x1b) {
					((Javelin) m_Parent).m_Status.AddStatusMsgChar(c);
				} else {
					m_FlowToStatus = false;
					WriteStatusLine(pDC);
				}
			} else {
				switch (m_FileXferMode) {
				case 0:
					if (m_ft.receiveByte(c, 0)) {
						m_FileXferMode = 2;
					}
					break;
				case 1:
					if (m_ft.receiveByte(c, 1)) {
						m_FileXferMode = 2;
					}
					break;
				case 2:
					break;
				default:
					((Javelin) m_Parent).Trace("Unknown fileXfer mode");
					break;

				}
				if (m_FlowToPrinter) {
					// Transparent printing: data goes to the printer buffer until CSI ? 1 9 i (or ESC [ ? 1 9 i)
					switch (m_XparentState) {
					case 0:
						if (m_HoldData.size() != 0) {
							try {
								m_PrtBuf.write(m_HoldData.toByteArray());
								m_HoldData.reset();
							} catch (IOException e) {
								// not thrown by ByteArrayOutputStream
							}
						}
						if ((int) (c & 0xff) == 0x9b) {
							m_XparentState = 5;
							m_HoldData.write(c);
						} else if ((int) (c & 0xff) == 0x1b) {
							m_XparentState = 1;
							m_HoldData.write(c);
						} else if ((int) (c & 0xff) == 0x12) {
							m_XparentState = 6;
							m_PrtBuf.write('\r');
						} else
							m_PrtBuf.write(c);
						break;
					case 1:
						m_HoldData.write(c);
						if (c == '[') {
							m_XparentState = 5;
						} else {
							m_XparentState = 0;
						}
						break;
					case 5:
						m_HoldData.write(c);
						if (c == '?') {
							m_XparentState = 2;
						} else {
							m_XparentState = 0;
						}
						break;
					case 2:
						m_HoldData.write(c);
						if (c == '1') {
							m_XparentState = 3;
						} else {
							m_XparentState = 0;
						}
						break;
					case 3:
						m_HoldData.write(c);
						if (c == '9') {
							m_XparentState = 4;
						} else {
							m_XparentState = 0;
						}
						break;
					case 4:
						m_HoldData.write(c);
						if (c == 'i') {
							m_FlowToPrinter = false;
							try {
								m_fo.write(m_PrtBuf.toByteArray(), 0, m_PrtBuf.size());
								((Javelin) m_Parent).Trace("Print : wrote " + m_PrtBuf.size() + " bytes to printer");
								m_PrtBuf.reset();
								m_HoldData.reset();
							} catch (IOException e) {
								((Javelin) m_Parent).Trace(e);
							}
						}
						m_XparentState = 0;
						break;
					case 6:
						if ((int) (c & 0xff) == 0x12) {
							m_PrtBuf.write('\n');
						} else
							m_PrtBuf.write(c);
						m_XparentState = 0;
						break;
					}
				} else {
					switch (m_State) {
					case '\1': // after ESC
						if (m_ParmNum < m_prefix.length)
							m_prefix[m_ParmNum] = ' ';
						FlushDisplay(pDC, Colon, Ligne);
						if (m_fVT52)
							VT52Escape(pDC, c);
						else
							AnsiEscape(pDC, c);

						Colon = m_Colon;
						Ligne = m_Ligne;
						break;
					case '\2': // reading ANSI parameters
		
						if (c == 27) {
							m_State = '\1';
							break;
					}
		
						if ((c == '?') || (c == '=') || (c == '<') || (c == '>')) {
							if (m_ParmNum < m_prefix.length)
								m_prefix[m_ParmNum] = c;
							break;
						}
		
						if (!(isdigit((char) c))) {
							if (c == ' ')
								break;
							{
								int res = 0;
								int k;
								for (k = 0; k < (int) m_CharNo; k++)
									res = res * 10 + ((int) (m_ParmBuff[k] - 0x30));
								if (m_ParmNum < m_value.length)
									m_value[m_ParmNum++] = ((short) res);
							}
		
							m_CharNo = 0;
							if (c == ';')
								break;
		
							if (AnsiExec(pDC, c)) {
								m_State = '\0';
								Colon = m_Colon;
								Ligne = m_Ligne;
							}
							break;
						}
		
						if (m_CharNo < 16)
							m_ParmBuff[m_CharNo++] = c;
						break;
		
					case '\3':
						VTDieze(c);
						break;
		
					case '\4':
						VTG0((char) c);
						break;
		
					case '\5':
						VTG1((char) c);
						break;
		
					case '\6':
						VTG2((char) c);
						break;
		
					case '\7':
						VTG3((char) c);
						break;
		
					case '\b':
						VTSxC1T(c);
						break;
		
					case '\t':
						VT52CursorLine(c);
						break;
		
					case '\n':
						VT52CursorCol(c);
						break;
		
					case '\u000b':
						GetDCSParm(c);
						break;
		
					case '\f':
						VTUDKNo(c);
						break;
		
					case '\u000e':
						VTUDKKey(c);
						break;
		
					default:
						switch (c) {
						case 0x7:
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
							getToolkit().beep();
							break;
		
						case 0:
							break;
		
						case 0x8:
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
		
							FlushDisplay(pDC, Colon, Ligne);
							BackSpace();
							break;
		
						case 0x9:
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
		
							FlushDisplay(pDC, Colon, Ligne);
							Tab();
							Colon = m_Colon;
							Ligne = m_Ligne;
							break;
		
						case 0xA:
						case 0xB:
						case 0xC:
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
		
							FlushDisplay(pDC, Colon, Ligne);
							LineFeed(pDC);
							Colon = m_Colon;
							Ligne = m_Ligne;
							break;
		
						case 0xD:
							if (m_fVT52) {
								if ((m_X64Attb & 1) != 0)
									DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								else {
									FlushDisplay(pDC, Colon, Ligne);
									Cr();
									Colon = m_Colon;
									Ligne = m_Ligne;
								}
								break;
							} else if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
		
							FlushDisplay(pDC, Colon, Ligne);
							Cr();
							Colon = m_Colon;
							Ligne = m_Ligne;
							break;
		
						case 0xE:
							VTSo();
							break;
		
						case 0xF:
							VTSi();
							break;
		
						case 0x1b:
							m_State = '\1';
							break;
		
						default:
							DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
							break;
						}
					}
				}
			}

		}

		FlushDisplay(pDC, Colon, Ligne);

		if (m_bExistCaret) {
			m_Caret.setPos(m_Colon * m_ChrWidth, m_Ligne * m_ChrHeight);

			WriteStatusLine(pDC);

			if (m_fCaret) {
				m_Caret.show();
				m_bCaretHidden = false;
			}
		}

		pDC.dispose();

		return i;
	}

	public int lstrlen(char[] Str) {

		int i;

		if (Str.length == 0)
			return 0;

		for (i = 0; Str[i] != '\0'; i++);

		return i;
	}

	public int lstrlen(byte[] Str) {

		int i;

		if (Str.length == 0)
			return 0;

		for (i = 0; Str[i] != 0; i++);

		return i;
	}

	void VerifyWidth(boolean fTouchColon) {

		if (!m_fWasDouble) {
			if ((m_ScrMap[m_Ligne][0].Att & 0x80) != 0) {
				m_Colon *= 2;

				if (m_Colon > (short) (m_WndWidth - 1))
					m_Colon = (short) (m_WndWidth - 2);
				m_fWasDouble = true;
			} else
				m_fWasDouble = false;

		} else {
			if ((m_ScrMap[m_Ligne][0].Att & 0x80) == 0) {
				if (fTouchColon)
					m_Colon /= 2;
				m_fWasDouble = false;
			} else {
				m_fWasDouble = true;

				if (!fTouchColon) {
					m_Colon *= 2;
					if (m_Colon > (short) (m_WndWidth - 1))
						m_Colon = (short) (m_WndWidth - 2);

				}
			}
		}
	}

	void RollDown(CDC dc, short NbLine) {

		int i, j;
		short top;

		if (NbLine <= 0)
			return;

		top = m_TopMarg;
		if (m_TopMarg < m_HomeLine)
			top += m_HomeLine;

		for (i = 0; i < m_BotMarg + 1 - NbLine - top; i++)
			for (j = 0; j < m_WndWidth; j++) {
				m_ScrMap[m_BotMarg - i][j].Car = m_ScrMap[m_BotMarg - i - NbLine][j].Car;
				m_ScrMap[m_BotMarg - i][j].Att = m_ScrMap[m_BotMarg - i - NbLine][j].Att;
			}
		for (i = 0; i < NbLine; i++)
			for (j = 0; j < m_WndWidth; j++) {
				m_ScrMap[top + i][j].Car = 0x20;
				m_ScrMap[top + i][j].Att = (char) ((m_RefPap << 3) | m_Ink);
			}

		dc.copyArea(0, m_ChrHeight * top, m_ScreenWidth, m_ChrHeight * (m_BotMarg + 1 - NbLine - top), 0,
				m_ChrHeight * NbLine);
		dc.fillRect(0, m_ChrHeight * top, m_ScreenWidth, m_ChrHeight * NbLine);

		VerifyWidth(true);
		m_fCaret = m_fTECM;
	}

	short RollUp(CDC dc, short NbLine) {

		int i, j;
		short top;

		top = m_TopMarg;
		if (m_TopMarg < m_HomeLine)
			top += m_HomeLine;

		if (NbLine > (short) (m_BotMarg - top + 1))
			NbLine = (short) (m_BotMarg - top + 1);

		if (NbLine <= 0)
			return 0;

		for (i = 0; i < m_BotMarg - top - NbLine + 1; i++)
			for (j = 0; j < m_WndWidth; j++) {
				m_ScrMap[top + i][j].Car = m_ScrMap[top + NbLine + i][j].Car;
				m_ScrMap[top + i][j].Att = m_ScrMap[top + NbLine + i][j].Att;
			}

		for (i = m_BotMarg - NbLine + 1; i < m_BotMarg + 1; i++)
			for (j = 0; j < m_WndWidth; j++) {
				m_ScrMap[i][j].Car = ' ';
				m_ScrMap[i][j].Att = (char) ((m_RefPap << 3) | m_Ink);
			}

		dc.copyArea(0, m_ChrHeight * (top + NbLine), m_ScreenWidth, m_ChrHeight * (m_BotMarg - top - NbLine + 1),
				0, -m_ChrHeight * NbLine);
		dc.fillRect(0, m_ChrHeight * (m_BotMarg + 1 - NbLine), m_ScreenWidth, m_ChrHeight * NbLine);

		VerifyWidth(true);
		m_fCaret = m_fTECM;

		return NbLine;
	}

	void RevLineFeed(CDC dc) {

		short SvTopMarg, SvBotMarg;

		if (m_Ligne < m_TopMarg) {
			if (m_Ligne > m_HomeLine)
				m_Ligne--;
			else {
				SvTopMarg = m_TopMarg;
				SvBotMarg = m_BotMarg;
				m_TopMarg = 0;
				m_BotMarg = (short) (m_WndHeight - 1);

				RollDown(dc, (short) 1);

				m_TopMarg = SvTopMarg;
				m_BotMarg = SvBotMarg;
			}
		} else if ((m_Ligne == 0) || (m_Ligne <= m_TopMarg) || (m_Ligne <= m_HomeLine))
			RollDown(dc, (short) 1);
		else
			m_Ligne--;

		VerifyWidth(true);
	}

	void LineFeed(CDC dc) {

		short SvTopMarg, SvBotMarg;

		if (m_fLNM)
			m_Colon = 0;

		if (m_Ligne > m_BotMarg) {
			if (m_Ligne < m_WndHeight - 1)
				m_Ligne++;
			else {
				SvTopMarg = m_TopMarg;
				SvBotMarg = m_BotMarg;
				m_TopMarg = 0;
				m_BotMarg = (short) (m_WndHeight - 1);

				RollUp(dc, (short) 1);

				m_TopMarg = SvTopMarg;
				m_BotMarg = SvBotMarg;
			}
		} else if (m_Ligne < m_BotMarg)
			m_Ligne++;

		else
			RollUp(dc, (short) 1);

		VerifyWidth(true);
	}

	void MakeDoubleWidth(int Li) {

		int i;

		if ((m_ScrMap[Li][0].Att & 0x80) != 0)
			return;

		for (i = m_WndWidth / 2 - 1; i >= 0; i--) {
			m_ScrMap[Li][2 * i].Car = m_ScrMap[Li][i].Car;
			m_ScrMap[Li][2 * i + 1].Car = m_ScrMap[Li][i].Car;
		}

	}

	void MakeSimpleWidth(int Li) {

		int i;

		if ((m_ScrMap[Li][0].Att & 0x80) == 0)
			return;

		for (i = 0; i < m_WndWidth; i += 2)
			m_ScrMap[Li][i / 2].Car = m_ScrMap[Li][i].Car;

		for (i = m_WndWidth / 2; i < m_WndWidth; i++) {
			m_ScrMap[Li][i].Car = ' ';
			m_ScrMap[Li][i].Att = (char) ((m_CurPap << 3) | m_CurInk);
		}

	}

	void Cr() {
		m_Colon = 0;
	}

	void BackSpace() {

		boolean fDouble;

		fDouble = (m_ScrMap[m_Ligne][0].Att & 0x80) != 0;
		if (m_Colon > (short) (m_WndWidth - 1))
			m_Colon = (short) (m_WndWidth - 1 - (fDouble ? 1 : 0));
		else if (m_Colon > 0)
			m_Colon -= (short) (1 + (fDouble ? 1 : 0));
	}

	void Tab() {

		boolean fDouble;

		fDouble = (m_ScrMap[m_Ligne][0].Att & 0x80) != 0;
		if (!m_fVT52) {
			int i, j;

			i = (m_Colon >> (fDouble ? 1 : 0)) + 1;

			j = i;
			for (; i < m_WndWidth; i++) {
				if (m_TabStop[i] == 'T') {
					j = i;
					break;
				}
			}

			if (fDouble)
				m_Colon = (short) (i * 2);
			else
				m_Colon = (short) i;
		} else {
			if (m_TabSize != 0)
				m_Colon = (short) ((m_Colon / m_TabSize + 1) * m_TabSize);
		}

		if (m_Colon >= (short) (m_WndWidth - 1 - (fDouble ? 1 : 0)))
			m_Colon = (short) (m_WndWidth - 1 - (fDouble ? 1 : 0));
	}

	void AnsiCls(CDC dc, short code) {

		switch (code) {

		case 0:
			EraseEofLine(dc);
			EraseEofScr(dc);
			break;

		case 1:
			EraseTopScr(dc);
			EraseToCurs(dc);
			break;

		case 2:
			EraseAllScr(dc);
			break;
		}
	}

	void VTDieze(byte c) {
		switch ((char) c) {
		case '3':
			// Double width, double height - top half
			MakeDoubleWidth(m_Ligne);
			int i;
			for (i = 0; i < m_WndWidth; i++) {
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				m_ScrMap[m_Ligne][i].Att |= 0x480;
			}
			break;

		case '4':
			// Double width, double height - bottom half
			MakeDoubleWidth(m_Ligne);
			for (i = 0; i < m_WndWidth; i++) {
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				m_ScrMap[m_Ligne][i].Att |= 0xc0;
			}
			break;

		case '5':
			// Simple width, single
			MakeSimpleWidth(m_Ligne);
			for (i = 0; i < m_WndWidth; i++) {
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				m_ScrMap[m_Ligne][i].Att &= ~0xc0;
			}
			break;

		case '6':
			// Double width, single
			MakeDoubleWidth(m_Ligne);
			for (i = 0; i < m_WndWidth; i++) {
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				m_ScrMap[m_Ligne][i].Att |= 0x80;
			}
			break;

		case '8':
			// Screen Alignement test
			int j;
			for (i = 0; i < m_WndHeight; i++)
				for (j = 0; j < m_WndWidth; j++) {
					m_ScrMap[i][j].Car = 'E';
				}

			repaint();

			m_State = '\0';
			VerifyWidth(true);
			return;
		}


		if ((m_Ligne >= 0) || (m_Ligne < m_WndHeight - 1))
			repaint(0, m_Ligne * m_ChrHeight, m_ChrWidth * m_WndWidth, m_ChrHeight);

		m_State = '\0';
		VerifyWidth(true);
	}

	void VT52CursorCol(byte c) {

		m_TempCol = (short) (c - 0x1f);

		if ((m_TempCol >= 0) && (m_TempCol <= (short) (m_WndWidth - 1)))
			;
		else
			m_TempCol = m_Colon;

		m_Ligne = m_TempLine;
		m_Colon = m_TempCol;

		m_State = '\0';
	}

}
