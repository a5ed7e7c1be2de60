package com.welvedor.dku;

import com.welvedor.twinj.CDC;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinFontVT;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

/**
 * Terminal view that turns key presses and mouse clicks into host bytes and converts national
 * characters. m_Parent must be a Javelin: every callback casts it, and any other type throws
 * ClassCastException.
 */
public class TerminalDKU extends GTerminal implements MouseListener {
  // Member Data
  public Component m_Parent = null;
  /**
   * Indexed [line][column]; Car holds the displayed byte and Att its attribute.
   */
  public Plot[][] m_ScrMap = null;
  public short m_ChrHeight;
  public short m_ChrWidth;
  public short m_WndHeight;
  public short m_WndWidth;
  public int m_ScreenWidth;
  public int m_ScreenHeight;
  private boolean m_fVT52;
  public boolean m_fCommOpCl;
  private boolean m_fAppMode;

  public TWinFontVT m_Font;

  // String describing the keystroke reported to the DC apart from normal keys
  static final String[] FctStr = {"F1", "F2", "F3", "F4", "F5", "F6",
      "F7", "F8", "F9", "F11", "F12", "ENTER"};
  static final int[] FctKeys = {KeyEvent.VK_F1, KeyEvent.VK_F2,
      KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6,
      KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9,
      KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12, '\n'};

  // National character conversion tables
  byte[][] m_rgpmp;
  /**
   * Both maps need 256 entries, indexed by the unsigned byte value; SetCountry fills them.
   */
  byte[] m_mpRxData;
  byte[] m_mpTxData;

  byte[] m_TabKbdDialect;

  /*--------------------------------------------------------------------------
   * boolean VTKeyPad(key, bCntrl, bShift)
   *
   * Processes the keys of the auxiliary keypad.
   * Returns false if the key is not a keypad key.
   *--------------------------------------------------------------------------*/
  boolean VTKeyPad(int key, boolean bCntrl, boolean bShift) {
    int iKey = key;
    // At most 3 of the 5 bytes are used.
    byte[] buf = new byte[5];
    int len = 0;

    if (m_fVT52) {
      switch (key) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
            // Digits map onto 'p' to 'y', so '5' is sent as ESC ? u.
            buf[len++] = (byte) (key - '0' + 'p');
            SendKbStr(buf, len);
          } else
            SendFromKeyboard((byte) key);
          break;
        case '+':
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
            buf[len++] = 'l';
            SendKbStr(buf, len);
          } else
            SendFromKeyboard((byte) key);
          break;
        case '-':
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
            buf[len++] = 'm';
            SendKbStr(buf, len);
          } else
            SendFromKeyboard((byte) key);
          break;
        case '.':
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
            buf[len++] = 'n';
            SendKbStr(buf, len);
          } else
            SendFromKeyboard((byte) key);
          break;
        case '*':
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
            buf[len++] = 'M';
            SendKbStr(buf, len);
          } else
            SendFromKeyboard((byte) key);
          break;
        default:
          return false;
      }
    }
    // ** Handle the auxiliary key pad **
    // KeyPad Char
    else {
      switch (key) {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
          if (m_fAppMode) {
            // VT100 mode sends the 8-bit SS3 prefix through VTReport instead of SendKbStr; the
            // digit mapping is the same as in VT52 mode.
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = (byte) (key - '0' + (int) 'p');
            VTReport(buf, len);
          } else if (!ConfigurableKbd(iKey, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '+':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'l';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(iKey, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '-':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'm';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(iKey, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '.':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'n';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(iKey, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '*':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'M';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(iKey, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        // Other keys send nothing and return false, so the caller can tell the key was not
        // handled.
        default:
          return false;
      }
    }
    return true;
  }

  /*--------------------------------------------------------------------------
   * void VTBreak(void)
   *
   * Sends the break signal as defined for VT220
   *--------------------------------------------------------------------------*/
  void VTBreak() {
    // 0x9B is the 8-bit CSI, so these 4 bytes form CSI 4 0 ~.
    byte[] VtBrk = {(byte) 0x9B, (byte) '4', (byte) '0', (byte) '~'};
    VTReport(VtBrk, 4);
  }


  /*--------------------------------------------------------------------------
   * void FromKbVT100(evt, bCntrl, bShift)
   *
   * Handles keyboard inputs for VT100 mode
   *--------------------------------------------------------------------------*/
  void FromKbVT100(KeyEvent evt, boolean bCntrl, boolean bShift) {

    byte[] VTBuff = new byte[5];
    int len = 0;
    int key = evt.getKeyChar();
    // Only the low 8 bits of the key char are tested, so any char whose low byte is 172 takes the
    // first branch and sends just 0x80.
    key = key & 0x000000FF;

    done:
    switch (key) {
      case 172:
        SendFromKeyboard((byte) 0x80);
        break;
      default:
        switch (evt.getKeyCode()) {
          case KeyEvent.VK_BACK_SPACE:
          case KeyEvent.VK_TAB:
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
          case KeyEvent.VK_END:
          case KeyEvent.VK_HOME:
          case KeyEvent.VK_DELETE:
          case KeyEvent.VK_INSERT:
            // these keys are not learned, they are handled in ConfigurableKbd after the switch
            break;

          case KeyEvent.VK_F1:
          case KeyEvent.VK_F2:
          case KeyEvent.VK_F3:
          case KeyEvent.VK_F4:
          case KeyEvent.VK_F5:
          case KeyEvent.VK_F6:
          case KeyEvent.VK_F7:
          case KeyEvent.VK_F8:
          case KeyEvent.VK_F9:
          case KeyEvent.VK_F11:
            if (bCntrl) {
              ((Javelin) m_Parent).SendFile();
              break done;
            }
          // Without Ctrl, F1 to F9 and F11 fall through here and on into the ENTER case. Like F12
          // and ENTER, they capture a frame and then reach ConfigurableKbd after the switch.
          case KeyEvent.VK_F12:
            if (bCntrl) {
              ((Javelin) m_Parent).ReceiveFile();
              break done;
            }
          case KeyEvent.VK_ENTER:
            ((Javelin) m_Parent).m_CaptFile.CaptureFrame();
            break;
          case KeyEvent.VK_PAUSE: // Pause sends a break
            VTBreak();
            break done;
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_UP:
          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_RIGHT:
            // arrows are not learned
            VTArrow(evt.getKeyCode(), bCntrl, bShift);
            break done;
          case KeyEvent.VK_NUMPAD0:
          case KeyEvent.VK_NUMPAD1:
          case KeyEvent.VK_NUMPAD2:
          case KeyEvent.VK_NUMPAD3:
          case KeyEvent.VK_NUMPAD4:
          case KeyEvent.VK_NUMPAD5:
          case KeyEvent.VK_NUMPAD6:
          case KeyEvent.VK_NUMPAD7:
          case KeyEvent.VK_NUMPAD8:
          case KeyEvent.VK_NUMPAD9:
            // The keypad gets the typed char, not the key code. The learner records that plain
            // char even when application mode sent an escape sequence.
            VTKeyPad(evt.getKeyChar(), bCntrl, bShift);
            if (((Javelin) m_Parent).m_Learn != null) {
              ((Javelin) m_Parent).m_Learn.LearnChar(evt.getKeyChar());
            }
            break done;
          case KeyEvent.VK_F10:
            if (bCntrl) { // ctrl+F10 prints
              ((Javelin) m_Parent).Print(1);
              break done;
            }
            ConfigurableKbd(evt.getKeyCode(), bCntrl, bShift);
            break done;
          default:
            // 0 and 0xFFFF (KeyEvent.CHAR_UNDEFINED) mean the event carries no char. Any other
            // char is sent truncated to its low byte.
            if (evt.getKeyChar() != (char) 0 && evt.getKeyChar() != 0xffff) {
              SendFromKeyboard((byte) evt.getKeyChar());
            }
            break done;
        }
        ConfigurableKbd(evt.getKeyCode(), bCntrl, bShift);
        break;
    }
  }


  public boolean isdigit(char c) {
    if (c >= '0' && c <= '9') return (true);
    else return (false);
  }

  public boolean isxdigit(char c) {
    if ((c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f') || (isdigit(c))) return true;
    else return false;
  }

  /**
   * ASCII only: accented letters are not alphanumeric and so count as punctuation in ispunct.
   */
  public boolean isalnum(char c) {
    if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || (isdigit(c))) return true;
    else return false;
  }

  // character punct definition: all characters that are not tabs, white space or alphanumeric
  public boolean ispunct(char c) {
    if (c == '\t' || c == ' ' || (isalnum(c))) {
      return false;
    } else {
      return true;
    }
  }

  boolean isclickable(char c) {
    return ispunct(c);
  }

  boolean isalphadot(char c) // alphanumeric or dot or _ or -
  {
    switch (c) {
      case '.':
      case '-':
      case '_':
        return true;
      default:
        return isalnum(c);
    }
  }

  /*--------------------------------------------------------------------------
   * int CheckForKeyword(String Str)
   *
   * Check for strings denoting particular directives to be transmitted to the DC
   *--------------------------------------------------------------------------*/
  int CheckForKeyword(String Str) {
    int k = 0;
    int i = -1;
    int j = 20;
    int result = 0;

    while (j - i > 1) {
      k = (i + j) / 2;
      if ((result = Str.compareTo(FctStr[k])) == 0) return (FctKeys[k]);
      if (result <= 0) j = k;
      if (result >= 0) i = k;
    }
    return (0);
  }

  /* **************************** Function **************************************
   * ReportMouse						                                                  *
   * Function called to notify the DC that the mouse has been clicked and to     *
   * to move the cursor at the location of the click                             *
   * ****************************************************************************/
  void ReportMouse(int x, int y) {
    // Cell size is screen size over window size in integer division, e.g. 800 / 80 = 10 pixels. A
    // zero m_WndWidth or m_WndHeight throws ArithmeticException.
    CDC pDC = new CDC(getGraphics(), m_Font,
        (short) (m_ScreenWidth / m_WndWidth),
        (short)
            (m_ScreenHeight / m_WndHeight),
        ((Javelin) m_Parent).m_Term);

    // These values might have changed since last time
    m_ChrWidth = pDC.m_ChrWidth;
    m_ChrHeight = pDC.m_ChrHeight;

    // converts mouse pointer coordinates to row-col coord
    int Lin = (y - pDC.m_OffsetY) / m_ChrHeight;
    int Col = (x - pDC.m_OffsetX) / m_ChrWidth;

    MoveCursor(Lin, Col); // send cursor position to DC
    // The CDC wraps a Graphics from getGraphics(), so it is disposed once the cursor report is
    // sent.
    pDC.dispose();

    // The learner records the computed cell, not the pixel position.
    if (((Javelin) m_Parent).m_Learn != null)
      ((Javelin) m_Parent).m_Learn.LearnCommand("MoveCursor(" + Lin + "," + Col + ")");
  }

  public void MoveCursor(int Line, int Colon) {
    // The leading space only reserves the first byte, which CSI then overwrites. Line 3, column 12
    // gives " 3;12R", sent as CSI 3;12R in 6 bytes. Every character is ASCII, so with an
    // ASCII-compatible default charset cs.length() equals the byte count.
    String cs = " " + Line + ";" + Colon + "R";
    byte[] rgbReport = cs.getBytes();
    rgbReport[0] = (byte) 0x9B; // CSI
    ((Javelin) m_Parent).Write(rgbReport, cs.length());
  }


  /***************************** Function Declaration **************************
   * MatchKey()									                                              *
   *                                                                            *
   *  This function retrieves any text pointed to by the mouse click and        *
   *  returns it to the DC.                                                     *
   *  bDblClick tells whether it was a double click, in which case             *
   *  ENTER is sent after the text                                              *
   *                                                                            *
   * ****************************************************************************/

  public void MatchKey(int x, int y, boolean bDblClick) {
    // one extra byte for the terminating 0
    byte[] WrkStr = new byte[m_WndWidth + 1];
    int Lin = y / m_ChrHeight;
    int Col = x / m_ChrWidth;
    int i = 0;
    WrkStr[i] = 0;
    // x and y must fall inside the character grid; they are divided without any offset and used
    // directly as indexes.
    char c = (char) m_ScrMap[Lin][Col].Car;
    // Any char that is not tab, space or an ASCII letter or digit is clickable, including '.',
    // '-', '_', control codes and bytes from 0x80 up. A clickable char is sent alone, even though
    // isalphadot also accepts it.
    boolean bClick = isclickable(c);

    if (isalphadot(c) || bClick) {
      char attrb = m_ScrMap[Lin][Col].Att;
      if (!bClick) {
        // search start of the field
        while (Col >= 0
            && isalphadot((char) m_ScrMap[Lin][Col].Car)
            && m_ScrMap[Lin][Col].Att == attrb)
          Col -= (((attrb & 0x80) != 0) ? 2 : 1);

        Col += (((attrb & 0x80) != 0) ? 2 : 1); // the right column of start character
      }

      // we don't need to find the end of the field if char is clickable
      if (!bClick) {
        // Col1 is always below m_WndWidth here, so at most m_WndWidth bytes are copied and the
        // terminating 0 still fits in WrkStr.
        while (Col < m_WndWidth) // search for the end of the field
        {
          int Col1 = Col;
          Col += (((attrb & 0x80) != 0) ? 2 : 1);
          if (isalphadot((char) m_ScrMap[Lin][Col1].Car) &&
              m_ScrMap[Lin][Col1].Att == attrb)
            WrkStr[i++] = m_ScrMap[Lin][Col1].Car;
          else break;
        }
      } else {
        WrkStr[i++] = (byte) c;
      }
      // We found out a true string, send it to the DC
      // put a 0 at the right of the string for lstrlen
      if (i != 0) {
        WrkStr[i] = 0;
        // Check if the string is a function key
        if (i == 2 && isdigit((char) WrkStr[0]) && WrkStr[1] == 'O')
          WrkStr[1] = '0';
        String strKey = new String(WrkStr, 0, lstrlen(WrkStr));
        // Nothing reaches the host unless m_fCommOpCl is set; a double click then adds ENTER
        // through ConfigurableKbd.
        if (m_fCommOpCl) {
          ((Javelin) m_Parent).Write(WrkStr, lstrlen(WrkStr));
          if (((Javelin) m_Parent).m_Learn != null)
            ((Javelin) m_Parent).m_Learn.LearnChars(WrkStr, lstrlen(WrkStr));
          if (bDblClick) ConfigurableKbd('\n', false, false);
        }
      }
    }
  }


  /**
   * Row r serves country code r+1 in SetCountry. So m_rgpmp needs 10 rows, row 9 needs at least 25
   * bytes, and m_TabKbdDialect needs 11.
   */
  void LoadRgpmp() {
    // ** The number of conversion pairs of each table is in field [0]

    m_rgpmp[0][0] = 1;
    m_rgpmp[0][1] = 35;
    m_rgpmp[0][2] = (byte) 163;

    m_rgpmp[1][0] = 10;
    m_rgpmp[1][1] = 64;
    m_rgpmp[1][2] = (byte) 196;
    m_rgpmp[1][3] = 91;
    m_rgpmp[1][4] = (byte) 198;
    m_rgpmp[1][5] = 92;
    m_rgpmp[1][6] = (byte) 216;
    m_rgpmp[1][7] = 93;
    m_rgpmp[1][8] = (byte) 197;
    m_rgpmp[1][9] = 94;
    m_rgpmp[1][10] = (byte) 220;
    m_rgpmp[1][11] = 96;
    m_rgpmp[1][12] = (byte) 228;
    m_rgpmp[1][13] = 123;
    m_rgpmp[1][14] = (byte) 230;
    m_rgpmp[1][15] = 124;
    m_rgpmp[1][16] = (byte) 248;
    m_rgpmp[1][17] = 125;
    m_rgpmp[1][18] = (byte) 229;
    m_rgpmp[1][19] = 126;
    m_rgpmp[1][20] = (byte) 252;

    m_rgpmp[2][0] = 9;
    m_rgpmp[2][1] = 91;
    m_rgpmp[2][2] = (byte) 196;
    m_rgpmp[2][3] = 92;
    m_rgpmp[2][4] = (byte) 214;
    m_rgpmp[2][5] = 93;
    m_rgpmp[2][6] = (byte) 197;
    m_rgpmp[2][7] = 94;
    m_rgpmp[2][8] = (byte) 220;
    m_rgpmp[2][9] = 96;
    m_rgpmp[2][10] = (byte) 233;
    m_rgpmp[2][11] = 123;
    m_rgpmp[2][12] = (byte) 228;
    m_rgpmp[2][13] = 124;
    m_rgpmp[2][14] = (byte) 246;
    m_rgpmp[2][15] = 125;
    m_rgpmp[2][16] = (byte) 229;
    m_rgpmp[2][17] = 126;
    m_rgpmp[2][18] = (byte) 252;

    m_rgpmp[3][0] = 9;
    m_rgpmp[3][1] = 35;
    m_rgpmp[3][2] = (byte) 163;
    m_rgpmp[3][3] = 64;
    m_rgpmp[3][4] = (byte) 224;
    m_rgpmp[3][5] = 91;
    m_rgpmp[3][6] = (byte) 176;
    m_rgpmp[3][7] = 92;
    m_rgpmp[3][8] = (byte) 231;
    m_rgpmp[3][9] = 93;
    m_rgpmp[3][10] = (byte) 167;
    m_rgpmp[3][11] = 123;
    m_rgpmp[3][12] = (byte) 233;
    m_rgpmp[3][13] = 124;
    m_rgpmp[3][14] = (byte) 249;
    m_rgpmp[3][15] = 125;
    m_rgpmp[3][16] = (byte) 232;
    m_rgpmp[3][17] = 126;
    m_rgpmp[3][18] = (byte) 168;

    m_rgpmp[4][0] = 10;
    m_rgpmp[4][1] = 64;
    m_rgpmp[4][2] = (byte) 224;
    m_rgpmp[4][3] = 91;
    m_rgpmp[4][4] = (byte) 226;
    m_rgpmp[4][5] = 92;
    m_rgpmp[4][6] = (byte) 231;
    m_rgpmp[4][7] = 93;
    m_rgpmp[4][8] = (byte) 234;
    m_rgpmp[4][9] = 94;
    m_rgpmp[4][10] = (byte) 238;
    m_rgpmp[4][11] = 96;
    m_rgpmp[4][12] = (byte) 244;
    m_rgpmp[4][13] = 123;
    m_rgpmp[4][14] = (byte) 233;
    m_rgpmp[4][15] = 124;
    m_rgpmp[4][16] = (byte) 249;
    m_rgpmp[4][17] = 125;
    m_rgpmp[4][18] = (byte) 232;
    m_rgpmp[4][19] = 126;
    m_rgpmp[4][20] = (byte) 251;

    m_rgpmp[5][0] = 8;
    m_rgpmp[5][1] = 64;
    m_rgpmp[5][2] = (byte) 167;
    m_rgpmp[5][3] = 91;
    m_rgpmp[5][4] = (byte) 196;
    m_rgpmp[5][5] = 92;
    m_rgpmp[5][6] = (byte) 214;
    m_rgpmp[5][7] = 93;
    m_rgpmp[5][8] = (byte) 220;
    m_rgpmp[5][9] = 123;
    m_rgpmp[5][10] = (byte) 228;
    m_rgpmp[5][11] = 124;
    m_rgpmp[5][12] = (byte) 246;
    m_rgpmp[5][13] = 125;
    m_rgpmp[5][14] = (byte) 252;
    m_rgpmp[5][15] = 126;
    m_rgpmp[5][16] = (byte) 223;

    m_rgpmp[6][0] = 10;
    m_rgpmp[6][1] = 35;
    m_rgpmp[6][2] = (byte) 163;
    m_rgpmp[6][3] = 64;
    m_rgpmp[6][4] = (byte) 167;
    m_rgpmp[6][5] = 91;
    m_rgpmp[6][6] = (byte) 176;
    m_rgpmp[6][7] = 92;
    m_rgpmp[6][8] = (byte) 231;
    m_rgpmp[6][9] = 93;
    m_rgpmp[6][10] = (byte) 233;
    m_rgpmp[6][11] = 96;
    m_rgpmp[6][12] = (byte) 249;
    m_rgpmp[6][13] = 123;
    m_rgpmp[6][14] = (byte) 224;
    m_rgpmp[6][15] = 124;
    m_rgpmp[6][16] = (byte) 242;
    m_rgpmp[6][17] = 125;
    m_rgpmp[6][18] = (byte) 232;
    m_rgpmp[6][19] = 126;
    m_rgpmp[6][20] = (byte) 236;

    m_rgpmp[7][0] = 8;
    m_rgpmp[7][1] = 35;
    m_rgpmp[7][2] = (byte) 163;
    m_rgpmp[7][3] = 64;
    m_rgpmp[7][4] = (byte) 167;
    m_rgpmp[7][5] = 91;
    m_rgpmp[7][6] = (byte) 161;
    m_rgpmp[7][7] = 92;
    m_rgpmp[7][8] = (byte) 209;
    m_rgpmp[7][9] = 93;
    m_rgpmp[7][10] = (byte) 191;
    m_rgpmp[7][11] = 123;
    m_rgpmp[7][12] = (byte) 176;
    m_rgpmp[7][13] = 124;
    m_rgpmp[7][14] = (byte) 241;
    m_rgpmp[7][15] = 125;
    m_rgpmp[7][16] = (byte) 231;

    m_rgpmp[8][0] = 10;
    m_rgpmp[8][1] = 64;
    m_rgpmp[8][2] = (byte) 201;
    m_rgpmp[8][3] = 91;
    m_rgpmp[8][4] = (byte) 196;
    m_rgpmp[8][5] = 92;
    m_rgpmp[8][6] = (byte) 214;
    m_rgpmp[8][7] = 93;
    m_rgpmp[8][8] = (byte) 197;
    m_rgpmp[8][9] = 94;
    m_rgpmp[8][10] = (byte) 220;
    m_rgpmp[8][11] = 96;
    m_rgpmp[8][12] = (byte) 233;
    m_rgpmp[8][13] = 123;
    m_rgpmp[8][14] = (byte) 228;
    m_rgpmp[8][15] = 124;
    m_rgpmp[8][16] = (byte) 246;
    m_rgpmp[8][17] = 125;
    m_rgpmp[8][18] = (byte) 229;
    m_rgpmp[8][19] = 126;
    m_rgpmp[8][20] = (byte) 252;

    m_rgpmp[9][0] = 12;
    m_rgpmp[9][1] = 35;
    m_rgpmp[9][2] = (byte) 249;
    m_rgpmp[9][3] = 64;
    m_rgpmp[9][4] = (byte) 224;
    m_rgpmp[9][5] = 91;
    m_rgpmp[9][6] = (byte) 233;
    m_rgpmp[9][7] = 92;
    m_rgpmp[9][8] = (byte) 231;
    m_rgpmp[9][9] = 93;
    m_rgpmp[9][10] = (byte) 234;
    m_rgpmp[9][11] = 94;
    m_rgpmp[9][12] = (byte) 238;
    m_rgpmp[9][13] = 96;
    m_rgpmp[9][14] = (byte) 244;
    m_rgpmp[9][15] = 95;
    m_rgpmp[9][16] = (byte) 232;
    m_rgpmp[9][17] = 123;
    m_rgpmp[9][18] = (byte) 228;
    m_rgpmp[9][19] = 124;
    m_rgpmp[9][20] = (byte) 246;
    m_rgpmp[9][21] = 125;
    m_rgpmp[9][22] = (byte) 252;
    m_rgpmp[9][23] = 126;
    m_rgpmp[9][24] = (byte) 251;


    m_TabKbdDialect[0] = 1;
    m_TabKbdDialect[1] = 2;
    m_TabKbdDialect[2] = 5;
    m_TabKbdDialect[3] = 6;
    m_TabKbdDialect[4] = 14;
    m_TabKbdDialect[5] = 4;
    m_TabKbdDialect[6] = 7;
    m_TabKbdDialect[7] = 9;
    m_TabKbdDialect[8] = 15;
    m_TabKbdDialect[9] = 12;
    m_TabKbdDialect[10] = 11;
  }

  boolean SetCountry(short iCountry) {
    // Codes 0 to 10 are accepted, and 0 keeps the identity map. Any other code returns false and
    // leaves both maps untouched.
    if (iCountry >= 0 && iCountry <= 10) {
      int i = 0;

      // ** First values are a simple 1:1
      for (i = 0; i < 256; i++)
        m_mpRxData[i] = (byte) i;
      for (i = 0; i < 256; i++)
        m_mpTxData[i] = (byte) i;

      if (iCountry != 0) // Means it is not US character set
      {
        // ** Then the characters of the upper 128 values are cleared

        for (i = 128; i < 256; i++)
          m_mpRxData[i] = '\0';
        for (i = 128; i < 256; i++)
          m_mpTxData[i] = '\0';

        // ** The number of character conversions is given in 0 position
        int cEntries = m_rgpmp[iCountry - 1][0];

        // ** For each entry in conversion table, build the two buffers
        for (i = 0; i < cEntries; i++) {
          byte bLocal = m_rgpmp[iCountry - 1][2 * i + 1];
          byte bISO = m_rgpmp[iCountry - 1][2 * i + 2];

          // Received bytes map local to ISO through the row's pairs; for iCountry 1 the first pair
          // of row 0 sets m_mpRxData[35] to (byte) 163. Entries left at 0 mean no conversion in
          // LocalToISO and ISOToLocal.
          m_mpRxData[(char) (bLocal & 0xFF)] = bISO;
          m_mpTxData[(char) (bLocal & 0xFF)] = '\0';
        }
        for (i = 0; i < cEntries; i++) {
          byte bLocal = m_rgpmp[iCountry - 1][2 * i + 1];
          m_mpTxData[(char) (bLocal & 0xFF)] = bLocal;
        }
      }
      return true;
    }
    return false;
  }

  byte LocalToISO(byte bCh) {
    byte c = m_mpRxData[(char) (bCh & 0xFF)];
    // 0 is the no-mapping marker, so no byte can be converted to 0.
    if (c != 0x00)
      return c;
    return bCh;
  }

  byte ISOToLocal(byte bCh) {
    byte c = m_mpTxData[(char) (bCh & 0xFF)];
    if (c != 0x00)
      return c;
    return bCh;
  }

}
