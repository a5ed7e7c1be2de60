package com.welvedor.dku;
import com.welvedor.twinj.CDC;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.Plot;

import java.awt.Component;
import java.awt.event.MouseListener;

/**
 * Parses host output for VT52 and ANSI/VT1xx/VT2xx sequences, with m_State as the parser state and
 * m_EmulId as the emulation in use. Writes go into m_ScrMap, indexed [row][column].
 */
public class TerminalDKU extends GTerminal implements MouseListener {

    boolean bFirstTime = true;
    
    
    public Component m_Parent = null;

    public Plot m_ScrMap[][] = null;

    public short m_WndHeight;
    public short m_WndWidth;
    public int m_ScreenWidth;
    public int m_ScreenHeight;
    public short m_Ligne;
    public short m_Colon;
    private short m_TempLine;

    private char m_CurAttb;
    private char m_Ink;
    private char m_Paper;
    private char m_CurInk;
    private char m_CurPap;
    private char m_RefPap;

    private boolean m_fWrap;
    private boolean m_bRIPscrip;
    public boolean m_fCaret;

    // For parsing output
    private char m_State;
    private short m_SaveLine;
    private short m_SaveColon;
    private short m_HomeLine;
    private char m_SaveAttb;
    private short m_value[];
    private byte m_prefix[];
    private int m_ParmNum;
    private int m_CharNo;
    private char m_TabStop[];

    // VT100 support
    private char m_GnSet[];
    private char m_GLShift;
    private char m_GRShift;
    private char m_nSS3;
    private char m_nSS2;

    private boolean m_fNRCM;

    // VT220 support
    private boolean m_fSRM;
    private boolean m_fTECM;

    // VT105/VT320/VT340 support
    private boolean m_fS7C1T;

    // ANSI support
    private boolean m_fCkMode;
    private boolean m_f132;
    private boolean m_fScnMode;
    private boolean m_fOrgMode;
    private short m_TopMarg;
    private short m_BotMarg;
    private short m_StTopMarg;
    private short m_StBotMarg;

    private boolean m_fInsertOn;
    private boolean m_fLNM;

    // VT100/VT200 support
    private boolean m_fKeyLock;
    private boolean m_fAppMode;

    private char m_EmulId;
    private short m_iCountry;

    private int m_OldStatus = 0;
    private boolean m_PrintStarted = false;
    private boolean m_FlowToPrinter = false;
    private boolean m_FlowToStatus = false;
    /**
     * Set to 1 by ?21i and 0 by ?20i.
     */
    private int m_FileXferMode = 2;

    void VT52CursorLine(byte c) {
        // The line byte is offset by 32, so ' ' selects line 0 and '!' line 1. An out-of-range
        // byte keeps the current line. State 10 then takes the next byte.
        m_TempLine = (short) (((short) c - 31) - 1);
        if (m_TempLine < 0 || m_TempLine > m_WndHeight - 1) {
            m_TempLine = m_Ligne;
        }
        m_State = 10;
    }

    void VT52Escape(CDC dc, byte c) {
        switch ((char) c) {
        // ESC inside a VT52 sequence restarts escape parsing instead of being taken as a command.
        case 0x1b:
            m_State = 1;
            return;
        case '<':
            m_EmulId = 1;
            VT100Init();
            break;
        case '=':
            m_fAppMode = true;
            break;
        case '>':
            m_fAppMode = false;
            break;
        case 'A':
            CursorUp((short) 1);
            break;
        case 'B':
            CursorDown((short) 1);
            break;
        case 'C':
            CursorRight((short) 1);
            break;
        case 'D':
            CursorLeft((short) 1);
            break;
        case 'F':
            // Both G0 and G1 get the same set, '0' for line drawing and 'B' for ASCII.
            m_GnSet[0] = '0';
            m_GnSet[1] = '0';
            break;
        case 'G':
            m_GnSet[0] = 'B';
            m_GnSet[1] = 'B';
            break;
        case 'H':
            m_Ligne = m_HomeLine;
            m_Colon = 0;
            break;
        case 'I':
            RevLineFeed(dc);
            break;
        case 'J':
            EraseEofLine(dc);
            // Erase to the end of the line first, then the rest of the screen.
            EraseEofScr(dc);
            break;
        case 'K':
            EraseEofLine(dc);
            break;
        case 'Y':
            m_State = 9;
            return;
        case 'Z': {
            byte s[] = new byte[3];
            s[0] = 0x1b;
            s[1] = 'Z';
            ((Javelin) m_Parent).Write(s, 2);
            break;
        }
        }
        m_State = 0;
    }

    boolean AnsiExec(CDC dc, byte c) {

        switch ((char) c) {
        case '@': // insert n (blank) chars
            VT100InsertChar(dc, m_value[0]);
            break;
        case '!':
            switch (m_value[0]) {
            case 1:
                m_bRIPscrip = false;
                break;
            case 2:
                m_bRIPscrip = true;
                break;
            }
            break;
        case 'A': // move up n lines
            // A count of 0 counts as 1, as in the other cursor moves.
            if (m_value[0] == 0) {
                m_value[0] = 1;
            }
            CursorUp(m_value[0]);
            VerifyWidth(true);
            break;
        case 'B': // Move down n lines
            if (m_value[0] == 0) {
                m_value[0] = 1;
            }
            CursorDown(m_value[0]);
            VerifyWidth(true);
            break;
        case 'C': // Move right n columns
            if (m_value[0] == 0) {
                m_value[0] = 1;
            }
            CursorRight(m_value[0]);
            VerifyWidth(true);
            break;
        case 'D': // Move left n columns
            if (m_value[0] == 0) {
                m_value[0] = 1;
            }
            CursorLeft(m_value[0]);
            VerifyWidth(true);
            break;
        case 'H':
        case 'f':
            if (m_value[0] == 0) {
                m_value[0] = 1;
            }
            if (m_value[1] == 0) {
                m_value[1] = 1;
            }

            // Row and column parameters are 1-based and 0 counts as 1. In origin mode the row is
            // offset by the top margin and clamped to the bottom margin; otherwise it is clamped
            // to the window. With a top margin of 2, ESC[5;10H gives row 4+2=6 and column 9.
            short res = (short) ((m_value[0] - 1) + ((m_fOrgMode) ? m_TopMarg
                    : 0));
            if (res > 0) {
                res = (short) ((m_value[0] - 1) + ((m_fOrgMode) ? m_TopMarg
                        : 0));
            } else {
                res = 0;
            }
            if (res > ((m_fOrgMode) ? m_BotMarg : (m_WndHeight - 1))) {
                m_Ligne = (short) ((m_fOrgMode) ? m_BotMarg
                        : (m_WndHeight - 1));
            } else {
                m_Ligne = res;
            }
            if ((short) (m_value[1] - 1) > 0) {
                res = (short) (m_value[1] - 1);
            } else {
                res = 0;
            }
            if (res > (m_WndWidth - 1)) {
                m_Colon = (short) (m_WndWidth - 1);
            } else {
                m_Colon = res;
            }
            // m_HomeLine is added after clamping, so the clamps above compare window-relative
            // rows.
            m_Ligne += m_HomeLine;
            VerifyWidth(false);
            break;
        case 'J':
            AnsiCls(dc, m_value[0]);
            break;
        case 'K':
            // An '=' prefix selects ClearLines; any other prefix uses ClearLine.
            if (m_prefix[0] == '=') {
                ClearLines(dc, m_value[0]);
            } else {
                ClearLine(dc, m_value[0]);
            }
            break;
        case 'L': // insert n lines at cur line
            VT100InsertLine(dc, m_value[0]);
            break;
        case 'M': // delete n lines at cur line
            VT100DeleteLine(dc, m_value[0]);
            break;
        case 'P':
            VT100DeleteChar(dc, m_value[0]);
            break;
        case 'X':
            VT100EraseChars(dc, m_value[0]);
            break;
        case 'c':
            if (m_value[0] == 0) { // Test if need to respond
                VTxxID();
            }
            break;
        case 'g':
            VTClrTab(m_value[0]);
            break;
        case 'h':
            AnsiSetMode(dc);
            break;
            
          
          
        case 'i':
                
                
                if (m_prefix[0] == '?') {
                    // - m_value[0] determines action to take:
                    //9 : Turn on printer
                    //8 : Turn off printer
                    //18 : Transmits from the host to the printer
                    //22: Turn on autoprint
                    //23: Turn off autoprint
                    
                    switch(m_value[0])
                    {
                      
                    case(21): m_FileXferMode = 0x01; break; //Turn on file transfer mode
                    case(20): m_FileXferMode = 0x00; break; //Turn off file transfer mode
                    


                    case(9): StartPrinter();
                        break;
                    case(8): StopPrinter();
                        break;
                    // Output is routed to the printer only when printing has already been started
                    // with ?9i.
                    case(18): if(m_PrintStarted == true) m_FlowToPrinter=true; break;
                    // Bit 14 of m_CurAttb is cleared here and set by ?23i.
                    case(22):   m_CurAttb = (char)(m_CurAttb & ~(1<<14)); break;
                    case(23):   m_CurAttb = (char)(m_CurAttb | 1<<14);    break;
                    case(10): m_FlowToStatus = true;
                              ((Javelin)m_Parent).m_Status.ResetMsg();
                     break;

                     
         
                    
                      
                    }
              

               
            }
            break;
        case 'l':
            AnsiResetMode(dc);
            break;
        case 'm':
            SelectAttb(dc);
            break;
        case 'n':
            VTDevStatus();
            break;
        case 'q':
            switch (m_prefix[0]) {
            // 61 is the code of '=' and 63 the code of '?' in m_prefix.
            case 61:
                ((Javelin) m_Parent).m_Status.SetConnect(m_value[0]);
                // A value of 0 closes the link, clears auto-reconnect and reports the drop. Any
                // other value blocks this thread for 500 ms before reporting the connection; an
                // interrupt skips the report.
                if (m_value[0] == 0) {
                    if (((Javelin) m_Parent).m_TWinComm != null) {
                        ((Javelin) m_Parent).m_TWinComm.close();
                        ((Javelin) m_Parent).m_bDoAutoReconnect=0;
                        ((Javelin) m_Parent).fireCommDropped();
                    }
                } else {
                    try {
                        Thread.sleep(500);
                     
                        ((Javelin) m_Parent).fireConnected();
                    } catch (InterruptedException e) {
                    }
                }
                break;
            case 63:
                ((Javelin) m_Parent).m_Status.SetIndicator(m_value[0]);
                if (m_value[0] == 0 && m_OldStatus == 2) {
                }
                m_OldStatus = m_value[0];

                 if (m_value[0] == 4){
                    // bFirstTime toggles on each status-4 report, so the two actions run only on
                    // every other occurrence.
                    if (bFirstTime){
                        ((Javelin) m_Parent).Trace("PageOff detected, do autopageoff");
                        DoAction("FKC02");
                        DoAction("INITAP");

                        bFirstTime=false;
                    }
                    else {
                        bFirstTime=true;
                    }


                }
                break;
            }
            break;
        case 's':
            // Saves only the position; ESC 7 also saves the attribute.
            m_SaveLine = m_Ligne;
            m_SaveColon = m_Colon;
            VerifyWidth(false); // Save cursor
            break;
        case 'r':
            VTSetMarg(m_value[0], m_value[1]);
            VerifyWidth(false); // Set Top, Bottom Margins
            break;
        case 'u':
            m_Colon = m_SaveColon;
            m_Ligne = m_SaveLine;
            VerifyWidth(false); // Restore cursor
            break;
        case 'x':
            VTReqTermParm(m_value[0]);
            break;
        
        }
       
        // Always true; unknown final characters are ignored.
        return (true);
        
    }

    void AnsiSetMode(CDC dc) {
        int i;

        // Each parameter carries its own prefix, so a single sequence can set several modes;
        // values not handled here go to VT220SetMode.
        for (i = 0; i < m_ParmNum; i++) {
            switch ((char) m_prefix[i]) {
            case ' ':
                switch (m_value[i]) {
                case 2:
                    m_fKeyLock = true;
                    break;
                case 4:
                    m_fInsertOn = true;
                    break;
                case 20:
                    m_fLNM = true;
                    break;
                default:
                    VT220SetMode(i);
                    break;
                }
                break;
            case '=':
                break;
            case '?':
                switch (m_value[i]) {
                case 1:
                    m_fCkMode = true;
                    break;
                case 3:
                    if (m_WndWidth == 132) {
                        break;
                    } else {
                        // The width changes before the screen map is reallocated because the new
                        // array is sized from m_WndWidth. Every cell gets a fresh Plot and the
                        // screen is erased, so prior content is lost. If the width is already 132,
                        // nothing is reset.
                        m_WndWidth = 132;
                        m_f132 = true;
                    }
                    setSizes(m_ScreenWidth, m_ScreenHeight);
                    m_ScrMap = new Plot[m_WndHeight][m_WndWidth];
                    int j;
                    int k;
                    for (j = 0; j < m_WndHeight; j++) {
                        for (k = 0; k < m_WndWidth; k++) {
                            m_ScrMap[j][k] = new Plot();
                        }
                    }
                    EraseAllScr(dc);
                    break;
                case 5:
                    // VTInvertScreen toggles, so it runs only when the mode actually changes; a
                    // repeated ?5h would otherwise undo the inversion.
                    if (!m_fScnMode) {
                        m_fScnMode = true;
                        VTInvertScreen();
                    }
                    break;
                case 6:
                    m_fOrgMode = true;
                    m_Colon = 0;
                    // Origin mode homes the cursor to the top margin; resetting it homes to
                    // m_HomeLine instead.
                    m_Ligne = m_TopMarg;
                    break;
                case 7:
                    m_fWrap = true;
                    break;
                case 8:
                    break;
                default:
                    VT220SetMode(i);
                    break;
                }
                break;
            default:
                VT220SetMode(i);
                break;
            }
        }
    }

    void VT220SetMode(int iIndex) {
        switch ((char) m_prefix[iIndex]) {
        case ' ':
            switch (m_value[iIndex]) {
            case 12:
                m_fSRM = true;
                break;
            }
            break;
        case '?':
            switch (m_value[iIndex]) {
            case 25:
                m_fTECM = true;
                m_fCaret = true;
                break;
            case 42:
                m_fNRCM = true;
                m_GnSet[0] = 'B';
                m_GnSet[1] = 'B';
                m_GnSet[2] = '<';
                m_GnSet[3] = '<';
                break;
            }
            break;
        }
    }

    void VT220ResetMode(int iIndex) {
        switch ((char) m_prefix[iIndex]) {
        case ' ':
            switch (m_value[iIndex]) {
            case 12:
                m_fSRM = false;
                break;
            }
            break;
        case '?':
            switch (m_value[iIndex]) {
            case 25:
                m_fTECM = false;
                m_fCaret = false;
                break;
            case 42:
                m_fNRCM = false;
                break;
            }
            break;
        }
    }

    void AnsiResetMode(CDC dc) {
        int i;

        for (i = 0; i < m_ParmNum; i++) {
            switch ((char) m_prefix[i]) {
            case ' ':
                switch (m_value[i]) {
                case 2:
                    m_fKeyLock = false;
                    break;
                case 4:
                    m_fInsertOn = false;
                    break;
                case 20:
                    m_fLNM = false;
                    break;
                default:
                    VT220ResetMode(i);
                    break;
                }
                break;
            case '=':
                break;
            case '?':
                switch (m_value[i]) {
                case 1:
                    m_fCkMode = false;
                    break;
                case 2:
                    // ?2l drops to VT52 emulation.
                    m_EmulId = 0;
                    VT52Init();
                    break;
                case 3:
                    if (m_WndWidth == 80) {
                        break;
                    } else {
                        // Same reallocation as the 132-column switch, in the other direction; an
                        // existing 80-column screen is left untouched.
                        m_WndWidth = 80;
                        m_f132 = false;
                    }
                    setSizes(m_ScreenWidth, m_ScreenHeight);
                    m_ScrMap = new Plot[m_WndHeight][m_WndWidth];
                    int j;
                    int k;
                    for (j = 0; j < m_WndHeight; j++) {
                        for (k = 0; k < m_WndWidth; k++) {
                            m_ScrMap[j][k] = new Plot();
                        }
                    }
                    EraseAllScr(dc);
                    break;
                case 5:
                    if (m_fScnMode) {
                        m_fScnMode = false;
                        VTInvertScreen();
                    }
                    break;
                case 6:
                    m_fOrgMode = false;
                    m_Colon = 0;
                    m_Ligne = m_HomeLine;
                    break;
                case 7:
                    m_fWrap = false;
                    break;
                case 8:
                    break;
                default:
                    VT220ResetMode(i);
                    break;
                }
                break;
            default:
                VT220ResetMode(i);
                break;
            }
        }
    }

    boolean AnsiEscape(CDC dc, byte c) {

        switch ((char) c) {
        // 'E' falls through to 'D' on purpose: carriage return followed by line feed.
        case 'E':
            Cr();
        case 'D':
            LineFeed(dc);
            break;
        case 'M':
            if (m_EmulId != 3) {
                RevLineFeed(dc);
            }
            break;
        case 'H':
            VTSetTabStop();
            break;
        case 'c':
            // Only ids 0 and 2 are forced to 1; other ids survive the reset.
            if (m_EmulId == 2 || m_EmulId == 0) {
                m_EmulId = 1;
            }
            VT100Init();
            AnsiCls(dc, (short) 2);
            break;
        case '7':
            m_SaveLine = m_Ligne;
            m_SaveColon = m_Colon;
            m_SaveAttb = m_CurAttb;
            VerifyWidth(false);
            break;
        case '8':
            m_Ligne = m_SaveLine;
            m_Colon = m_SaveColon;
            m_CurAttb = m_SaveAttb;
            // Ink is bits 0-2 and paper bits 3-5 of the attribute, for example 0x2A gives ink 2
            // and paper 5.
            m_Ink = (char) (m_CurAttb & 7);
            m_Paper = (char) ((m_CurAttb & 0x38) >> 3);
            GetColors(dc, m_Ink, m_Paper, m_CurAttb);
            VerifyWidth(false);
            break;
        case '=':
            m_fAppMode = true;
            break;
        case '>':
            m_fAppMode = false;
            break;
        case '[':
            int i;
            // Clears 16 parameter slots, so m_prefix and m_value must hold at least 16 entries.
            // The early return keeps state 2 instead of the reset to 0 below.
            for (i = 0; i < 16; i++) {
                m_prefix[i] = ' ';
                m_value[i] = 0;
            }
            m_ParmNum = 0;
            m_CharNo = 0;
            m_State = 2;
            return (true);
        case '(':
            m_State = 4;
            return (true);
        case ')':
            m_State = 5;
            return (true);
        case '*':
            m_State = 6;
            return (true);
        case '+':
            m_State = 7;
            return (true);
        case '9':
        case ':':
        case ';':
            break;
        case 'n':
            VTLS2();
            break;
        case 'o':
            VTLS3();
            break;
        case '|':
            VTLS3R();
            break;
        case '}':
            VTLS2R();
            break;
        case '#':
            // For other emulation ids, '#' leaves m_State as it was.
            if (m_EmulId == 1 || m_EmulId == 2) {
                m_State = 3;
            }
            return true;
        default:
            if (VT220Escape(c)) {
                return true;
            }
            break;
        }
        m_State = 0;
        return true;
    }

    short GetNRCCode(char set) {
        switch (set) {
        // Any character not listed, including '0', maps to country 0, the same as 'B'. m_iCountry
        // is updated as a side effect.
        case '`': // NASDK-ISO French
        case 'E':
        case '6':
            m_iCountry = 2;
            break;
        case 'A': // UK Set
            m_iCountry = 1;
            break;
        case 'B': // Ascii Character Set
        default:
            m_iCountry = 0;
            break;
        case 'C': // Finnish
        case '5':
            m_iCountry = 3;
            break;
        case 'R': // Norwegian
            m_iCountry = 4;
            break;
        case 'Q':
        case '9':
            m_iCountry = 5;
            break;
        case 'K': // German
            m_iCountry = 6;
            break;
        case 'Y': // Italian
            m_iCountry = 7;
            break;
        case 'Z': // Spanish
            m_iCountry = 8;
            break;
        case 'H':
        case '7':
            m_iCountry = 9;
            break;
        case '=':
            m_iCountry = 10;
            break;
        }
        return m_iCountry;
    }

    void VTSo() {
        m_GLShift = 1;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    void VTSi() {
        m_GLShift = 0;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    void VTSx(char Shift) {
        m_GLShift = Shift;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    boolean isCharSetMask(char c) {
        switch (c) {
        case 'A': // UK Set
        case 'B': // Ascii Character Set
        case '%':// After that use with care :-)
        case 'C': // Finnish
        case '5':
        case '0': // DEC Special Character and Line Drawing Set
        case 'E':
        case '6':
        case 'R': // Norwegian
        case '4':
        case 'Q':
        case '9':
        case 'K': // German
        case 'Y': // Italian
        case 'Z': // Spanish
        case 'H':
        case '=':
        case '<':
        case '>':
            return (true);
        }
        return (false);
    }

    void VTG0(char c) {
        m_State = 0;
        // An unrecognised set leaves G0 unchanged, but the state still returns to 0. The country
        // is refreshed only when G0 is the set shifted into GL.
        if (isCharSetMask(c)) {
            m_GnSet[0] = c;
        }
        if (m_GLShift == 0) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTG1(char c) {
        m_State = 0;
        if (isCharSetMask(c)) {
            m_GnSet[1] = c;
        }
        if (m_GLShift == 1) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTG2(char c) {
        m_State = 0;
        if (isCharSetMask(c)) {
            m_GnSet[2] = c;
        }
        if (m_GLShift == 2) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTG3(char c) {
        m_State = 0;
        if (isCharSetMask(c)) {
            m_GnSet[3] = c;
        }
        if (m_GLShift == 3) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTLS2() {
        m_GLShift = 2;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    void VTLS3() {
        m_GLShift = 3;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    void VTLS1R() {
        m_GRShift = 1;
    }

    void VTLS2R() {
        m_GRShift = 2;
    }

    void VTLS3R() {
        m_GRShift = 3;
    }

    void VTClrTab(short code) {
        boolean fDouble = false;
        int i;

        switch (code) {
        case 0:
            // fDouble is always false here, so the stop at the cursor column itself is cleared.
            // Code 3 clears every column; other codes are ignored.
            m_TabStop[m_Colon >> (fDouble ? 1 : 0)] = 0;
            break;
        case 3:
            for (i = 0; i < m_WndWidth; i++) {
                m_TabStop[i] = 0;
            }
            break;
        }
    }

    void VTInvertScreen() {
        char temp = m_Ink;
        m_Ink = m_Paper;
        m_Paper = temp;
        m_RefPap = m_Paper;
        temp = m_CurInk;
        m_CurInk = m_CurPap;
        m_CurPap = temp;
        // Only the low six bits (ink in bits 0-2, paper in bits 3-5) are rewritten; higher
        // attribute bits are kept.
        m_CurAttb &= ~(0x3f);
        m_CurAttb |= ((m_Paper) << 3 | m_Ink);
        int i;
        int j;
        for (i = 0; i < m_WndHeight; i++) {
            for (j = 0; j < m_WndWidth; j++) {
                // XOR with 0x3f complements each 3-bit colour field, for example 0x0A (ink 2,
                // paper 1) becomes 0x35 (ink 5, paper 6), so a second inversion restores the
                // cells.
                m_ScrMap[i][j].Att ^= (0x3f);
            }
        }
        repaint(10, 0, 0, m_ScreenWidth, m_ScreenHeight);
    }

    void VTSxC1T(byte c) {

        switch ((char) c) {
        case 'G':
            m_fS7C1T = false;
            break;
        case 'F':
            m_fS7C1T = true;
            break;
        }
        m_State = 0;
    }

    boolean VT220Escape(byte c) {
        switch ((char) c) {
        case '~':
            VTLS1R();
            break;
        case 'N': // ISO G2 for one char
            // The GL shift in effect before the switch is kept in m_nSS2; 'O' keeps it in m_nSS3
            // the same way.
            m_nSS2 = m_GLShift;
            VTLS2();
            break;
        case 'n':
            VTLS2();
            break;
        case 'O': // ISO G3 for one char
            m_nSS3 = m_GLShift;
            VTLS3();
            break;
        case 'o':
            VTLS3();
            break;
        case '}':
            VTLS2R();
            break;
        case '|':
            VTLS3R();
            break;
        case 'P':
            // Starts a device control string in state 11 with one blank parameter slot.
            m_ParmNum = m_CharNo = 0;
            m_prefix[0] = 0x20;
            m_value[0] = 0;
            m_State = 11;
            return (true);
        case '\\':
            break;
        case '*':
            m_State = 6;
            return (true);
        case '+':
            m_State = 7;
            return (true);
        case ' ':
            m_State = 8;
            return (true);
        // Returning false lets AnsiEscape reset the parser to state 0.
        default:
            return (false);
        }
        m_State = 0;
        return (true);
    }

    void VTSetMarg(short Top, short Bottom) {
        if (Top != 0) {
            Top--;
        }
        if (Bottom != 0) {
            Bottom--;
        } else {
            Bottom = (short) (m_WndHeight - 1);
        }
        // Both parameters are 1-based; 0 leaves the top at row 0 and puts the bottom on the last
        // row. ESC[5;20r gives top 4 and bottom 19. A region of fewer than two rows is ignored;
        // this check runs before the bottom is clamped to the window.
        if (Bottom - Top < 1) {
            return;
        }
        if (Bottom > (m_WndHeight - 1)) {
            Bottom = (short) (m_WndHeight - 1);
        }
        if (Top < 0) {
            Top = 0;
        }
        // Both the current and the stored margin copies are set, then the cursor homes to column
        // 0.
        m_StTopMarg = Top;
        m_StBotMarg = Bottom;
        m_TopMarg = Top;
        m_BotMarg = Bottom;
        m_Ligne = m_HomeLine;

        m_Colon = 0;
    }

    void VTSetTabStop() {
        // Bit 7 of the first cell marks a double-width line, where the tab index is halved: column
        // 20 maps to tab stop 10.
        boolean fDouble = ((m_ScrMap[m_Ligne][0].Att & (1 << 7)) != 0);
        m_TabStop[m_Colon >> (fDouble ? 1 : 0)] = 'T';
    }
}
