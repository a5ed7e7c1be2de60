package com.welvedor.dku;

import com.welvedor.twinj.CDC;
import com.welvedor.twinj.Caret;
import com.welvedor.twinj.ConfKeys;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.Plot;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

public class TerminalDKU extends GTerminal implements MouseListener  {
	
	public Component m_Parent = null;
    public Plot    [] [] m_ScrMap = null;

        private Caret m_Caret = null;
	private boolean m_bExistCaret, m_bCaretHidden;
        public boolean HasFocus = false;

	public short
		m_ChrHeight, m_ChrWidth, m_Ligne, m_Colon;

	private char
		m_CurAttb,
		m_Ink, m_Paper,
		m_CurInk, m_CurPap,
		m_X64Attb;
	
        public  boolean
          m_fCaret;
        private boolean m_fBold;
        public  boolean m_fCommOpCl;

	private char    m_nColBldInv;

    	private short
    	  []m_value;
	private byte
	m_prefix[];
	private int
		   m_ParmNum;

	private ConfKeys [] m_ConfKeys;
	private boolean     m_fS7C1T, m_fCkMode;
	private char      m_EmulId;

	/**
	 * Erases the current line from column 0 up to and including the cursor column, so m_Colon+1
	 * cells. Each erased cell gets the default colours with all flag bits cleared.
	 */
	void EraseToCurs(CDC dc)
	{
		for (int col=0; col < m_Colon+1; col++) {
			// 0x4000: protected cell
			if (
				(m_prefix[0] == ' ') ||
				((m_ScrMap[m_Ligne][col].Att & 0x4000) == 0)
			)
			{
				m_ScrMap[m_Ligne][col].Car = ' ';
				m_ScrMap[m_Ligne][col].Att = (char)(m_CurPap<<3 | m_CurInk);
			}
		}

		// With the '?' prefix only the map is updated and the screen is not repainted here.
		if( m_prefix[0] != '?' ) {
			EraseBkGnd(dc);
			dc.fillRect( 0, m_Ligne * m_ChrHeight, m_ChrWidth * (m_Colon+1), m_ChrHeight );
		}
	}

	/**
	 * Attribute word layout as used here: bits 0-2 ink, bits 3-5 paper, 0x100 underline, 0x200
	 * reverse, 0x800 bold, 0x1000 blink. Colours are fetched again only when the word actually
	 * changes.
	 */
	void SelectAttb(CDC dc)
	{
		for( int i=0; i < m_ParmNum; i++)
		{
			switch( ((short)m_value[i]) )
			{
			case 0:
				char SavAttb = m_CurAttb;
				m_Ink = m_CurInk;
				m_Paper = m_CurPap;
				// Reset rebuilds the word from the default colours, which drops every other flag.
				// For example, paper 4 and ink 7 give (4<<3)|7 = 0x27.
				m_CurAttb = (char) ((m_Paper<<3) | m_Ink);
				m_fBold = false;
				if (SavAttb != m_CurAttb)
				            GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 1:
			   SavAttb = m_CurAttb;
	           m_fBold = true;
	           m_CurAttb |= 0x800;
	           // When bold meets reverse in emulations 1 and 2, a colour below 8 in m_nColBldInv
	           // replaces the ink bits. Any value of 8 or more keeps the current colours.
	           if ((m_CurAttb & 0x200) != 0 && (m_EmulId == 1 || m_EmulId == 2))
	           {
	              char InvPap;
	              if( m_nColBldInv < 8 )
	              {
	                 m_CurAttb = (char) ( (m_CurAttb & ~7) | m_nColBldInv );
	                 InvPap = m_nColBldInv;
	              }
	              else
	                InvPap = m_Paper;
	              GetColors(dc, m_Ink, InvPap, m_CurAttb);
	           }
	           else
	             if (SavAttb != m_CurAttb)
	               GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 2:
				break;
				
			case 4:
				SavAttb = m_CurAttb;
				m_CurAttb |= 0x100;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 5:
				// Mark Blink On
				m_CurAttb |= 0x1000;
				break;

			case 6:
				break;
				
			case 7:
				SavAttb = m_CurAttb;
				m_CurAttb |= 0x200;
				if ((m_CurAttb & 0x800) != 0 && (m_EmulId == 1 || m_EmulId == 2))
				{
					char InvInk;                                     
					if (m_nColBldInv < 8)
					{
						m_CurAttb = (char) ((m_CurAttb & ~7) | m_nColBldInv);
						InvInk = m_nColBldInv;
					}
					else
						InvInk = m_Ink;
					GetColors(dc, InvInk, m_Paper, m_CurAttb);

				}
				else
					if (SavAttb != m_CurAttb)
						GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 8:	
				SavAttb = m_CurAttb;

				// concealed: ink takes the paper colour
				m_Ink = m_Paper;
				m_CurAttb = (char) (m_CurAttb & ~7 | m_Ink);
				if (SavAttb != m_CurAttb)
					GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 10:
				m_X64Attb = 0;
				break;

			case 11:
				m_X64Attb |= 1;
				break;

			case 12:
				m_X64Attb |= 2;
				break;

			case 22:
				SavAttb = m_CurAttb;
				m_CurAttb &= ~0x800;	// disable bold
				if (SavAttb != m_CurAttb)
				{
					m_fBold = false;
					GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				}
				break;

			case 24:
				SavAttb = m_CurAttb;
				m_CurAttb &= ~0x100;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 27:
				SavAttb = m_CurAttb;
				m_CurAttb &= ~0x200;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			default:
				// Values 30-39 set the ink and 40-55 set the paper; the &7 wraps the upper values,
				// so 38 gives ink 0 and 48 gives paper 0. Any other unknown value changes nothing.
				if( m_value[i] > 29 && m_value[i] < 40 ) m_Ink = (char)((m_value[i]-30)&7);
				else if( m_value[i] > 39 && m_value[i] < 56 ) m_Paper = (char)((m_value[i]-40)&7);
				else break;

				SavAttb = m_CurAttb;
				// Only the six colour bits are replaced, so bold, reverse and the other flags
				// survive a colour change.
				m_CurAttb &= ~0x3f;
				m_CurAttb |= (( m_Paper << 3 ) | m_Ink);
				if(SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;
			}
		}
	}

    /**
     * Returns a new event when a Ctrl+Alt digit mapping or an ActionArray remap applies, and
     * otherwise returns the event it was given.
     */
    public KeyEvent TranslateEvent( KeyEvent event ) {
        // On Sun's JRE, CTRL+ALT+key combinations are mapped to the characters they stand for

    	KeyEvent MyEvt = null;

    	// Any exception, including a null vendor property, falls through to returning the
    	// untranslated event.
    	try {
        	String vendor = System.getProperty("java.vendor").toLowerCase();

        	if ((vendor.startsWith("sun")) &&
        		( (event.isControlDown())&
                  (event.isAltDown())&
                 (!event.isShiftDown())
               ) )
    		{
        		char Car = '\0';
    			int VKCode = 0;
    			switch ( VKCode = event.getKeyCode() )
    			{
                case KeyEvent.VK_0: Car = '@'; break;
                case KeyEvent.VK_2: Car = '~'; break;
                case KeyEvent.VK_3: Car = '#'; break;
                case KeyEvent.VK_4: Car = '{'; break;
                case KeyEvent.VK_5: Car = '['; break;
                case KeyEvent.VK_6: Car = '|'; break;
                case KeyEvent.VK_7: Car = '`'; break;
                case KeyEvent.VK_8: Car = '\\'; break;
                case KeyEvent.VK_9: Car = '^'; break;
                case KeyEvent.VK_EQUALS:  Car = '}'; break;
                case KeyEvent.VK_RIGHT_PARENTHESIS: Car = ']'; break;

                default:
    				break;
    			}

    			if( Car != '\0' ) {
		    		MyEvt =
		    			new KeyEvent( this, 0, 0, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, // CTRL+ALT modifiers
    			       		VKCode, Car );
		    		return MyEvt;
    			} // IF ( Keycode is one of the code to be processed )
    		} // (sun's JRE found and CTRL-ALT combination pressed)

    		// The scan stops at the first null entry. Entries with m_MdfKeyCode 0 are never
    		// remapped, and the modifier state must match exactly.
    		for( int i = 0; ActionArray[i] != null; i++ )
        	{
    			if( (ActionArray[i].m_MdfKeyCode != 0) &&
               	    (event.getKeyCode()      == ActionArray[i].m_MdfKeyCode ) &&
               	    (event.isControlDown() ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyCtrl ? 1 : 0 ) &&
               	    (event.isShiftDown()   ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyShft ? 1 : 0 ) &&
               	    (event.isAltDown()     ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyAlt  ? 1 : 0 ) )
    			{
        			// The remapped event carries no key character, so it is handled by its key
        			// code and modifiers only.
        			MyEvt =
        	    			new KeyEvent( this, 0, 0,
        	    			      ( (ActionArray[i].m_StdKeyShft ?  InputEvent.SHIFT_MASK : 0 ) |
           			       		    (ActionArray[i].m_StdKeyCtrl ? InputEvent.CTRL_MASK : 0 ) |
           			       		    (ActionArray[i].m_StdKeyAlt  ?  InputEvent.ALT_MASK : 0 ) ),
               		    		    ActionArray[i].m_StdKeyCode, (char) 0 );
        			return MyEvt;
    			}
    		} // FOR( All possible entries )
    	} catch (Exception e) {
    		// the untranslated event is returned
    	}

    	return event;
    }

    /**
     * Looks for the entry whose standard key and exact modifiers match, and returns null when no
     * entry does.
     */
    public String FindActionName( KeyEvent event )
    {
    	for( int i = 0; ActionArray[i] != null; i++ )
    	{
    		if( (event.getKeyCode()    ==   ActionArray[i].m_StdKeyCode ) &&
   	             (event.isControlDown() ? 1 : 0 ) == ( ActionArray[i].m_StdKeyCtrl ? 1 : 0 ) &&
    	             (event.isShiftDown()   ? 1 : 0 ) == ( ActionArray[i].m_StdKeyShft ? 1 : 0 ) &&
   	             (event.isAltDown()     ? 1 : 0 ) == ( ActionArray[i].m_StdKeyAlt  ? 1 : 0 ) )
   			return ActionArray[i].m_ActionName;
    	}

    	return null;
    }

    public void keyPressed( KeyEvent event ) {
    	KeyEvent MyEvent;

    	if( !((Javelin)m_Parent).DisabledKeyboard )
    	{
    		MyEvent=TranslateEvent(event);

    		// The learner records the key as pressed, while the host receives the translated
    		// event.
    		if(((Javelin)m_Parent).m_Learn != null )
    		  ((Javelin)m_Parent).m_Learn.LearnKey(event);

    		FromKbVT100(
    				   MyEvent, MyEvent.isControlDown(), MyEvent.isShiftDown()
    			     );
    	}
    	// Consumed even when the keyboard is disabled, so the key never reaches other listeners.
    	event.consume();
    }

    public void keyReleased( KeyEvent event ) {
        event.consume();
    }

    /**
     * Typed characters are not handled here; keyPressed alone produces output.
     */
    public void keyTyped( KeyEvent event ) {
    	event.consume();
    }

    public void focusGained(FocusEvent event) {
    	HasFocus = true;
    	// The caret is created lazily, and only once m_fCommOpCl is set. It starts hidden and is
    	// shown only when m_fCaret allows.
    	if (m_fCommOpCl) {
            if( !m_bExistCaret ) {
                m_Caret = new Caret(((Javelin)m_Parent).m_Term, m_ChrWidth, m_ChrHeight);
                m_bCaretHidden  = true;
                m_bExistCaret = m_Caret != null;
                resizeCaret( ((Javelin)m_Parent).CaretShape );
            }

            if( m_fCaret && m_bExistCaret && m_bCaretHidden ) {
    	       // The position is in pixels; for example, column 10 with 8-pixel cells gives x =
    	       // 80.
    	       m_Caret.setPos( m_Colon*m_ChrWidth, m_Ligne*m_ChrHeight );
    	       m_bCaretHidden = false;
    	       m_Caret.show();
    	    }
        }
    }

    /**
     * HasFocus is cleared even when no caret exists yet.
     */
    public void focusLost(FocusEvent fe) {
    	HasFocus = false;
    	if( m_bExistCaret ) {
            m_bCaretHidden = true;
            m_Caret.hide();
        }
    }

	/**
	 * Every byte may grow to two when 8-bit controls are converted, so szWrk is sized len*2; the
	 * conversion only runs when m_fS7C1T is set.
	 */
	void VTReport( byte [] buf, int len )
	{
		byte [] szWrk = new byte[len*2];

   		if( m_fS7C1T ) {
   			// 8-bit C1 controls are sent as ESC + 7-bit equivalent
   			int j=0;
   			for( int i=0; i < len; i++ ) {
  	   		   if( (buf[i] != (byte)0x8F) && (buf[i] != (byte)0x90) && (buf[i] != (byte)0x9B) && (buf[i] != (byte)0x9C) )
		     	szWrk[j++] = buf[i];
   			 	else
   			 	{
   			 		szWrk[j++] = 0x1B;
		     		// Subtracting 0x40 gives the 7-bit form: 0x9B becomes ESC '[', 0x8F becomes
		     		// ESC 'O', 0x90 becomes ESC 'P' and 0x9C becomes ESC '\'.
		     		szWrk[j++] = (byte)(buf[i]-0x40);
   			 	}
   			}

   			((Javelin)m_Parent).Write( szWrk, j );
   		}
   		else
   			((Javelin)m_Parent).Write( buf, len );
	}

	/**
	 * The learner receives the converted character, the same byte that was written to the host.
	 */
	void SendFromKeyboard(byte c)
	{		
		byte [] CnvBuf = new byte[5];
		// Convert the character to the local character set
		CnvBuf[0] = ISOToLocal(c); 
		// then send it to the host
		((Javelin)m_Parent).Write(CnvBuf,1);

		// For the Learner, it also goes to the monitoring
		if( ((Javelin)m_Parent).m_Learn != null) ((Javelin)m_Parent).m_Learn.LearnChar((char)CnvBuf[0]);
	}

	/**
	 * A zero or negative length writes nothing.
	 */
	void SendKbStr( byte [] buf, int len )
	{                
                if( len > 0)
		  ((Javelin)m_Parent).Write( buf, len );
	}

	/**
	 * Index layout: 0-7 edit keys with Ctrl adding 16, shift-Tab 23, keypad 8-13, Enter 14 and
	 * ctrl-Enter 20, F1-F12 24-35 with Ctrl adding 16. For example, ctrl-F3 gives 26+16 = 42.
	 * Shift adds 10 only for F1 and F2, so ctrl-shift-F2 gives 25+16+10 = 51. Every result stays
	 * below the 56 slots made by LoadKbdFromRC.
	 */
	short FindConfKey( int key, boolean bCntrl, boolean bShift ) // returns the index in m_ConfKeys array
	{ 
		switch( key )
		{
		case KeyEvent.VK_PAGE_UP: return (short)(0 + (bCntrl ? 16 : 0 ));
		case KeyEvent.VK_PAGE_DOWN: return (short)(1 + (bCntrl ? 16 : 0 ));
		case KeyEvent.VK_END: return (short)(2 + (bCntrl ? 16 : 0 ));
		case KeyEvent.VK_HOME: return (short)(3 + (bCntrl ? 16 : 0 ));
        case KeyEvent.VK_INSERT: return (short)(4 + (bCntrl ? 16 : 0 ));
        case KeyEvent.VK_DELETE: return (short)(5 + (bCntrl ? 16 : 0 ));
        case KeyEvent.VK_BACK_SPACE: return (short)(6 + (bCntrl ? 16 : 0 ));
        case KeyEvent.VK_TAB: return (short)(7 + (bShift ? 16 : 0 ));
        case '*': return 8;
        case '+': return 9;
        case KeyEvent.VK_COMMA: return 10;
        case KeyEvent.VK_MINUS: return 11;
        case KeyEvent.VK_PERIOD: return 12;
        case KeyEvent.VK_SLASH: return 13;
        case KeyEvent.VK_ENTER:
        // Ctrl-Enter adds 6 rather than 16, so it lands on slot 20, the same slot as ctrl-Insert.
        case '\r': return (short)(14 + (bCntrl ? 6 : 0 ));
        case KeyEvent.VK_F1: 
        case KeyEvent.VK_F2: return (short)(key-KeyEvent.VK_F1+24 + (bCntrl ? 16 : 0 ) + (bShift ? 10 : 0 ));
        case KeyEvent.VK_F3: 
        case KeyEvent.VK_F4:
        case KeyEvent.VK_F5: 
        case KeyEvent.VK_F6:
        case KeyEvent.VK_F7: 
        case KeyEvent.VK_F8:
        case KeyEvent.VK_F9:
        case KeyEvent.VK_F10:
        case KeyEvent.VK_F11:
        case KeyEvent.VK_F12: return (short)(key-KeyEvent.VK_F1+24 + (bCntrl ? 16 : 0 ));
        } 

        return -1; // not one of the config-dependant keys
    }

    boolean ConfigurableKbd( int key, boolean bCntrl, boolean bShift )
    {
       byte [] buf = new byte[3];
       int i;

       // m_ConfKeys must have been filled by LoadKbdFromRC before any configurable key arrives.
       if( (i=FindConfKey( key, bCntrl, bShift )) != -1)
       {
          // An empty slot returns false so the caller can handle the key itself; nothing is sent.
          if( m_ConfKeys[i].len == 0 ) return false;
          VTReport( m_ConfKeys[i].keyStr, m_ConfKeys[i].len );
       }
       else
       {
          // Keys outside the table are sent as their low byte.
          buf[0] = (byte) key;
          VTReport( buf, 1 );
       }
       return true;
    }

    void LoadKbdFromRC( short code )
    {
       // Only codes 1 and 2 fill the table; for any other code every slot stays null.
       m_ConfKeys = new ConfKeys[56];

       switch( code )
       {
       case(1): // VT220
         // 0x9B is the 8-bit CSI. VTReport turns it into ESC '[' when m_fS7C1T is set, so these
         // entries serve both modes.
         m_ConfKeys[0] = new ConfKeys((byte)(0x9B),(byte)('5'),(byte)('~')); // Page-Up
         m_ConfKeys[1] = new ConfKeys((byte)(0x9B),(byte)('6'),(byte)('~')); // Page-Dwn
         m_ConfKeys[2] = new ConfKeys((byte)(0x9B),(byte)('4'),(byte)('~')); // End
         m_ConfKeys[3] = new ConfKeys((byte)(0x9B),(byte)('1'),(byte)('2'),(byte)('~')); // Home
         m_ConfKeys[4] = new ConfKeys((byte)(0x9B),(byte)('2'),(byte)('~')); // Insert
         m_ConfKeys[5] = new ConfKeys((byte)(0x9B),(byte)('3'),(byte)('~')); // Delete
         m_ConfKeys[6] = new ConfKeys((byte)0x08); // Backspace
         m_ConfKeys[7] = new ConfKeys((byte)0x09); // Tab
         m_ConfKeys[8] = new ConfKeys((byte)0x2A); // KP * -> *
         m_ConfKeys[9] = new ConfKeys((byte)0x2B); // KP + -> +
         m_ConfKeys[10] = new ConfKeys((byte)0x2C); // KP, -> ,
         m_ConfKeys[11] = new ConfKeys((byte)0x2D); // KP-
         m_ConfKeys[12] = new ConfKeys((byte)0x2E); // KP. -> .
         m_ConfKeys[13] = new ConfKeys((byte)0x2F); // KP/
         m_ConfKeys[14] = new ConfKeys((byte)0x0D); // KP Enter -> \r
         m_ConfKeys[15] = new ConfKeys(); // Null
         m_ConfKeys[16] = new ConfKeys((byte)(0x9B),(byte)'3',(byte)'5',(byte)'~'); // ctrl-page-up
         m_ConfKeys[17] = new ConfKeys((byte)(0x9B),(byte)'4',(byte)'1',(byte)'~'); // ctrl-page-dwn
         m_ConfKeys[18] = new ConfKeys((byte)(0x9B),(byte)'3',(byte)'6',(byte)'~'); // ctrl-End
         m_ConfKeys[19] = new ConfKeys((byte)(0x9B),(byte)'3',(byte)'7',(byte)'~'); // ctrl-Home
         m_ConfKeys[20] = new ConfKeys((byte)(0x8F),(byte)'M'); // ctrl-Insert, ctrl-Enter
         m_ConfKeys[21] = new ConfKeys((byte)(0x9B),(byte)'4',(byte)'2',(byte)'~'); // ctrl-Delete             
         m_ConfKeys[22] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'0',(byte)'~'); // ctrl-backspace
         m_ConfKeys[23] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'3',(byte)'~'); // shift-tab
         m_ConfKeys[24] = new ConfKeys((byte)(0x8F),(byte)'P'); // F1
         m_ConfKeys[25] = new ConfKeys((byte)(0x8F),(byte)'Q'); // F2
         m_ConfKeys[26] = new ConfKeys((byte)(0x8F),(byte)'R'); // F3
         m_ConfKeys[27] = new ConfKeys((byte)(0x8F),(byte)'S'); // F4
         m_ConfKeys[28] = new ConfKeys((byte)(0x9B),(byte)'2',(byte)'9',(byte)'~'); // F5
         m_ConfKeys[29] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'7',(byte)'~'); // F6
         m_ConfKeys[30] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'8',(byte)'~'); // F7
         m_ConfKeys[31] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'9',(byte)'~'); // F8
         m_ConfKeys[32] = new ConfKeys((byte)(0x9B),(byte)'2',(byte)'0',(byte)'~'); // F9
         m_ConfKeys[33] = new ConfKeys((byte)(0x9B),(byte)'2',(byte)'1',(byte)'~'); // F10
         m_ConfKeys[34] = new ConfKeys((byte)(0x9B),(byte)'2',(byte)'3',(byte)'~'); // F11
         m_ConfKeys[35] = new ConfKeys((byte)(0x9B),(byte)'2',(byte)'4',(byte)'~'); // F12
         m_ConfKeys[36] = new ConfKeys();
         m_ConfKeys[37] = new ConfKeys();
         m_ConfKeys[38] = new ConfKeys();
         m_ConfKeys[39] = new ConfKeys();
         m_ConfKeys[40] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'4',(byte)'~'); // ctrl-F1            
         m_ConfKeys[41] = new ConfKeys((byte)(0x9B),(byte)'1',(byte)'5',(byte)'~'); // ctrl-F2
         m_ConfKeys[42] = new ConfKeys(); // ctrl-F3
         m_ConfKeys[43] = new ConfKeys(); // ctrl-F4
         m_ConfKeys[44] = new ConfKeys(); // ctrl-F5
         m_ConfKeys[45] = new ConfKeys(); // ctrl-F6
         m_ConfKeys[46] = new ConfKeys((byte)(0x9B),(byte)'3',(byte)'8',(byte)'~'); // ctrl-F7
         m_ConfKeys[47] = new ConfKeys((byte)(0x9B),(byte)'3',(byte)'9',(byte)'~'); // ctrl-F8
         m_ConfKeys[48] = new ConfKeys((byte)(0x9B),(byte)'4',(byte)'0',(byte)'~'); // ctrl-F9
         m_ConfKeys[49] = new ConfKeys(); // ctrl-F10
         m_ConfKeys[50] = new ConfKeys(); // ctrl-F11
         m_ConfKeys[51] = new ConfKeys(); // ctrl-F12
         m_ConfKeys[52] = new ConfKeys();
         m_ConfKeys[53] = new ConfKeys();
         m_ConfKeys[54] = new ConfKeys();
         m_ConfKeys[55] = new ConfKeys();
         break;

       case(2): // SCO Key Map
         m_ConfKeys[0] = new ConfKeys();
         m_ConfKeys[1] = new ConfKeys();
         m_ConfKeys[2] = new ConfKeys();
         m_ConfKeys[3] = new ConfKeys();
         m_ConfKeys[4] = new ConfKeys();
         m_ConfKeys[5] = new ConfKeys();
         m_ConfKeys[6] = new ConfKeys(); // Backspace
         m_ConfKeys[7] = new ConfKeys(); // Tab
         m_ConfKeys[8] = new ConfKeys((byte)0x2A);
         m_ConfKeys[9] = new ConfKeys((byte)0x2B);
         m_ConfKeys[10] = new ConfKeys((byte)0x2C);
         m_ConfKeys[11] = new ConfKeys((byte)0x2D);
         m_ConfKeys[12] = new ConfKeys((byte)0x2E);
         m_ConfKeys[13] = new ConfKeys((byte)0x2F);
         m_ConfKeys[14] = new ConfKeys((byte)0x0D);
         m_ConfKeys[15] = new ConfKeys();
         m_ConfKeys[16] = new ConfKeys();
         m_ConfKeys[17] = new ConfKeys();
         m_ConfKeys[18] = new ConfKeys();
         m_ConfKeys[19] = new ConfKeys();
         m_ConfKeys[20] = new ConfKeys();
         m_ConfKeys[21] = new ConfKeys();
         m_ConfKeys[22] = new ConfKeys();
         m_ConfKeys[23] = new ConfKeys();
         m_ConfKeys[24] = new ConfKeys( (byte)27, (byte)80 ); // F1
         m_ConfKeys[25] = new ConfKeys( (byte)27, (byte)81 ); // F2
         m_ConfKeys[26] = new ConfKeys( (byte)27, (byte)82 ); // F3
         m_ConfKeys[27] = new ConfKeys( (byte)27, (byte)83 ); // F4
         m_ConfKeys[28] = new ConfKeys(); // F5
         m_ConfKeys[29] = new ConfKeys(); // F6
         m_ConfKeys[30] = new ConfKeys(); // F7
         m_ConfKeys[31] = new ConfKeys(); // F8
         m_ConfKeys[32] = new ConfKeys(); // F9
         m_ConfKeys[33] = new ConfKeys(); // F10

         m_ConfKeys[34] = new ConfKeys();
         m_ConfKeys[35] = new ConfKeys();
         m_ConfKeys[36] = new ConfKeys();
         m_ConfKeys[37] = new ConfKeys();
         m_ConfKeys[38] = new ConfKeys();
         m_ConfKeys[39] = new ConfKeys();
         m_ConfKeys[40] = new ConfKeys();
         m_ConfKeys[41] = new ConfKeys();
         m_ConfKeys[42] = new ConfKeys();
         m_ConfKeys[43] = new ConfKeys();
         m_ConfKeys[44] = new ConfKeys();
         m_ConfKeys[45] = new ConfKeys();
         m_ConfKeys[46] = new ConfKeys();
         m_ConfKeys[47] = new ConfKeys();
         m_ConfKeys[48] = new ConfKeys();
         m_ConfKeys[49] = new ConfKeys();
         m_ConfKeys[50] = new ConfKeys();
         m_ConfKeys[51] = new ConfKeys();
         m_ConfKeys[52] = new ConfKeys();
         m_ConfKeys[53] = new ConfKeys();
         m_ConfKeys[54] = new ConfKeys();
         m_ConfKeys[55] = new ConfKeys();
         break;
       }
    }

    void VTArrow( int key, boolean bCntrl, boolean bShift )
    {
        byte[] buf = new byte[5];
        int len=0;

        // In cursor-key mode the prefix is 0x8F (SS3), otherwise 0x9B (CSI). The longest sequence
        // is four bytes, prefix '1' '1' '~', which fits in buf.
        buf[len++] = (byte)(m_fCkMode ? 0x8F : 0x9B);

        switch( key ) {
            case KeyEvent.VK_DOWN:
                // With Ctrl held, the arrows send a numbered sequence ending in '~' instead of the
                // final letter.
                if( bCntrl )                
                {
                  buf[len++] = (byte)'7';
                  buf[len++] = (byte)'~';
                }
                else
                  buf[len++] = (byte)'B';
                break;                          
                                                
            case KeyEvent.VK_LEFT:             
                if( bCntrl )                   
                {
                  buf[len++] = (byte)'1';
                  buf[len++] = (byte)'1';
                  buf[len++] = (byte)'~';
                }
                else buf[len++] = (byte)'D';
                break;                        
                                               
            case KeyEvent.VK_UP:               
                if( bCntrl )
                {
                  buf[len++] = (byte)'8';
                  buf[len++] = (byte)'~';
                }
                else buf[len++] = (byte)'A';
                break;                              
                                                    
            case KeyEvent.VK_RIGHT:                     
                if( bCntrl )
                {
                  buf[len++] = (byte)'9';
                  buf[len++] = (byte)'~';
                }
                else buf[len++] = (byte)'C';                          
                break;                                                            
        }

        VTReport( buf, len );
    }

}
