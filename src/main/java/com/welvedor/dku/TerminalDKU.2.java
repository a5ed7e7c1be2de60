package com.welvedor.dku;

import com.welvedor.twinj.CDC;
import com.welvedor.twinj.Caret;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.NSelectObj;
import com.welvedor.twinj.Observation;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinFontVT;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class TerminalDKU
extends GTerminal
implements MouseListener
{
    boolean                         m_bReadFromFile = false;
    DataInput                       m_ReadFile = null;
	public Component				m_Parent = null;
	public Plot[][]					m_ScrMap  = null;

    public Vector                   m_WaitAtList = null;
    private Caret             		m_Caret = null;

    public boolean                  m_bGrayScale;
    private boolean                 m_bExistCaret, m_bCaretHidden;

    public short                    m_ChrHeight, m_ChrWidth, m_WndHeight, m_WndWidth;
    public int                      m_ScreenWidth, m_ScreenHeight;
    public short                    m_Ligne, m_Colon;// ligne et colonne du curseur
    private char                    m_CurAttb, m_Ink, m_Paper, m_CurInk, m_CurPap, m_RefPap;
    private char                    m_X64Attb;
    private char                    m_TabSize;

    private boolean                 m_BlinkState, m_fWrap, m_bCRSendsLF;
    private boolean                 m_bBSSendsDEL;
    private boolean                 m_fVT52, m_fWasDouble;
    public boolean					m_fCaret;
    private boolean                 m_fBold;
    private short                   m_OldLine, m_OldColn;
    private byte                    m_wDontDisplay;
    private char                    m_State;// terminal state
    private short                   m_HomeLine;
    private char                    m_nColBldInv;
    private char[]                  m_TabStop;
    private char[]                  m_GnSet;
    private char                    m_GLShift, m_GRShift, m_nSS3, m_nSS2;
    private boolean                 m_fNRCM, m_fTECM, m_fS7C1T;
    private boolean                 m_fOrgMode;
    private short                   m_TopMarg, m_BotMarg, m_StTopMarg, m_StBotMarg;
    private boolean					m_fInsertOn;
    private boolean                 m_bGoVdtxtMode, m_fKeyLock, m_fAppMode, m_fColMode;
    
    public char[]                   m_szToDraw;
    public int                      m_ToDraw;
    private int                     m_BytesToEat;

    private int[]					m_RgbColors;
    private int[]					m_RgbBlack;
    private boolean					m_CurUnder;
    private boolean					m_CurWidth=false;
    private boolean					m_CurHeight=false;
   
    private char[]					m_szCtrlxRepeat;

    public TWinFontVT				m_Font;
    public NSelectObj				m_SelectObj;

    /**
     * Requires m_GnSet to have 4 entries and m_ScrMap to be filled with Plot objects covering
     * m_WndHeight by m_WndWidth.
     */
    void VT220Init()    // Initialisation machine VT220
    {
    	int i,j;
    	   	
    	m_X64Attb = 0;
    	m_wDontDisplay = 0;
        m_TopMarg = 0;
        m_BotMarg = (short)(m_WndHeight - 1);
        m_StTopMarg = m_TopMarg;
        m_StBotMarg = m_BotMarg;
        m_fVT52 = m_fAppMode = m_fColMode = m_fOrgMode = false;
        m_fCaret = true;
        m_fBold = m_fKeyLock = m_fInsertOn = false;
   
        m_fTECM = true;
        m_fWasDouble = false;
        m_Ligne = m_Colon = 0;
        m_OldLine = m_Ligne;
        m_OldColn = m_Colon;
        m_nColBldInv = 7;
        m_nSS3 = m_nSS2 = (char)0xff;
        m_fNRCM = true;
        m_GLShift = 0; //G0
        m_GRShift = 2; //G2
        m_GnSet[0] = m_GnSet[1] = 66; //ASCII
        m_GnSet[2] = m_GnSet[3] = 60;

        m_fS7C1T = false;
        
        m_TabSize = 8;

        m_State = 0;
        m_BlinkState = m_fWrap = m_bCRSendsLF = false;
        m_bBSSendsDEL = false;
        m_CurInk = (char)7;
        m_CurPap = 0;
        m_Ink = m_CurInk;
        m_Paper = m_CurPap;
        m_RefPap = m_CurPap;
        // The defaults give attribute 7, which is ink 7 on paper 0.
        m_CurAttb = (char)((m_Paper << 3) | m_Ink);
        
	    //Init tab stops @ default
        for( i = m_TabSize + 1; i < m_WndWidth; i+= m_TabSize )
        {
    		// Marks 0-based columns 8, 16, 24 and so on when the tab size is 8.
    		m_TabStop[i - 1] = 'T';
		}

        LoadKbdFromRC((short) 1);

        for( i = 0; i < m_WndHeight; i++ )
            for( j = 0; j < m_WndWidth; j++ )
	      	{
                m_ScrMap[i][j].Att = m_CurAttb;
                m_ScrMap[i][j].Car = 32; // espace
			}
	}

	void VT100Init()
	{
    	int i, j;
    	
        m_X64Attb = 0;
        m_wDontDisplay = 0;
        m_TopMarg = 0;
        m_BotMarg = (short)(m_WndHeight - 1);
        m_StTopMarg = m_TopMarg;
        m_StBotMarg = m_BotMarg;
        m_fVT52 = m_fAppMode = m_fColMode = m_fOrgMode = false;
        m_fKeyLock = false;
        m_fWasDouble = false;
        m_HomeLine = 0;
        m_Ligne = m_HomeLine;
        m_Colon = 0;
        m_OldLine = m_Ligne;
        m_OldColn = m_Colon;
        m_GLShift = 0; //G0
        m_GRShift = 2; //G2
        m_GnSet[0] = m_GnSet[1] = 66; //ASCII
        m_GnSet[2] = m_GnSet[3] = 60;
        m_fS7C1T = true;

        m_TabSize = 8;
        m_State = 0;
        m_BlinkState = m_fWrap = m_bCRSendsLF = false;
        m_bBSSendsDEL = false;
        
        m_CurInk = (char)7;
        m_CurPap = 0;
        m_Ink = m_CurInk;
        m_Paper = m_CurPap;
        m_RefPap = m_CurPap;
        m_CurAttb = (char)((m_Paper << 3) | m_Ink);

        //Init tab stops @ default
        for( i = m_TabSize + 1; i < m_WndWidth; i+= m_TabSize )
            m_TabStop[i - 1] = 'T';

        m_fInsertOn = false;
      
        m_fTECM =true;
        m_bGoVdtxtMode = false;
        LoadKbdFromRC((short) 1);

        for( i = 0; i < m_WndHeight; i++ )
          for( j = 0; j < m_WndWidth; j++ )
          {
                m_ScrMap[i][j].Att = m_CurAttb;
                m_ScrMap[i][j].Car = 32;     // espace
          }
	}

	void VT52Init()
	{   
      	int i, j;

        m_TopMarg = 0;
        m_BotMarg = (short)(m_WndHeight - 1);
        m_StTopMarg = m_TopMarg;
        m_StBotMarg = m_BotMarg;
        m_wDontDisplay = 0;

        m_fVT52 = true;
        m_fAppMode = m_fColMode = m_fOrgMode = m_fKeyLock = false;
        m_fWasDouble = false;
        m_fTECM = true;
        m_GLShift = m_GRShift = 0;
        m_GnSet[0] = 66;
        m_GnSet[1] = 66;
        m_HomeLine = 0;
        m_Ligne = m_HomeLine;
        m_bGoVdtxtMode = false;
        m_Colon = 0;
        m_OldLine = m_Ligne;
        m_OldColn = m_Colon;
        // Unlike the VT100 and VT220 setups, the current ink and paper are kept, not reset to 7
        // and 0.
        m_Ink = m_CurInk;
        m_Paper = m_CurPap;
        m_RefPap = m_CurPap;
        m_CurAttb = (char)((m_Paper << 3) | m_Ink);
        m_fInsertOn = false;
        LoadKbdFromRC((short) 2);

        for( i = 0; i < m_WndHeight; i++ )
      	 for( j = 0; j < m_WndWidth; j++ )
	      { 
    		 m_ScrMap[i][j].Att = m_CurAttb;
   			 m_ScrMap[i][j].Car =  32;
   		  }
   }

	void ResetDRCS()
	{
	}

   void ResetStatusFct()   
   {     
   }

   void RepaintFirstLine( CDC dc )
   {
   }

   void InitAttr( CDC dc )
   {
   }

   void DefaultAttr( CDC dc )
   {
	}

   void RazSerialAttr( CDC dc )
   {
	}

   void Home( CDC dc )
   {
      m_Ligne = 0;
      // The cursor goes to column 1, not column 0.
      m_Colon = 1;
      InitAttr( dc );
   }

   void Cls( CDC dc )
   {
    	int i, j;
      // Pending buffered text is dropped so nothing drawn before the clear is flushed afterwards.
      m_BytesToEat = 0;
      Home( dc );
   	  m_ToDraw = 0;
	  // Row 0 is kept, and every other cell gets attribute 7 and character code 30.
	  for( i = 1; i < m_WndHeight; i ++ )
		   for( j = 0; j < m_WndWidth; j ++ )
      	  {
		  		m_ScrMap[i][j].Att = 7;
          		m_ScrMap[i][j].Car = 30;
      	  }

	if( m_bGrayScale )
		dc.SetBkColor( m_RgbBlack[0] );	//black
	else
		dc.SetBkColor( m_RgbColors[0] ); 	//black
   
	dc.fillRect( 0, 0, m_ScreenWidth, m_ScreenHeight);
   
	m_State = 0;
   }

   public void clearScreen()
   {
   		Graphics g = getGraphics();

   	    // There is no Graphics until the component is displayable, so nothing is cleared before
   	    // then.
   	    if (g == null)
       		return;

		CDC pDC = new CDC( g, m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);

		m_ChrWidth  = pDC. m_ChrWidth;
		m_ChrHeight = pDC. m_ChrHeight; 

		Cls(pDC);
		pDC.dispose();
   }
      
   public void ReadFromFile()
   {
      byte[] buf = new byte[80];
      int i=0;
      
      // The replay file is opened on first use. If the file is missing, replay is switched off.
      if( m_ReadFile==null )
        try{    m_ReadFile = new DataInputStream( new FileInputStream( ((Javelin)m_Parent).ReplayFile ) ); }
        catch( FileNotFoundException e )
	        {
    	    	m_ReadFile = null;
	        	m_bReadFromFile = false;
	        	return;
			}
   
	// Reads exactly m_WndWidth bytes per call, so m_WndWidth must not exceed the 80-byte buffer.
	// On end of file, the bytes read so far are emulated and replay stops. Any other IOException
	// leaves replay on, so the read is retried on the next call.
	try
	{
    	for( i=0; i<m_WndWidth; i++ )
			buf[i] = m_ReadFile.readByte();
		EmulateBuf(buf, m_WndWidth );
	}
	catch( EOFException e ) { m_bReadFromFile = false; EmulateBuf(buf, i); }
	catch( IOException e )  { return; }
   }

   public boolean CheckLine( int Line )
   {
   		// Valid lines run from 0 to m_WndHeight-1.
   		if( ((Line < 0) || (Line > ((int)m_WndHeight - 1))) )
      	   return false;
		else
           return true;
   }

   public boolean CheckColon ( int Column )
   {
    	if( ((Column < 0) || (Column > ((int)m_WndWidth - 1))) )
            return false;
    	else
           return true;
   }

   public short GetLine()
   {
   		return m_Ligne;
   }

   public short GetColumn()
   {
    	return m_Colon;
   }
  
   public char APeek( int Line, int Column )  // return attribut
   {
      	if (!CheckLine(Line) || !CheckColon(Column))
       	  return 0;

        return m_ScrMap[Line][Column].Att;
   }

   /**
    * Only the low byte of the stored character is returned.
    */
   public char CPeek( int Line, int Column )  // return caractère
   {
   		if( !CheckLine(Line) || !CheckColon(Column))
       	  return 0;
        else
      	  return (char)(m_ScrMap[Line][Column].Car & (char)0xff);
   }

   public String LPeek( int Line, int Column, int Length )  // return caractères (string)
   {
    	// Line -1 returns the status line instead of screen text.
    	if( Line == -1 )
        {
            return ((Javelin)m_Parent).m_Status.GetStatusString();
        }

        if( !CheckLine(Line) || !CheckColon(Column)|| Length <= 0)
            return null;
       
        String Str = new String("");
        int i;

        // Stops at the right edge, so the result can be shorter than Length.
        for( i = 0; i < Length && CheckColon(Column + i) ; i++) 
        {
        	Str += (char)(m_ScrMap[Line][Column + i].Car & 0xff);
        }

        return Str;
   }
   
   public Observation CheckForWaitAtDone()
   {
		Observation ob=null;

       	// Returns the first matching observation in list order and skips null entries.
       	// m_WaitAtList must not be null.
       	if (!m_WaitAtList.isEmpty())
		{	
			for( Enumeration e = m_WaitAtList.elements(); e.hasMoreElements(); )
        	{
				ob=(Observation)e.nextElement();
				
				if((ob!=null) && ob.CheckWaitAt(this)) return ob;
			}
        }

        return null;
   }

   public void SetInkPap(CDC dc, char encre, char papier /*couleur du papier*/, char Attrb)
   {
		if( m_bGrayScale )
		{
			dc.SetTextColor(m_RgbBlack[encre]);
			dc.SetBkColor(m_RgbBlack[papier]);
		}
		else
		{
			dc.SetTextColor(m_RgbColors[encre]);
			dc.SetBkColor(m_RgbColors[papier]);
		}
	}

	public void GetColors( CDC dc, char encre, char papier /*couleur du papier*/, char Attrb )
	{
 		SetInkPap( dc, encre, papier, Attrb );
	}

	public boolean isDoubleHeight( char Attrb, int scrLine )
    {
		// Only column 0 is checked, so pairing is decided per row. An upper half (0x400) needs
		// 0x40 on the row below, and a lower half needs 0x400 on the row above. At the first or
		// last row the row itself is checked instead.
		if ((Attrb & 0x400)!=0)
        {
        	int l=(scrLine<m_WndHeight-1)? scrLine+1 : scrLine;
            char att = m_ScrMap[l][0].Att; // line after
            if ((att & 64)!=0)
            	return true;
            else
            	return false;
        }
        else
        	if ((Attrb & 64)!=0)
            {
                int l=(scrLine>0)? scrLine-1 : scrLine;
                char att = m_ScrMap[l][0].Att;	//line before
                if ((att & 0x400)!=0)
            		return true;
            	else
                	return false;
            }
       	return false;
    }
    
    public void SetFontSize( CDC dc, boolean doubleWidth, boolean doubleHeight, boolean underlined )
    {
        m_CurWidth = doubleWidth;
        m_CurHeight = doubleHeight;
        m_CurUnder = underlined;
        dc.SetFontSize(doubleWidth, doubleHeight, underlined);
    }

   public void ChooseAttb( CDC dc, char Attrb, boolean bDouble )
   {
	  	char ink;
		char pap;
		char wrkink = (char)( Attrb & 7 );
		// Attribute layout as decoded here: bits 0-2 are ink, bits 3-5 paper, 0x40 lower half of
		// double height, 0x80 double width, 0x100 underline, 0x200 inverse video, 0x400 upper half
		// of double height, 0x800 adds 8 to a colour index.
		char wrkpap = (char)((Attrb & 0x38)>> 3 );

		if((Attrb & 0x200)!= 0) 	// inverse video
		{              

				char temp = wrkink;
				wrkink = wrkpap;
				wrkpap =   temp;
		}          

		if( (Attrb & 0x800) == 0 )
			ink = wrkink;
		else
			ink = (char)(wrkink+8);
            
		if( (Attrb & 0x800) == 0)
			pap = wrkpap;										  
	   	else
	   		pap = (char)(wrkpap+8);
		
   	 	// With inverse and 0x800 both set, only paper gets the +8 shift; otherwise only ink does.
   	 	// Example: 0xA0C gives ink 1 on paper 12, while 0x80C gives ink 12 on paper 1. Colour
   	 	// tables therefore need 16 entries.
   	 	if( ( Attrb & 0xa00 ) == 0xa00 )
		{
			GetColors( dc, wrkink, pap, Attrb );
		}
		else
		{
			GetColors( dc, ink, wrkpap, Attrb );
		}

        // Either half of a double-height pair selects the tall font; the clip chosen by the caller
        // decides which half shows.
        SetFontSize( dc, ( 0x80 & Attrb )!=0, (( 0x400 | 0x40)& Attrb )!=0, (0x100 & Attrb)!=0 );
}

	public void WritePaint( CDC dc, int ScrColon, int ScrLine, int MapLine, int MapColon, int Len )
	{
		int ToDraw, lColon;

    	if( MapLine >= m_WndHeight )
        	return;
        if( (MapColon >= m_WndWidth) )
            return;

        lColon=ScrColon;

		for( int i = 0; i < Len;)
		{
            // Cells with the same attribute are sent in one TextOut. m_szCtrlxRepeat must hold Len
            // characters.
            char Attrb = m_ScrMap[MapLine][MapColon].Att;		// test for the current char
			boolean bHaut = ((Attrb & 64)!=0);
			int wLarge = ((Attrb & 128)!=0)? 2 : 1;		// 128 = double largeur

			ChooseAttb( dc, Attrb, ((Attrb & 0x440)!=0) );

			// regroupe les caractères consécutifs de même attribut
    		for( ToDraw = 0; (i< Len) && (Attrb == m_ScrMap[MapLine][MapColon].Att); ToDraw++ )
			{
				m_szCtrlxRepeat[ToDraw] = (char)m_ScrMap[ MapLine ][ MapColon ].Car;

				// Double-width cells advance two map columns and two units of i per character
				// drawn.
				MapColon += wLarge;
								     	                                                    
	          	if( MapColon > m_WndWidth )
					break;

            		i += wLarge;
			}

			if( MapColon > m_WndWidth )
	    		return;

			// The lower half is drawn one row higher inside a one-row clip, so only the bottom of
			// each glyph shows. The old clip is restored so later text is not cut.
			if( (Attrb & 0x40) != 0 )
			{
			        Rectangle rc=dc.getClipRect();
				dc.clipRect(lColon, ScrLine, ToDraw*2*m_ChrWidth, m_ChrHeight);
				dc.TextOut(this, lColon, ScrLine-m_ChrHeight, m_szCtrlxRepeat, ToDraw );
				dc.setClip(rc.x, rc.y, rc.width, rc.height);
			}
			else if( (Attrb & 0x400) != 0 )
			{
			        Rectangle rc=dc.getClipRect();
				dc.clipRect(lColon, ScrLine, ToDraw*2*m_ChrWidth, m_ChrHeight);
				dc.TextOut(this, lColon, ScrLine, m_szCtrlxRepeat, ToDraw);
				dc.setClip(rc.x, rc.y, rc.width, rc.height);
			}
			else
				dc.TextOut(this, lColon, ScrLine, m_szCtrlxRepeat, ToDraw );

			// The next run's x comes from i, for example ScrColon 0, i=10 and cell width 8 give
			// 80.
			lColon = ScrColon+i*m_ChrWidth;
	    }
	}

	public void GenPaint( CDC dc, Rectangle rc, short ScrLine, short ScrColon )
	{
		// GenPaint verifie et ramene les coord de bande ds l'emap
		int VirtColon = rc.x / m_ChrWidth;
		// rc.width arrives from paint as a right edge, not a width. Example: clip x=16, width=24,
		// cell 8 gives a right edge of 48, so VirtColon=2 and VirtWidth=(48+8-16)/8=5.
		int VirtWidth = (rc.width + m_ChrWidth - rc.x) / m_ChrWidth;

		if( VirtWidth > m_WndWidth )
			VirtWidth = m_WndWidth;

		int VirtLine = rc.y / m_ChrHeight;

		int VirtHeight = (rc.height + m_ChrHeight - rc.y) / m_ChrHeight;

		if( VirtHeight > m_WndHeight )
			VirtHeight = m_WndHeight;
		for( int i = 0; i < VirtHeight; i++ )
		{
   	 	    WritePaint( dc, ScrColon, ScrLine, VirtLine + i, VirtColon, VirtWidth);
			ScrLine += m_ChrHeight;
		}
	}

	@Override
	public void paint( Graphics g )
	{
		boolean bIsPrinting = ((Javelin) getParent()).m_bPrinting;
		boolean bInvert  	 = ((Javelin) getParent()).m_bInvert;

		CDC pDC;

		// Printing draws on the supplied Graphics; screen painting uses this component's own
		// Graphics.
		if (bIsPrinting)
			pDC = new CDC( g, m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);
		else
			pDC = new CDC( getGraphics(), m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);

		m_ChrWidth  = pDC. m_ChrWidth;
		m_ChrHeight = pDC. m_ChrHeight;

		// The caret is hidden while text is drawn and shown again afterwards only if m_fCaret is
		// set. When printing, the caret is left alone.
		if (m_bExistCaret)
		{
			if (!m_bCaretHidden && !bIsPrinting)
			{
				m_Caret.hide();
				m_bCaretHidden=true;
			}
		}

		Rectangle rc = g.getClipBounds();

		if (rc==null)
		{
			rc = new Rectangle();

			rc.x  = 0;
			rc.y  = 0;
			rc.width  = m_ScreenWidth-1;
			rc.height = m_ScreenHeight-1;
		}
		else
		{
			rc.x -= pDC.m_OffsetX;
			rc.y -= pDC.m_OffsetY;

			if (rc.x<0) rc.x=0;
			if (rc.y<0) rc.y=0;

			// Width and height become right and bottom edges padded by one cell, so a partly
			// exposed cell is still repainted.
			rc.width  += rc.x+m_ChrWidth;
			rc.height += rc.y+m_ChrHeight;

			if (rc.width>m_ScreenWidth-1) rc.width = m_ScreenWidth-1;
			if (rc.height>m_ScreenHeight-1) rc.height = m_ScreenHeight - 1;
		}

		// Rounds down to a cell boundary, for example y=37 with 16-pixel cells gives 32.
		short ScrLine = (short)((rc.y / m_ChrHeight) * m_ChrHeight);

		if (ScrLine <= m_ScreenHeight)
		{
			short ScrColon = (short)((rc.x / m_ChrWidth) * m_ChrWidth);

			if (ScrColon <= m_ScreenWidth)
			{
				// Toggling 0x200 twice leaves the map as it was, so both calls must stay paired
				// around GenPaint.
				if (bInvert) InvertMap();

				GenPaint( pDC, rc, ScrLine, ScrColon );

				if (bInvert) InvertMap();
			}
		}

		if ((m_bExistCaret) && (!bIsPrinting))
		{
			m_Caret.setPos(m_Colon*m_ChrWidth, m_Ligne*m_ChrHeight);
			WriteStatusLine(pDC);

			if (m_fCaret)
			{
				m_Caret.show();
				m_bCaretHidden=false;
			}
		}
		
		((Javelin)m_Parent).m_HotSpot.paintHspts( ((Javelin)m_Parent). m_Term, rc);

		m_SelectObj.paint(pDC);
	}
	
	public void InvertMap()
	{
      // Row 0 is never inverted, matching Cls, which also leaves row 0 untouched.
      for( int i = 1; i < m_WndHeight; i ++ )	// first line is skipped
		  for( int j = 0; j < m_WndWidth; j ++ )
      	  {
		  		m_ScrMap[i][j].Att = (char)(m_ScrMap[i][j].Att ^ 0x200);
		  }
	}

	/**
	 * Calls paint directly, which skips the default background clear done by AWT.
	 */
	@Override
	public void update( Graphics g )
	{
		paint( g );
	}
    
    public void SendKey(byte c) {}
   
    public void SendDown(int key, KeyEvent event)
    {
		char  c;
    	
		if(event != null)
			c = event.getKeyChar();
  		else
  			c = (char)key;

        switch (key)
        {

        case KeyEvent.VK_BACK_SPACE:            // 0x08
        case KeyEvent.VK_LEFT:          		// 0x25
      		SendKey((byte)0x47);
       		break;

        case KeyEvent.VK_TAB:                   // 0x09
      		SendKey((byte)0x43);
       		break;

       	case KeyEvent.VK_ENTER:               	// 0x0a
       	// A raw carriage return is treated like Enter.
       	case 13:
      		SendKey((byte)0x41);
            break;

        // Escape is swallowed and nothing is sent.
        case KeyEvent.VK_ESCAPE:              	// 0x1b		
			break;

		case KeyEvent.VK_PAGE_UP:               // 0x21
       	case KeyEvent.VK_UP:               		// 0x26
      		SendKey((byte)0x42);
                break;
		
		case KeyEvent.VK_PAGE_DOWN:             // 0x22
       	case KeyEvent.VK_DOWN:                	// 0x28
      		SendKey((byte)0x48);
        		break;

       	case KeyEvent.VK_END:                	// 0x23
      		SendKey((byte)0x44);
        		break;

        case KeyEvent.VK_HOME:               	// 0x24
      		SendKey((byte)0x46);
        		break;

       	case KeyEvent.VK_RIGHT:               	// 0x27
       	case KeyEvent.VK_DELETE:                // 0x7f
      		SendKey((byte)0x45);
        		break;

        // 120 is KeyEvent.VK_F9.
        case 120:		// fin de session
    		   CnxFin();
            break;

        default:
        	// Only the low 8 bits of the key character are sent.
        	if( c != KeyEvent.CHAR_UNDEFINED )
           		SendFromKeyboard((byte)c);
            break;
    	}
    }
    
    public void CnxFin()
    {
    }
    
    public void FlushDisplay( CDC dc, int c, int l )
    {
	boolean bHaut;

	// Buffered characters are drawn with the attribute of their first cell (c, l).
	if ( m_ToDraw != 0 )
	{
        char Attrb = m_ScrMap[l][c].Att;
	bHaut = (Attrb & 64)!=0;
	ChooseAttb( dc, Attrb, false );

	if( (Attrb & 0x40) != 0 )
        {
			Rectangle rc = dc.getClipRect();
			// A lower half is drawn from row l-1, as in WritePaint.
			dc.clipRect( c*m_ChrWidth, l*m_ChrHeight, m_ToDraw*2*m_ChrWidth, m_ChrHeight);
			dc.TextOut( this, c*m_ChrWidth, (l-1)*m_ChrHeight, m_szToDraw, m_ToDraw );
			dc.setClip(rc.x, rc.y, rc.width, rc.height);
        }
        else if( (Attrb & 0x400) != 0 )
		{
			Rectangle rc=dc.getClipRect();
			dc.clipRect( c*m_ChrWidth, l*m_ChrHeight, m_ToDraw*2*m_ChrWidth, m_ChrHeight);
			dc.TextOut( this, c*m_ChrWidth, l*m_ChrHeight, m_szToDraw, m_ToDraw );
			dc.setClip(rc.x, rc.y, rc.width, rc.height);
		}
		else
			dc.TextOut( this, c*m_ChrWidth, l*m_ChrHeight, m_szToDraw, m_ToDraw );
	}
	// The buffer is emptied even when nothing was drawn.
	m_ToDraw = 0;
}
}
