package com.welvedor.dku;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.welvedor.twinj.CDC;
import com.welvedor.twinj.GTWinFont;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.NSelectObj;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinComm;
import com.welvedor.twinj.TWinFontVT;
import com.welvedor.util.BrowserDetect;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class TerminalDKU extends GTerminal implements MouseListener

	{
	// Identifiant de l'emulation
	private char m_EmulId;
	boolean m_bReadFromFile = false;

	public int NOIR = 0xff000000;
	public int ROUGE = 0xffff0000;
	public int VERT = 0xff00ff00;
	public int JAUNE = 0xffffff00;
	public int BLEU = 0xff0000ff;
	public int VIOLET = 0xffff00ff;
	public int CIEL = 0xff00ffff;
	public int BLANC = 0xffffffff;

	public Component m_Parent = null;
	public Plot [][] m_ScrMap = null;
	// Pour les elements
	public Vector m_WaitAtList = null;
	// signale le lancement du thread pour curseur
	public boolean m_bGotCursorOn;
	// Focus sur le Terminal
	public boolean HasFocus = false;

	// Dimensions zone => Utile pour Plot()

	public short m_ChrHeight;
	public short m_ChrWidth;
	public short m_WndHeight;
	public short m_WndWidth;

	public int m_ScreenWidth;
	public int m_ScreenHeight;

	// Strategie d'Affichage
	public int m_DisplayStrategy = 0;

	// Zoom d'Affichage
	public int m_DisplayZoom = 96;

	// Position de la Barre flashante
	public short m_Ligne;
	public short m_Colon;

	// Les Etats
	public boolean m_fCaret;
	public boolean m_fLine;
	public boolean m_fCarrier;
	public boolean m_fCommOpCl;

	private char[] m_GnSet;
	private char m_GLShift;
	private char m_GRShift;
	private char m_nSS3;
	private char m_nSS2;
	private boolean m_fNRCM;

	public    TWinFontVT          m_Font;

	public boolean bInitDone = false;

	// print
	private FileOutputStream
						m_fo;
			// Impression demarree ?
			private boolean      m_PrintStarted = false;
			private boolean      m_FlowToPrinter = false;

			private ByteArrayOutputStream
						m_PrtBuf;
			private ByteArrayOutputStream
						m_HoldData;

			// Les Objets
			public NSelectObj m_SelectObj;
			public FileTransfer m_ft;

	/*******************************************************************************************/
	/* GESTION DES CODE IS08859-X							   */
	/*******************************************************************************************/

			byte Translate(byte c)
				{
				if (c >= 0)
					{
					char Set = m_GnSet[m_GLShift];
					switch (Set)
						{
						case 'B':
						case 'R':
							if (m_EmulId == '\u0003')
								{
								if(c == 0x7C)
									{
									c = (byte) 0x98;
									}
								else if(c == 0x18)
									{
									// Aiguillon Descendant
									c = (byte) 0x9F;
									}
								}
							break;

						case '0':
							if (c > 0x5E)
								c += 0x20;
							break;

						case '<':
							c += 0x80;
							break;
						}
					}
				else if (!m_fNRCM)
					{
					char Set = m_GnSet[m_GRShift];
					switch (Set)
						{
						case 'B':
							c -= 0x80;
						break;

						case '0':
							c -= 0x80;
							if (c > 0x5E)
								c += 0x20;
							break;
						}
					}

			if (m_EmulId == '\u0002')
				{
				// Rétablit le jeu Normal dans GShift
						if (m_nSS2 != 0xFF)
					{
					m_GLShift = m_nSS2;
					m_nSS2 = 0xFF;
					}
					if (m_nSS3 != 0xFF)
					{
					m_GLShift = m_nSS3;
					m_nSS3 = 0xFF;
					}
				}
			return c;
			}

	/*******************************************************************************************/
	/* BeginStatusLine																																					*/
	/*******************************************************************************************/
	void WriteStatusLine(CDC dc)
		{
		((Javelin)m_Parent).m_Status.WriteStatus(m_Ligne, m_Colon);
		}

	/*******************************************************************************************/
	/* Start Printer																																					*/
	/*******************************************************************************************/
	void StartPrinter()
		{
		//--------------------------------------------------------------------------
		// Demarre une impression vers le fichier RawPrinter et renvoie le status
		//--------------------------------------------------------------------------

		byte[] buf 		= new byte[6];
		if(BrowserDetect.isNetscape())
			{
			((Javelin)m_Parent).Trace("Start Printer: In the case of Netscape browser, try to open the target");
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
			((Javelin)m_Parent).Trace("open : Privileges enabled.");
			}
		else if(BrowserDetect.isIE())
			{
			((Javelin)m_Parent).Trace("Start Printer: In the case of on IE browser, try to open the target...");
		        PolicyEngine.assertPermission(PermissionID.FILEIO);
			((Javelin)m_Parent).Trace("open : Privileges enabled.");
			}
    		if ( null != ((Javelin)m_Parent).RawPrinter )
    	    	{
    	    	try
    	    		{
    	    		String PrnName = ((Javelin)m_Parent).RawPrinter;
    	    		((Javelin)m_Parent).Trace("Printer is :"+PrnName);
					if (PrnName.lastIndexOf(".000") != -1)
						{
						// Le Rawprinter se termine par .000 (file.ext.000)
						// On prend le premier fichier file.ext.N (N de 0 a 998) qui n'existe pas
						for (int i = 0; i < 999; i++)
							{
							PrnName = PrnName.substring(0, PrnName.lastIndexOf("."));
							PrnName = PrnName + "." + i;
							File PrnFile = new File(PrnName);
							if (!PrnFile.exists())
								{
								break;
								}
		    	    		((Javelin)m_Parent).Trace("File : "+PrnName+" Already exists");
							if (i == 999)
								{
								// Erreur d'impression
								buf[0] = (byte)0x9B;
								buf[1] = 0x3F;
								buf[2] = 0x31;
								buf[3] = 0x31;
								buf[4] = 0x6E;
								((Javelin)m_Parent).Write(buf,5);
		    	    		((Javelin)m_Parent).Trace("Error in starting Print job, 999 files created");
								return;
								}
							}
						}
				m_fo = new FileOutputStream(PrnName);
				m_PrtBuf = new ByteArrayOutputStream();
				m_HoldData = new ByteArrayOutputStream();
				m_PrintStarted = true;
				// OK Impression Demarree
				buf[0] = (byte)0x9B;
				buf[1] = 0x3F;
				buf[2] = 0x31;
				buf[3] = 0x30;
				buf[4] = 0x6E;
				((Javelin)m_Parent).Write(buf,5);
		    	   	((Javelin)m_Parent).Trace("Print job started OK");
    	    		} catch(IOException e)
					{
					// Erreur Impression Non Demarree
					buf[0] = (byte)0x9B;
					buf[1] = 0x3F;
					buf[2] = 0x31;
					buf[3] = 0x31;
					buf[4] = 0x6E;
					((Javelin)m_Parent).Write(buf,5);
		    	    ((Javelin)m_Parent).Trace("Error in starting Print job");
					return;
    	    		}
			return;
			}
		// Erreur d'impression : pas d'imprimante
		buf[0] = (byte)0x9B;
		buf[1] = 0x3F;
		buf[2] = 0x31;
		buf[3] = 0x31;
		buf[4] = 0x6E;
		((Javelin)m_Parent).Write(buf,5);
		return;
		}

	/*******************************************************************************************/
	/* StopPrinter - Arret impression												 			*/
	/*******************************************************************************************/
	void StopPrinter()
		{
		byte[] buf 		= new byte[6];

		if (m_PrintStarted)
			{
			m_PrintStarted = false;
			m_FlowToPrinter = false;
			try
				{
				m_fo.write(0x0C);
				m_fo.close();
				// OK Arret Impression OK
				buf[0] = (byte)0x9B;
				buf[1] = 0x3F;
				buf[2] = 0x31;
				buf[3] = 0x30;
				buf[4] = 0x6E;
				((Javelin)m_Parent).Write(buf,5);
		   	    ((Javelin)m_Parent).Trace("Print job stopped OK");
				}
			catch( IOException e )
				{
				// Erreur Arret Impression Erreur E/S
				buf[0] = (byte)0x9B;
				buf[1] = 0x3F;
				buf[2] = 0x31;
				buf[3] = 0x31;
				buf[4] = 0x6E;
				((Javelin)m_Parent).Write(buf,5);
		    	    ((Javelin)m_Parent).Trace("error in stopping the print job");
				}
			}
		}

  	/*******************************************************************************************/
	/* Gestion Menu Acceleration et Pulldown													 																*/
	/* DoAction                                                            					*/
	/*******************************************************************************************/
	public void DoAction(String Action)
		{
		 ((Javelin)m_Parent).Trace("Terminal DKU DoAction :"+Action);
		if(Action.equalsIgnoreCase("CLIPBOARD_COPY"))
			{
			m_SelectObj.actionPerformed(new ActionEvent(this, 0, "Copier"));
			return;
			}
		else if(Action.equalsIgnoreCase("CLIPBOARD_PASTE"))
			{
			m_SelectObj.actionPerformed(new ActionEvent(this, 0, "Coller"));
			return;
			}
		else if(Action.equalsIgnoreCase("SELECTALL"))

			{
			// Traite par la table des actions
			}
		else if(Action.equalsIgnoreCase("FILEXFER_SEND"))
			{
			if(m_ft != null)
				{
				FileTransferDlg fd = new FileTransferDlg(
				((Javelin)m_Parent).a ,new Frame(), true, m_ft);
				fd.showDialog();
				}
			return;
			}
		else if(Action.equalsIgnoreCase("FILEXFER_RECEIVE"))
			{
			if(m_ft != null)
				{
				FileTransferDlg fd= new FileTransferDlg(
				((Javelin)m_Parent).a ,new Frame(), false, m_ft);
				fd.showDialog();
				}
			return;
			}

		int i = 0;
		while(ActionArray[i] != null)
			{
			if(ActionArray[i].m_ActionName.equalsIgnoreCase(Action))
				{
				KeyEvent evt = new KeyEvent(this, 0,0 , 0, ActionArray[i].m_StdKeyCode,'\0');
				if(((Javelin)m_Parent).m_Learn != null)
					((Javelin)m_Parent).m_Learn.LearnKey(evt);
				FromKbVT100(evt,  ActionArray[i].m_StdKeyCtrl , ActionArray[i].m_StdKeyShft);
				return;
				}
			i++;
			}
		((Javelin)m_Parent).Trace("Action " + Action + " Not handled by This emulator");
		return ;
		}


 //          Gestion de la Configuration Clavier
    public void handleKeybConf(String Action, String Key)
        {
		int i;
		String KeyName;
		try
            {
            i = 0;
            while(ActionArray[i] != null)
				{
				if(ActionArray[i].m_ActionName.equalsIgnoreCase(Action))
					{
					StringTokenizer st = new StringTokenizer(Key, ",");
					KeyName = st.nextToken();
					ActionArray[i].m_MdfKeyShft = Integer.valueOf(st.nextToken()).intValue() == 1;
					ActionArray[i].m_MdfKeyCtrl = Integer.valueOf(st.nextToken()).intValue() == 1;
					ActionArray[i].m_MdfKeyAlt = Integer.valueOf(st.nextToken()).intValue() == 1;
					try
						{
						Class t = Class.forName("java.awt.event.KeyEvent");
						try
							{
							ActionArray[i].m_MdfKeyCode = t.getField(KeyName).getInt(null);
							return;
						  } catch(NoSuchFieldException ee)
							{
							((Javelin)m_Parent).Trace("KeyName "+ KeyName+ " Do not exist");
							ActionArray[i].m_MdfKeyCode = 0;
							} catch(IllegalAccessException eee)
							{
							return;
							}
                    } catch ( ClassNotFoundException e ) { }
                return;
				}
			i++;
            }
            return ;
            }
        catch(Exception e)
            {
            ((Javelin)m_Parent).Trace(e);
            return ;
            }
        }

	/*******************************************************************************************/
  /* Get screen Height																																				*/
  /*******************************************************************************************/
	public int GetWndHeight()
		{
		return m_WndHeight;
		}

	/*******************************************************************************************/
  /* Get screen Width																																				*/
  /*******************************************************************************************/
	public int GetWndWidth()
		{
		return m_WndWidth;
		}

    /**************************************************************************************/
	/*GetTermPos          																																	*/
	/**************************************************************************************/
	public Rectangle GetTermPos()
		{
		Rectangle r = getBounds();
		r.x += getLocationOnScreen().x;
		r.y += getLocationOnScreen().y;
		return r;
		}

	/*******************************************************************************************/
	/* abortFileTransfer : rien a faire pour ce terminal												 																		*/
	/*******************************************************************************************/
	public void abortFileTransfer()
		{
		}

	/*******************************************************************************************/
	/* GetChrWidth																									 																						*/
	/*******************************************************************************************/
	public short GetChrWidth()
		{
		return m_ChrWidth;
		}

	/*******************************************************************************************/
	/* GetChrHeight																																								*/
	/*******************************************************************************************/
	public short GetChrHeight()
		{
		return m_ChrHeight;
		}

	/*******************************************************************************************/
	/* GetbInitDone																																								*/
	/*******************************************************************************************/
	public boolean GetbInitDone()
		{
		return bInitDone;
		}

	/*******************************************************************************************/
	/* SetfCaret																									 																						*/
	/*******************************************************************************************/
	public void SetfCaret(boolean flag)
		{
		m_fCaret = flag;
		}

	/*******************************************************************************************/
	/* SetfLine																									 																							*/
	/*******************************************************************************************/
	public void SetfLine(boolean flag)
		{
		m_fLine = flag;
		}

	/*******************************************************************************************/
	/* SetfCarrier																									 																					*/
	/*******************************************************************************************/
	public void SetfCarrier(boolean flag)
		{
		m_fCarrier = flag;
		}

	/*******************************************************************************************/
	/* GetbGrayScale																									 																						*/
	/*******************************************************************************************/
	public boolean GetbGrayScale()
		{
		return false;
		}

	/*******************************************************************************************/
	/* SetbGrayScale																									 																						*/
	/*******************************************************************************************/
	public void SetbGrayScale(boolean flag)
		{
		}

	/*******************************************************************************************/
	/* SetAutoCaps																									 																					*/
	/*******************************************************************************************/
	public void SetAutoCaps(boolean flag)
		{
		}

	/*******************************************************************************************/
	/* SetServiceDone																									 																					*/
	/*******************************************************************************************/
	public void SetServiceDone(boolean flag)
		{
		}

	/*******************************************************************************************/
	/* SetDisplayZoom																									 																					*/
	/******************************************************************************************/
	public void SetDisplayZoom(int val)
		{
		m_DisplayZoom = val;
		}

	/*******************************************************************************************/
	/* GetDisplayZoom																									 																					*/
	/******************************************************************************************/
	public int GetDisplayZoom()
		{
			return m_DisplayZoom;
		}

	/*******************************************************************************************/
	/* SetDisplayStrategy                                                          						*/
	/******************************************************************************************/
	public void SetDisplayStrategy(int val)
		{
			m_DisplayStrategy = val;
		}

	/*******************************************************************************************/
	/* GetDisplayStrategy                                                      								*/
	/******************************************************************************************/
	public int GetDisplayStrategy()
		{
		return m_DisplayStrategy;
		}

	/*******************************************************************************************/
	/* GetSetColor                                                             								*/
	/*******************************************************************************************/
	public void SetRgbRed(int RgbColor)
		{
		ROUGE = RgbColor;
		InitColors();
		}

	public void SetRgbGreen(int RgbColor)
		{
		VERT = RgbColor;
		InitColors();
		}

	public void SetRgbBlue(int RgbColor)
		{
		BLEU = RgbColor;
		InitColors();
		}

	public void SetRgbYellow(int RgbColor)
		{
		JAUNE = RgbColor;
		InitColors();
		}

	public void SetRgbBlack(int RgbColor)
		{
		NOIR = RgbColor;
		InitColors();
		}

	public void SetRgbWhite(int RgbColor)
		{
		BLANC = RgbColor;
		InitColors();
		}

	public void SetRgbCyan(int RgbColor)
		{
		CIEL = RgbColor;
		InitColors();
		}

	public void SetRgbMagenta(int RgbColor)
		{
		VIOLET = RgbColor;
		InitColors();
		}

	public int GetRgbRed()
		{
		return ROUGE;
		}

	public int GetRgbGreen()
		{
		return VERT;
		}

	public int GetRgbBlue()
		{
		return BLEU;
		}

	public int GetRgbYellow()
		{
		return JAUNE;
		}

	public int GetRgbBlack()
		{
		return NOIR;
		}

	public int GetRgbWhite()
		{
		return BLANC;
		}

	public int GetRgbCyan()
		{
		return CIEL;
		}

	public int GetRgbMagenta()
		{
		return VIOLET;
		}

	public void SetbReadFromFile(boolean flag)
		{
		m_bReadFromFile = flag;
		}

	/*******************************************************************************************/
	/* GetbReadFromFile																									 																				*/
	/*******************************************************************************************/
	public boolean GetbReadFromFile()
		{
		return m_bReadFromFile;
		}

	/*******************************************************************************************/
	/* GetHasFocus																									 																					*/
	/*******************************************************************************************/
	public boolean GetHasFocus()
		{
		return HasFocus;
		}

	/*******************************************************************************************/
	/* GetbGotCursorOn																									 																				*/
	/*******************************************************************************************/
	public boolean GetbGotCursorOn()
		{
		return m_bGotCursorOn;
		}

	/*******************************************************************************************/
	/* SetfCommOpCl																									 																					*/
	/*******************************************************************************************/
	public void SetfCommOpCl(boolean flag)
		{
		m_fCommOpCl = flag;
		}

	/*******************************************************************************************/
	/* GetfCommOpCl																									 																					*/
	/*******************************************************************************************/
	public boolean GetfCommOpCl()
		{
		return  m_fCommOpCl;
		}

	/*******************************************************************************************/
	/* GetScreenWidth																									 																				*/
	/*******************************************************************************************/
	public int GetScreenWidth()
		{
		return m_ScreenWidth;
		}

	/*******************************************************************************************/
	/* GetScreenHeight																									 																				*/
	/*******************************************************************************************/
	public int GetScreenHeight()
		{
		return m_ScreenHeight;
		}

	/*******************************************************************************************/
	/* GetFont																									 																								*/
	/*******************************************************************************************/
	public GTWinFont GetFont()
		{
		return (GTWinFont) m_Font;
		}

	/*******************************************************************************************/
	/* GetWaitAtList																									 																				*/
	/*******************************************************************************************/
	public Vector GetWaitAtList()
		{
		return m_WaitAtList;
		}

	/*******************************************************************************************/
	/* resetFirstLine : sans effet pour ce terminal								 																*/
	/*******************************************************************************************/
	public void resetFirstLine()
		{
		}

	/**************************************************************************************/
	/*POKE d'un caractere dans la carte d'ecran                                           */
	/**************************************************************************************/
	public void CPoke(int Line, int Column, char c)
		{
		if(!CheckLine(Line))
			return;
		if(!CheckColon(Column))
			return;

		((Plot)(m_ScrMap[Line][Column])).Car = (byte)c;
		}

	// NO SWITCH ABLE TERMINAL
	public void SwitchTo40(byte[] lpBuf , int wLen)
		{
		return;
		}
	public void SwitchTo80(byte[] lpBuf , int wLen)
		{
		return;
		}
	public Component GetComponent()
		{
		return this;
		}

	/**************************************************************************************/
	public NSelectObj GetSelectObj()
		{
		return m_SelectObj;
		}
	/**************************************************************************************/
	public TWinComm GetCommObj(String SvrName, int SvrPort)
		{
		TWinComm twinComm = new DkuComm(SvrName, SvrPort, ((Javelin)m_Parent));
		m_ft.com = twinComm;
		return twinComm;
		}

	/**************************************************************************************/
	public void setBounds(int x, int y, int w, int h)
		{
		super.setBounds(x,y,w,h);
		setSizes(w, h);
		// A faire lorsque le composant est reellement resize
		Javelin j = (Javelin)m_Parent;
		j.m_Term.createCompleteBackgroundImage();
		}

	public boolean ConnectedEventHandler()
		{
		return true;
		}
		//---------------------------------------------------------------------
		// Handle Mouse Events
		// Mouse Clicked
		//---------------------------------------------------------------------
		public void mousePressed(MouseEvent evt)
			{
			}

		public void mouseReleased(MouseEvent evt)
			{
			}

		public void mouseEntered(MouseEvent evt)
			{
			}

		public void mouseExited(MouseEvent evt)
			{
			}


		public void mouseClicked(MouseEvent evt)
			{
			int x = evt.getX();
			int y = evt.getY();
			if(!m_SelectObj.IsRectCreated())
				ReportMouse(x, y);
			}
		public String getFieldText(int Index)
			{
			int len = getFieldLength(Index);
			int line = getFieldLine(Index);
			int col = getFieldColumn(Index);
			String text = LPeek(line,  col, len);
		    return text;
			}

		public int getFieldAttrb(int Index)
			{
			int javelinAttb = 0x200000;
			BitSet attb = ((DkuComm)((Javelin)m_Parent).m_TWinComm)
				.m_Ctnvip.getFieldAttrb(Index);
			// Champ protege sans saut automatique
			if(attb.get(0)
				&& !attb.get(1))
				javelinAttb &= ~0x200000;
			javelinAttb |= APeek(((DkuComm)((Javelin)m_Parent).m_TWinComm)
					.m_Ctnvip.getFieldLine(Index),
					((DkuComm)((Javelin)m_Parent).m_TWinComm)
					.m_Ctnvip.getFieldColumn(Index));
			return javelinAttb;
			}
			public int getFieldLine(int Index)
			{
			int line = ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldLine(Index);
			return line;
			}
			public int getFieldColumn(int Index)
			{
			int col = ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldColumn(Index);
			return col;
			}
			public int getFieldLength(int Index)
			{
			int len = ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldLength(Index);
			return len;
			}
			public int getNextContinuousFieldLine(int Line)
			{
			return 0;
			}
			public int getPreviousContinuousFieldLine(int y)
			{
			return 0;
			}
			public int getNextContinuousColumn(int currentIndex)
			{
			return 0;
			}
			public int getPreviousContinuousColumn(int currentIndex)
			{
			return 0;
			}
			public int getNumFields()
				{
				int num = ((DkuComm)((Javelin)m_Parent).m_TWinComm).
								m_Ctnvip.getNumberOfFields();
				return num;
				}
		public void setTerminalProperties(Properties p)
			{
			// Recopie les proprietes reconnues dans les proprietes du Javelin
			Enumeration en = p.keys();
			Javelin j = (Javelin)m_Parent;
			int i = 1;
			try	{
				if(j.m_Props == null)
					j.m_Props = new Properties();
				while(en.hasMoreElements())
					{
					String propKey = (String)en.nextElement();
					Object val = p.getProperty(propKey);
					if(val != null && propKey.equalsIgnoreCase("DEVICETYPE") ||
							propKey.equalsIgnoreCase("ECRAN") ||
							propKey.equalsIgnoreCase("PRINTTRANSPARENCE") ||
							propKey.equalsIgnoreCase("PRINTTAB") ||
							propKey.equalsIgnoreCase("PRINTLOCAL") ||
							propKey.equalsIgnoreCase("PRINTERON") ||
							propKey.equalsIgnoreCase("PRINTTIMEOUT") ||
							propKey.equalsIgnoreCase("PRINTSIZE") ||
							propKey.equalsIgnoreCase("FORMFEED") ||
							propKey.equalsIgnoreCase("DOLLARD011") ||
							propKey.equalsIgnoreCase("CTNCAPTURE") ||
							propKey.equalsIgnoreCase("RAWPRINTER") ||
							propKey.equalsIgnoreCase("CTNFTRACE") ||
							propKey.equalsIgnoreCase("LANGUE") ||
							propKey.equalsIgnoreCase("CTNTRACE") ||
							propKey.equalsIgnoreCase("MODCLA") ||
							propKey.equalsIgnoreCase("MAJUS") ||
							propKey.equalsIgnoreCase("TYPEMU") )
						{
						j.m_Props.put("Server"+i, propKey+"="+val);
						i++;
						}
					}
				}	catch(Exception e)
					 {
					 }
			return ;
			}
	    public void finalize()
			{
			removeMouseListener(this);
			removeFocusListener(this);
			removeKeyListener(this);
			m_SelectObj = null;
			m_Parent = null;
			}
	}
