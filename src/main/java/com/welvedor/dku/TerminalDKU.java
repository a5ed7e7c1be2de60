/*
 * Emulates a VT52, VT100 and VT220 terminal as an AWT component inside a Javelin container. Host
 * bytes enter EmulateBuf, which sends each one to a status message, a file transfer, a transparent
 * print file or the escape-sequence parser. Printable bytes pass through the G0–G3 sets and the
 * national tables into m_ScrMap, and FlushDisplay draws them in runs, while paint redraws from the
 * map alone. Key presses go through TranslateEvent and FromKbVT100 to configured sequences, which
 * VTReport sends, turning 8-bit C1 bytes into ESC pairs in 7-bit mode. Cursor, margins, attributes
 * and m_State are fields that both paths share, and init, called from setParent, must run first
 * because it allocates the map, the tables and the font.
 */
package com.welvedor.dku;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.welvedor.twinj.ActionTbl;
import com.welvedor.twinj.CDC;
import com.welvedor.twinj.Caret;
import com.welvedor.twinj.ConfKeys;
import com.welvedor.twinj.Context;
import com.welvedor.twinj.GTWinFont;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.NSelectObj;
import com.welvedor.twinj.Observation;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinComm;
import com.welvedor.twinj.TWinFontVT;
import com.welvedor.util.BrowserDetect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Terminal view for this emulation. It owns the screen map, the colour tables, the caret and the
 * parser state, and it is placed inside a Javelin parent by setParent().
 *
 * Parses host output for VT52 and ANSI/VT1xx/VT2xx sequences, with m_State as the parser state and
 * m_EmulId as the emulation in use. Writes go into m_ScrMap, indexed [row][column].
 *
 * Terminal view that turns key presses and mouse clicks into host bytes and converts national
 * characters. m_Parent must be a Javelin: every callback casts it, and any other type throws
 * ClassCastException.
 */
public class TerminalDKU extends GTerminal implements MouseListener {

    /**
     * Replay flag, read and written through SetbReadFromFile and GetbReadFromFile; ReadFromFile
     * clears it at end of file or when the replay file cannot be opened.
     */
    boolean m_bReadFromFile = false;
    /**
     * Open replay stream: null until the first ReadFromFile call opens it, and null again once end
     * of file has closed it.
     */
    DataInput m_ReadFile = null;
    /**
     * Flipped by each CSI ? 4 q indicator report. The first such report runs the FKC02 and INITAP
     * actions and clears it; the next only sets it back, so the actions run on every other report.
     */
    boolean bFirstTime = true;

    // String describing the keystroke reported to the DC apart from normal keys, in the order
    // of String.compareTo that CheckForKeyword's binary search needs
    final static String[] FctStr = {"ENTER", "F1", "F10", "F11", "F12", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9"};
    /**
     * Parallel to FctStr: the key code at an index is the result for the string at the same index,
     * so the two arrays must be reordered together.
     */
    final static int[] FctKeys = {KeyEvent.VK_ENTER, KeyEvent.VK_F1, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12,
        KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9};

    /** Functional Keys Definition
     *
     */
    private ActionTbl[] ActionArray = new ActionTbl[] {
        new ActionTbl("FKC01", KeyEvent.VK_F1, false, false, false, 0, false, false, false),
        new ActionTbl("FKC02", KeyEvent.VK_F2, false, false, false, 0, false, false, false),
        new ActionTbl("FKC03", KeyEvent.VK_F3, false, false, false, 0, false, false, false),
        new ActionTbl("FKC04", KeyEvent.VK_F4, false, false, false, 0, false, false, false),
        new ActionTbl("FKC05", KeyEvent.VK_F5, false, false, false, 0, false, false, false),
        new ActionTbl("FKC06", KeyEvent.VK_F6, false, false, false, 0, false, false, false),
        new ActionTbl("FKC07", KeyEvent.VK_F7, false, false, false, 0, false, false, false),
        new ActionTbl("FKC08", KeyEvent.VK_F8, false, false, false, 0, false, false, false),
        new ActionTbl("FKC09", KeyEvent.VK_F9, false, false, false, 0, false, false, false),
        new ActionTbl("FKC10", KeyEvent.VK_F10, false, false, false, 0, false, false, false),
        new ActionTbl("FKC11", KeyEvent.VK_F11, false, false, false, 0, false, false, false),
        new ActionTbl("FKC12", KeyEvent.VK_F12, false, false, false, 0, false, false, false),
        new ActionTbl("UP", KeyEvent.VK_UP, false, false, false, 0, false, false, false),
        new ActionTbl("DOWN", KeyEvent.VK_DOWN, false, false, false, 0, false, false, false),
        new ActionTbl("LEFT", KeyEvent.VK_LEFT, false, false, false, 0, false, false, false),
        new ActionTbl("RIGHT", KeyEvent.VK_RIGHT, false, false, false, 0, false, false, false),
        new ActionTbl("CLEARAP", KeyEvent.VK_PAGE_UP, false, false, false, 0, false, false, false),
        new ActionTbl("CLEAREP", KeyEvent.VK_PAGE_DOWN, false, false, false, 0, false, false, false),
        new ActionTbl("INITAP", KeyEvent.VK_PAGE_UP, false, true, false, 0, false, false, false),
        new ActionTbl("INITBP", KeyEvent.VK_END, false, true, false, 0, false, false, false),
        new ActionTbl("INITPA", KeyEvent.VK_HOME, false, true, false, 0, false, false, false),
        new ActionTbl("CLEARCTRL", KeyEvent.VK_LEFT, true, false, false, 0, false, false, false),
        new ActionTbl("INSLINE", KeyEvent.VK_DOWN, false, true, false, 0, false, false, false),
        new ActionTbl("SUPLINE", KeyEvent.VK_UP, false, true, false, 0, false, false, false),
        new ActionTbl("ERAEOL", KeyEvent.VK_RIGHT, false, true, false, 0, false, false, false),
        new ActionTbl("CURBOL", KeyEvent.VK_LEFT, false, true, false, 0, false, false, false),
        new ActionTbl("DELCHAR", KeyEvent.VK_DELETE, false, false, false, 0, false, false, false),
        new ActionTbl("INSCHAR", KeyEvent.VK_INSERT, false, false, false, 0, false, false, false),
        new ActionTbl("CURHOME", KeyEvent.VK_HOME, false, false, false, 0, false, false, false),
        new ActionTbl("INS", KeyEvent.VK_INSERT, false, false, false, 0, false, false, false),
        new ActionTbl("TAB", KeyEvent.VK_TAB, false, false, false, 0, false, false, false),
        new ActionTbl("BTAB", KeyEvent.VK_TAB, true, false, false, 0, false, false, false),
        new ActionTbl("INSTAB", KeyEvent.VK_F1, false, true, false, 0, false, false, false),
        new ActionTbl("CLRTAB", KeyEvent.VK_F2, false, true, false, 0, false, false, false),
        new ActionTbl("BS", KeyEvent.VK_BACK_SPACE, false, false, false, 0, false, false, false),
        new ActionTbl("XMITALL", KeyEvent.VK_ENTER, false, true, false, 0, false, false, false),
        new ActionTbl("XMIT", KeyEvent.VK_ENTER, false, false, false, 0, false, false, false),
        new ActionTbl("BREAK", KeyEvent.VK_PAUSE, false, false, false, 0, false, false, false),
        new ActionTbl("PRTSCR", KeyEvent.VK_F10, false, true, false, 0, false, false, false),
        new ActionTbl("RECALL", KeyEvent.VK_F9, false, true, false, 0, false, false, false),
        new ActionTbl("CANCELPGOF", KeyEvent.VK_ESCAPE, false, false, false, 0, false, false, false),
        new ActionTbl("REPLAYPGOF", KeyEvent.VK_ESCAPE, true, false, false, 0, false, false, false),
        new ActionTbl("FILEXFER_SEND", KeyEvent.VK_F11, false, true, false, 0, false, false, false),
        new ActionTbl("FILEXFER_RECEIVE", KeyEvent.VK_F12, false, true, false, 0, false, false, false),
        null           // Sentinelle
    };

    /**
     * Capacity of m_prefix, m_value and m_ParmBuff. The parser drops parameters beyond this count
     * and, separately, digits beyond 16 within one parameter, instead of writing past the arrays.
     */
    final static int PARMNUM     = 16;
    /**
     * Sizes m_TabStop and, with one slot more, m_szToDraw and m_szCtrlxRepeat, so that a full
     * 132-column line fits.
     */
    final static int TABSTOPNUM  = 132;
    final static int PARMBUFSIZ  = 16;
    final static int MAXDLGKEY   = 8;
    final static int MAXRANK     = 7;
    final static int MAXKEYS     = 56;
    final static int KEYDEFLEN   = 255;
    final static int MAXCNTCODE  = 11;
    final static int MAXENTRYCNT = 12;
    final static int CNTRLKEY    = 1;             // Shift etat de la touche controle
    final static int SHIFTKEY    = 2;             // Shift etat de la touche majuscule
    final static int ALTKEY      = 4;             // Shift extension ALT
    final static int FXKEYS      = 24;            // index pour FKC01
    final static int DISPKEYS    = 0;             // index pour PRTSCR
    final static int SDISPKEYS   = 16;            // index pour PRTSCR et SHIFT
    final static int EDITKEYS    = 4;
    final static int SENTERKEY   = 20;            // Index pour SHIFT_ENTER
    final static int ENTERKEY    = 14;            // Index pour ENTER
    final static int BACKKEY     = 6;
    final static int SBACKKEY    = 22;            // Index pour SHIFT_BACKTAB
    final static int TABKEY      = 7;
    final static int STABKEY     = 23;            // Index pour SHIFT_TAB
    final static int OPERKEY     = 8;             // Index pour OPERKEY
    final static int tmDelay     = 10;            // Temps de pause pour write

    /**
     * Values stored in m_EmulId. TELETEL only changes behaviour in Translate and in AnsiEscape's
     * handling of ESC M.
     */
    final static int VT52        = 0;             // define terminal types
    final static int VT100       = 1;
    final static int VT220       = 2;
    final static int TELETEL     = 3;

    /**
     * Parser states for m_State. EmulateBuf gives states 1 through 14 their own branch. NORM_STATE
     * and every value from 15 up fall into the branch that stores text and runs C0 controls.
     */
    final static int NORM_STATE     = 0; // define states
    final static int ESC_STATE      = 1;
    final static int PARM_STATE     = 2;
    final static int DIESE_STATE    = 3;
    final static int VTG0_STATE     = 4;
    final static int VTG1_STATE     = 5;
    final static int VTG2_STATE     = 6;
    final static int VTG3_STATE     = 7;
    final static int VTSxC1T_STATE  = 8;
    final static int VT52CRSLIN_STATE = 9;
    final static int VT52CRSCOL_STATE = 10;
    final static int GETDCSPARM_STATE = 11;
    final static int VTUDKNO_STATE    = 12;
    final static int VTST_STATE       = 13;
    final static int VTUDKKEY_STATE   = 14;
    final static int TELETELSEQ_STATE = 15;
    final static int VTGOT3A_STATE    = 16;
    final static int VTGET3BYTE_STATE = 17;
    final static int VTTELETELTFI_STATE  = 18;
    final static int VTTELETELX_STATE    = 19;
    final static int VTTELETELXY_STATE   = 20;
    final static int VTCOUNT_STATE       = 21;
    final static int VTSEP_STATE         = 22;
    final static int VTGOT32_STATE       = 23;
    final static int VTMODESTART_STATE   = 24;
    final static int VTMODESTOP_STATE    = 25;
    final static int VTNOACK_STATE       = 26;
    final static int VTDOACK_STATE       = 27;
    final static int VTGETAIGU1OFF_STATE = 28;
    final static int VTGETAIGU1ON_STATE  = 29;
    final static int VTGETAIGU2OFF_STATE = 30;
    final static int VTGETAIGU2ON_STATE  = 31;
    final static int VTKBEXTMODESTART1_STATE = 32;
    final static int VTKBEXTMODESTOP1_STATE  = 33;
    final static int VTKBEXTMODESTART2_STATE = 34;
    final static int VTKBEXTMODESTOP2_STATE  = 35;
    final static int VTGET1BYTE_STATE    = 36;
    final static int VTGET2BYTE_STATE    = 37;
    final static int LOADBLOCK1_STATE    = 38;
    final static int LOADBLOCK2_STATE    = 39;
    final static int VTACCENT1_STATE     = 40;
    final static int VTACCENT2_STATE     = 41;

    final static char M_ECRAN    = 0x00;          //       codes d'origine
    final static char M_CLAVIER  = 0x01;
    final static char M_MODEM    = 0x02;
    final static char M_PRISE    = 0x03;

    /**
     * Colour indices 0–7 as they appear in the ink field (bits 0–2) and the paper field (bits 3–5)
     * of an attribute.
     */
    final static char BLACK   = 0x00;
    final static char RED     = 0x01;
    final static char GREEN   = 0x02;
    final static char YELLOW  = 0x03;
    final static char BLUE    = 0x04;
    final static char MAGENTA = 0x05;
    final static char CYAN    = 0x06;
    final static char WHITE   = 0x07;

    /**
     * Opaque ARGB values for colour indices 0–7. The SetRgb* setters replace them and rebuild
     * m_RgbColors through InitColors.
     */
    public int NOIR   = 0xFF000000;       /* 0 */
    public int ROUGE  = 0xFFFF0000;       /* 1 */
    public int VERT   = 0xFF00FF00;       /* 2 */
    public int JAUNE  = 0xFFFFFF00;       /* 3 */
    public int BLEU   = 0xFF0000FF;       /* 4 */
    public int VIOLET = 0xFFFF00FF;       /* 5 */
    public int CIEL   = 0xFF00FFFF;       /* 6 */
    public int BLANC  = 0xFFFFFFFF;       /* 7 */
    /**
     * Copied from the colours above when the object is built. Later SetRgb* calls change the
     * originals but not these copies, and init loads these copies into m_RgbColors slots 0–7.
     */
    public int LNOIR   = NOIR;
    public int LROUGE  = ROUGE;
    public int LVERT   = VERT;
    public int LJAUNE  = JAUNE;
    public int LBLEU   = BLEU;
    public int LVIOLET = VIOLET;
    public int LCIEL   = CIEL;
    public int LBLANC  = BLANC;

    final static int GSNOIR             = 0xFF000000;
    final static int GSROUGE            = 0xFF686868;
    final static int GSVERT             = 0xFF969696;
    final static int GSJAUNE            = 0xFFE2E2E2;
    final static int GSBLEU             = 0xFF4C4C4C;
    final static int GSVIOLET           = 0xFF7F7F7F;
    final static int GSCIEL             = 0xFFB2B2B2;
    final static int GSBLANC            = 0xFFFFFFFF;

    /**
     * Same value as the character code that Cls writes into the cells it clears.
     */
    final static byte MARKER = 30;

    final static char SS2 = 25;
    final static char GRAVE = 'A';
    final static char AIGU = 'B';
    final static char CIRC = 'C';
    final static char TREMA = 'H';
    /**
     * Attribute layout for Plot.Att and m_CurAttb: ink in bits 0–2, paper in bits 3–5, then one
     * flag per bit. For example, ink 7 on paper 4 with underline is 0x0100 | (4 << 3) | 7 =
     * 0x0127.
     */
    final static char AT_INK        = 0x0007;
    final static char AT_PAPER      = 0x0038;
    /**
     * VTDieze sets AT_UPHALF on the upper row and AT_HAUT on the lower row of a double-height
     * line. WritePaint and FlushDisplay draw AT_HAUT text one row higher, clipped to its own row.
     */
    final static char AT_HAUT       = 0x0040;
    final static char AT_LARGE      = 0x0080;
    final static char AT_UNDER      = 0x0100;
    final static char AT_INVERT     = 0x0200;
    final static char AT_UPHALF     = 0x0400;
    final static char AT_BOLD       = 0x0800;
    final static char AT_BLINK      = 0x1000;
    final static char AT_MASKED     = 0x2000;
    /**
     * Protected cells keep their contents when an erase sequence carries the '?' prefix. CSI ? 22
     * i clears this bit in m_CurAttb and CSI ? 23 i sets it, so later characters are written
     * unprotected or protected.
     */
    final static char AT_PTECTED    = 0x4000;
    final static char AT_HIDDEN     = 0x8000;

    final static char AT_UPHAUT     = AT_UPHALF | AT_HAUT;
    final static char AT_UPLARGE    = AT_UPHALF | AT_LARGE;
    final static char AT_ALL        = 0xFFFF;

    final static int IDSCOUNTRYMIN  = 9472;
    final static int IDSCOUNTRYMAX  = 9482;

    private static long mouseDoubleClickThreshold = 300L;
    private long mouseUpClickTime = 0L;

    // Member Data
    public Component m_Parent = null;
    /**
     * Screen cells indexed [row][column]. init allocates one spare row and one spare column, while
     * the 80/132-column switches in the mode handlers reallocate the map at exactly m_WndHeight by
     * m_WndWidth.
     */
    public Plot[][] m_ScrMap = null;
    private Context m_Context = null;
    // Pour les elements
    public Vector m_WaitAtList = null;
    /**
     * Created in focusGained, and only while a communications port is open. m_bExistCaret mirrors
     * whether it exists, and stopCaret drops it.
     */
    private Caret m_Caret = null;
    // signale le lancement du thread pour curseur
    public boolean m_bGotCursorOn;
    /**
     * Makes SetInkPap, Cls and EraseBkGnd take colours from m_RgbBlack instead of m_RgbColors.
     */
    public boolean m_bGrayScale;
    private boolean m_bExistCaret;
    /**
     * Tracks whether the caret is visible, so that paint, EmulateBuf and the focus handlers hide
     * and show it only when its state actually changes.
     */
    private boolean m_bCaretHidden;
    // Focus sur le Terminal
    public boolean HasFocus = false;
    // Dimensions zone => Utile pour Plot()
    public short m_ChrHeight;
    /**
     * Cell size in pixels. It is first set as screen size divided by window size in chars (8 by 20
     * after init) and is then refreshed from each new CDC.
     */
    public short m_ChrWidth;
    private short m_PointSize;
    public short m_WndHeight; // Window Size in chars
    /**
     * init sets 80; CSI ? 3 h switches to 132 and CSI ? 3 l back to 80. No shown code changes the
     * height from 25.
     */
    public short m_WndWidth;
    public int m_ScreenWidth; // Screen Size in pixels
    public int m_ScreenHeight;
    // Strategie d'Affichage
    public int m_DisplayStrategy = 0;
    // Zoom d'Affichage
    public int m_DisplayZoom  = 96;
    // ligne et colonne du curseur
    /* Line number */
    // Position de la Barre flashante
    public short m_Ligne;                                // ligne du curseur
    /* Column */
    public short m_Colon;                                // colonne du curseur
    /**
     * Line taken from the first coordinate byte of VT52 ESC Y, held until the column byte arrives.
     */
    private short m_TempLine;  /* Used for VT52 */
    private short m_TempCol;
    /**
     * Attribute given to each new character. SelectAttb edits it, and DefaultEmulateBuf copies it
     * into the cell while keeping that cell's own line-size bits.
     */
    private char  m_CurAttb;                             // Characteristique courante
    private char  m_Ink;
    private char  m_Paper;
    /**
     * Default ink and paper: SGR 0 restores them, the erase and delete routines fill cells with
     * them, and VTInvertScreen swaps them.
     */
    private char  m_CurInk;
    private char  m_CurPap;
    /**
     * Paper used for lines that scroll in and for the background that EraseBkGnd paints.
     */
    private char  m_RefPap;                              // Couleur reference du papier
    /**
     * Bit value 1, set by SGR 11, makes BEL, BS, HT, LF, VT, FF and CR be stored as characters
     * instead of acting. Bit value 2, set by SGR 12, ORs 0x80 into every stored byte. SGR 10
     * clears both bits.
     */
    private char  m_X64Attb;                             // octet caracteristique specifique X64 & TELETEL
    /**
     * Tab spacing used to seed m_TabStop and, in VT52 mode, to compute the next tab column
     * directly.
     */
    private char  m_TabSize;                             // Tab settings
    private char  m_wNumColors;
    private boolean  m_BlinkState;
    /**
     * Autowrap. When set, writing past the last column starts a new line. Otherwise the cursor
     * stays on the last cell and later characters overwrite it.
     */
    private boolean m_fWrap;
    private boolean m_bRIPscrip;                         // set si RIPscript Interpreter
    private boolean m_bCRSendsLF;
    private boolean m_bBSSendsDEL;
    private boolean m_fVT52;                             // set if vt52 mode
    private boolean m_fOnF1F12;
    /* If beginning of Line was double */
    private boolean m_fWasDouble;                        // vrai si caractere double hauteur
    // Les Etats
    public  boolean m_fCaret;                              // TRUE if running caret animation

    private boolean m_fBold;			// vrai si gras
    private boolean m_bPassThrough;
    private boolean m_bTeleinfo;

    public  boolean m_fLine;			// TRUE when line added or deleted
    private boolean m_bPrevDcnx;

    private char  m_CurBold;

    private int m_Count;			// ligne courante pour relance Count
    private char m_SwapPriseModem;

    private byte m_Modules[][];
    private char m_coordx;		        // derniere colonne pour VT100

    private short m_OldLine;                             // sauvegarde ligne et
    private short m_OldColn;                             // colonne du curseur
    private char  m_OldShift;                            // flag SO ou SI

    private char  m_Aigu1;				// valeur AIGU1 normal
    private char  m_Aigu2;				// valeur AIGU2 PN

    private char  m_AccType;			        // CIRC/AIGU/GRAVE/TREMA

    private char  m_StatusFct;			        // TRUE dans fonction de chgt de status
    private char  m_fPAD;                                // utilise pad de generation de chars wide
    private char  m_KbExtendedMode;

    private char  m_NoAckFlag;			        // flag non ACK

    public boolean m_fCarrier;                             // True if carrier has been detected

    private boolean m_bRedo;                             // for the repeat function
    private boolean m_bAtlCom;
    private boolean m_bTreatPrinting;                    // Controle de l'impression
    private boolean m_fAutoPrint;                        // TRUE for Auto-Printing
    public  boolean m_fCommOpCl;			// TRUE when a communications port is open

    private char  m_BlockIndex;			// mini block

    private byte m_wDontDisplay;
    private int   PrtPtr;
    private char  m_LastChar;			// Pour REP <C>

    /* State of the emulation VT100 parser */
    // For parsing output
    private char m_State;  // terminal state
    /**
     * Cursor position saved by ESC 7 and CSI s and restored by ESC 8 and CSI u. EraseAllScr resets
     * it to the home position.
     */
    private short m_SaveLine;
    private short m_SaveColon;
    /**
     * First usable row. Cursor moves, scrolls and erases clamp against it or are offset by it.
     * VT100Init and VT52Init set it to 0.
     */
    private short m_HomeLine;
    private char m_SaveAttb;
    /**
     * Ink index used when bold and reverse meet in VT100 or VT220; VT220Init sets it to 7.
     */
    private char m_nColBldInv;                // Numero Couleur Bold & Reverse

    /* Parm array */
    private short m_value[];			// values for parameters
    /* Prefix for Parm */
    private byte m_prefix[]; 		        // prefixes
    /* Number of Parms */
    private int m_ParmNum;			// number of parms
    /**
     * Count of digits buffered in m_ParmBuff for the parameter being read; it returns to 0 after
     * each parameter.
     */
    private int m_CharNo;                              // Numero du caractere traite
    /**
     * Holds up to 16 ASCII digits, which are folded into a decimal number when a non-digit ends
     * the parameter.
     */
    private byte m_ParmBuff[];  /* Parm Buffer */
    /**
     * 56 key sequences indexed by FindConfKey. LoadKbdFromRC rebuilds the table on every emulation
     * init, and user-defined key strings write into slots 29 to 49 through GetUdkKeyNo.
     */
    private ConfKeys m_ConfKeys[];
    /**
     * 'T' marks a stop. Indices are single-width columns, so on double-width lines the cursor
     * column is halved before lookup.
     */
    private char m_TabStop[];			// ' ' = no tab at that place
    // VT100 support
    private char m_GnSet[];			// G0-G3 Char Sets
    /**
     * Index into m_GnSet of the set used for bytes 0x00–0x7F. SO, SI, the locking shifts and the
     * single shifts change it.
     */
    private char m_GLShift;
    private char m_GRShift;			// GR char upper mask
    /**
     * GL index saved by a single shift (ESC N or ESC O) and restored by Translate after one
     * character; 0xFF means no single shift is pending.
     */
    private char m_nSS3;
    private char m_nSS2;
    /**
     * When national replacement mode is off, Translate maps bytes 0x80–0xFF through the set
     * selected by m_GRShift.
     */
    private boolean m_fNRCM;                         // ON if NRC Mode
    // VT220 support
    private boolean m_fSRM;                          // set if Send/Receive Mode
    /* Cursor mode */
    private boolean m_fTECM;                         // Text Cursor Enable Mode (?25)
    // VT105/VT320/VT340 support
    private boolean m_fS7C1T;			// TRUE if S7C1T

    /**
     * Byte being built from two hex digits of a user-defined key string, high digit first.
     */
    private byte m_nKeyVal;                         // Valeur de la touche pour KeyDef
    /**
     * Key number read before '/' in a user-defined key definition.
     */
    private int m_UdkKeyNo;                          // UserDefinedKey #
    /**
     * First DCS parameter. 0 clears all user keys at once; 1 clears each key just before it is
     * redefined.
     */
    private int m_UdkPc;                             //     Compteur fonction pour UserDefinedKey
    private int m_UdkPl;                             //     Longueur Doc. pour UserDefinedKey
    private boolean m_fSecondDigit;                  // Flag du double code UserDefinedKey
    // ANSI support
    private boolean m_fCkMode;                       // TRUE if KeyCtrl to be inverted
    private boolean m_f132;                          // Mode 132 colonnes
    private boolean m_fScnMode;                      // Set if reverse screen
    private boolean m_fOrgMode;
    /**
     * Scrolling region rows, 0-based and inclusive. VTSetMarg sets them, and LineFeed,
     * RevLineFeed, RollUp and RollDown scroll only inside them.
     */
    private short m_TopMarg;
    private short m_BotMarg;  /* Top and Bottom Margin */
    private short m_StTopMarg;
    private short m_StBotMarg;
    private boolean m_fInsertOn;  /* If insert mode */

    private boolean m_bGoVdtxtMode;

    private boolean m_bEnableDRCS;

    private boolean m_fLNM;

    // VT100/VT200 support
    private boolean m_fKeyLock;

    private boolean m_fAppMode;			// set if Application Mode
    private boolean m_fColMode;			// Set if 80/132 Column Mode

    // Identifiant de l'emulation
    private char m_EmulId;  /* Emulation Id ('\2'==VT220) */

    /**
     * Receive map from host byte to displayed byte, rebuilt by SetCountry. A 0 entry means the
     * byte is kept unchanged (see LocalToISO).
     */
    byte[] m_mpRxData;
    /**
     * Send map applied to typed characters by ISOToLocal; here too a 0 entry keeps the byte
     * unchanged.
     */
    byte[] m_mpTxData;
    // National character conversion tables
    byte[][] m_rgpmp;
    /**
     * Table index chosen by GetNRCCode: 0 for plain ASCII, 1 to 10 for the national rows.
     */
    private short m_iCountry;

    /**
     * Per-country number returned by the keyboard dialect report (reply to CSI ? 26 n).
     */
    byte[] m_TabKbdDialect;

    /**
     * Characters written since the last flush, drawn as one run by FlushDisplay. m_ToDraw is their
     * count and is back to 0 after every flush.
     */
    public char[] m_szToDraw;
    public      int m_ToDraw;

    private int m_BytesToEat;

    /**
     * Sixteen ARGB entries. Slots 0–7 serve normal text; ChooseAttb picks slots 8–15 for bold ink,
     * or for bold paper under reverse.
     */
    private int[]  m_RgbColors;		// For Display
    /**
     * Grey-level counterpart of m_RgbColors, chosen when m_bGrayScale is set.
     */
    private int[]  m_RgbBlack;		// For Printer


    private boolean m_CurUnder;
    private boolean m_CurWidth = false;
    private boolean m_CurHeight = false;

    /**
     * Run buffer that WritePaint fills while repainting from the map; m_szToDraw, the pending
     * output run, is left untouched.
     */
    private char[] m_szCtrlxRepeat;

    public TWinFontVT m_Font;

    /**
     * Set as the last step of init and read through GetbInitDone.
     */
    public boolean bInitDone = false;

    public boolean bCnxDone = false;     // Set before first write indicating connection established

    /**
     * Value of the previous CSI ? n q indicator report.
     */
    private int m_OldStatus = 0;

    /**
     * States of the scanner that watches transparent-print data for the end sequence ESC [ ? 1 9 i
     * or CSI ? 1 9 i. XPAR_GOT12 handles the byte that follows a 0x12.
     */
    final static int XPAR_NORM  = 0;
    final static int XPAR_GOT1B = 1;
    final static int XPAR_GOTQ  = 2;
    final static int XPAR_GOT1  = 3;
    final static int XPAR_GOT9  = 4;
    final static int XPAR_GOTi  = 4;
    final static int XPAR_GOT9B = 5;
    final static int XPAR_GOT12 = 6;

    // print
    private FileOutputStream m_fo;
    // Impression demarree ?
    private boolean m_PrintStarted = false;
    /**
     * Set by CSI ? 18 i, but only while a print file is open. While it is set, EmulateBuf sends
     * every host byte to m_PrtBuf instead of the screen.
     */
    private boolean m_FlowToPrinter = false;
    /**
     * Set by CSI ? 10 i. Host bytes then go to the status message until an ESC arrives; that ESC
     * is consumed and not added.
     */
    private boolean m_FlowToStatus = false;
    private int m_XparentState = XPAR_NORM;
    /**
     * Bytes waiting to be written to m_fo once the end sequence arrives.
     */
    private ByteArrayOutputStream m_PrtBuf;
    /**
     * Prefix of a possible end sequence. If a byte breaks the match, the whole prefix, including
     * that byte, is copied into m_PrtBuf when the next byte arrives.
     */
    private ByteArrayOutputStream m_HoldData;

    // Les Objets
    public NSelectObj m_SelectObj;

    // file transfer mode: 0 and 1 are handed to m_ft, 2 means no transfer in progress
    private int m_FileXferMode = 2;

    /**
     * Receives host bytes while m_FileXferMode is 0 or 1. GetCommObj points it at each new
     * connection.
     */
    public FileTransfer m_ft;


    /**
     * Sleeps for the parent's TimeOut in milliseconds, then fires data stable with argument 1. An
     * interrupt during the sleep lands in the empty catch, so the thread ends without firing.
     */
    class DelayFireDataStable extends Thread {

        Javelin m_Javelin;

        public DelayFireDataStable(Javelin jav) {
            m_Javelin = jav;
        }

        @Override
        public void run() {

            this.setName("delayFireDataStable");

            try {
                m_Javelin.Trace("Delaying datastable for : " + m_Javelin.TimeOut + " ms");
                Thread.sleep(m_Javelin.TimeOut);
                m_Javelin.fireDataStable((short)1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Most recent delay thread. EmulateBuf interrupts it and starts a new one after every buffer.
     */
    public DelayFireDataStable dfds;
    
    /**
     * Scales each of the red, green and blue bytes by (100 + light) percent, masks each result
     * back into its own byte, and forces alpha to 0xFF. With light 25, red 0x80 becomes 0x80 × 125
     * / 100 = 0xA0. With light 0 the colour is returned unchanged apart from the opaque alpha.
     */
    int Highlight (int rgbColor, int light) {
        int newRgb = 0;
        newRgb |= ((rgbColor & 0x00FF0000) * (100 + light)) / 100 &  0x00FF0000;
        newRgb |= ((rgbColor & 0x0000FF00) * (100 + light)) / 100 &  0x0000FF00;
        newRgb |= ((rgbColor & 0x000000FF) * (100 + light)) / 100 &  0x000000FF;
        newRgb |= 0xFF000000;
        return newRgb;
    }

    /**
     * Rebuilds the 16 display colours from the public colour fields: slots 0–7 go through
     * Highlight with 0, which only forces alpha, and slots 8–15 are stored as they are. Every
     * SetRgb* setter calls this, so SetRgbRed changes both slot 1 and slot 9, for example.
     */
    public void InitColors () {

    	m_RgbColors[0] = Highlight(NOIR,0);
    	m_RgbColors[1] = Highlight(ROUGE,0);
    	m_RgbColors[2] = Highlight(VERT,0);
    	m_RgbColors[3] = Highlight(JAUNE,0);
    	m_RgbColors[4] = Highlight(BLEU,0);
    	m_RgbColors[5] = Highlight(VIOLET,0);
    	m_RgbColors[6] = Highlight(CIEL,0);
    	m_RgbColors[7] = Highlight(BLANC,0);
    	m_RgbColors[8] = NOIR;
    	m_RgbColors[9] = ROUGE;
    	m_RgbColors[10] = VERT;
    	m_RgbColors[11] = JAUNE;
    	m_RgbColors[12] = BLEU;
    	m_RgbColors[13] = VIOLET;
    	m_RgbColors[14] = CIEL;
    	m_RgbColors[15] = BLANC;
    	
    }

    /**
     * The view is added to the Javelin's centre area and then initialised. The map, the tables and
     * the listeners therefore exist only after a parent has been set.
     */
    @Override
    public void setParent(Component Parent) {
        m_Parent = Parent;
        ((Javelin)m_Parent).add(this,BorderLayout.CENTER);
        super.setParent(Parent);
        init();
    }

    /**
     * Allocates every buffer and table, loads the national tables, starts in VT220 mode and
     * registers the listeners. bInitDone is set only at the very end.
     */
    public void init() {

        // variable initializations
        m_fCaret = false;
        m_bExistCaret = false;
        m_bCaretHidden = true;
        // 80 by 25 chars on a 640 by 500 area gives 8 by 20 pixel cells.
        m_WndWidth = 80;
        m_WndHeight = 25;
        setSizes(640,500);

        m_Font = new TWinFontVT();
        // Takes the parent's m_TWinComm as it is at this moment; GetCommObj later sets the
        // transfer's connection to a new object.
        m_ft = new FileTransfer (this, ((Javelin)m_Parent).m_TWinComm);
        // One slot more than the widest screen: 133 chars, so 132 columns fit too.
        m_szCtrlxRepeat = new char[TABSTOPNUM + 1];
        m_Context = new Context();
        m_fPAD = 0;
        // The spare column takes the padding cell that DefaultEmulateBuf writes at m_Colon + 1 for
        // a double-width character.
        m_ScrMap = new Plot[m_WndHeight + 1][m_WndWidth + 1];
        for (int i = 0; i <= m_WndHeight; i++) {
            for (int j = 0; j <= m_WndWidth; j++) {
                m_ScrMap[i][j] = new Plot();
            }
        }

        m_Modules = new byte[4][4];
        m_RgbColors = new int[16];
        m_RgbColors[0] = LNOIR          ;
        m_RgbColors[1] = LROUGE         ;
        m_RgbColors[2] = LVERT          ;
        m_RgbColors[3] = LJAUNE         ;
        m_RgbColors[4] = LBLEU          ;
        m_RgbColors[5] = LVIOLET        ;
        m_RgbColors[6] = LCIEL          ;
        m_RgbColors[7] = LBLANC         ;
        m_RgbColors[8] = NOIR          ;
        m_RgbColors[9] = ROUGE         ;
        m_RgbColors[10] = VERT          ;
        m_RgbColors[11] = JAUNE         ;
        m_RgbColors[12] = BLEU          ;
        m_RgbColors[13] = VIOLET        ;
        m_RgbColors[14] = CIEL          ;
        m_RgbColors[15] = BLANC         ;
        m_RgbBlack = new int[16];
        m_RgbBlack[0] = 0xFF000000;
        m_RgbBlack[1] = 0xFF393939;
        m_RgbBlack[2] = 0xFF707070;
        m_RgbBlack[3] = 0xFFA9A9A9;
        m_RgbBlack[4] = 0xFF151515;
        m_RgbBlack[5] = 0xFF4E4E4E;
        m_RgbBlack[6] = 0xFF858585;
        m_RgbBlack[7] = 0xFFC0C0C0;
        m_RgbBlack[8] = 0xFF808080;
        m_RgbBlack[9] = 0xFF686868;
        m_RgbBlack[10] = 0xFF969696;
        m_RgbBlack[11] = 0xFFe2e2e2;
        m_RgbBlack[12] = 0xFF4c4c4c;
        m_RgbBlack[13] = 0xFF7f7f7f;
        m_RgbBlack[14] = 0xFFb2b2b2;
        m_RgbBlack[15] = 0xFFFFFFFF;

        m_WaitAtList = new Vector (5);

        // All stops start blank; VT220Init then marks the default stops with 'T'.
        m_TabStop = new char[TABSTOPNUM];
        for (int i = 0; i < TABSTOPNUM; i++) {
            m_TabStop[i] = 0x20;
        }

        m_GnSet = new char[4];
        m_prefix = new byte[PARMNUM];
        m_value  = new short[PARMNUM];
        for (int i = 0; i < PARMNUM; i++) {
            m_prefix[i] = 0x20;
            m_value[i]  = 0;
        }
        m_ParmNum = 0;

        m_ParmBuff = new byte[PARMNUM];

        m_CharNo = 0;

        m_szToDraw = new char[TABSTOPNUM + 1];
        m_ToDraw = 0;

        // 11 rows of 25 bytes: one count plus up to 12 pairs per row.
        m_rgpmp = new byte[11][25];
        m_mpRxData = new byte[256];
        m_mpTxData = new byte[256];                      // buffer TX

        m_iCountry = 0;

        m_TabKbdDialect = new byte[MAXCNTCODE];
        // VT220Init does not call SetCountry, so the send and receive maps stay all zero after
        // this, which the lookups treat as identity until the first character-set change.
        LoadRgpmp();
        
        m_EmulId = VT220;

        VT220Init();

        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        
        m_SelectObj = new NSelectObj(this);

        bInitDone = true;

    }

    /**
     * Shape 1 gives a zero-width bar of full cell height, shape 2 a one-cell-wide line of zero
     * height, and any other value a full block. Returns false and does nothing while no caret
     * exists.
     */
    public boolean resizeCaret(int shape) {
        if (m_bExistCaret) {
            switch (shape) {
                case 1 :
                    m_Caret.resize(0, m_ChrHeight);
                    break;
                case 2 :
                    m_Caret.resize(m_ChrWidth, 0);
                    break;
                default :
                    m_Caret.resize(m_ChrWidth, m_ChrHeight);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Stops and drops the caret; focusGained creates a new one the next time focus arrives while a
     * port is open.
     */
    public void stopCaret() {
        if (m_bExistCaret) {
            m_Caret.stop();
            m_Caret = null;
            m_bExistCaret = false;
        }
    }

    /**
     * Records the drawing area and derives the cell size by integer division: 640 by 500 at 80 by
     * 25 gives 8 by 20, and at 132 columns the width drops to 640 / 132 = 4. An existing caret is
     * resized to match.
     */
    public void setSizes(int ScrWidth, int ScrHeight) {
        this.getGraphics();
        m_ScreenWidth  = ScrWidth;
        m_ScreenHeight = ScrHeight;
        m_ChrWidth  = (short)(m_ScreenWidth /m_WndWidth);
        m_ChrHeight = (short)(m_ScreenHeight/m_WndHeight);

        if (m_bExistCaret) {
            resizeCaret(((Javelin)m_Parent).CaretShape);
        }


    }

    /**
     * Resets margins, modes, shifts, colours and cursor, reloads the VT220 key map and blanks the
     * map with the default attribute. m_fS7C1T ends false, so VTReport sends replies as 8-bit C1
     * bytes. Tab stops are only added, never cleared, and m_HomeLine is left as it was.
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
        // 0xFF tells Translate that no single shift is pending.
        m_nSS3 = m_nSS2 = 0xff;
        m_fNRCM = true;
        m_GLShift = 0; //G0
        m_GRShift = 2; //G2
        // 66 and 60 are the chars 'B' and '<', the designators that Translate and GetNRCCode test.
        m_GnSet[0] = m_GnSet[1] = 66; //ASCII
        m_GnSet[2] = m_GnSet[3] = 60;

        m_fS7C1T = false;
        
        m_TabSize = 8;

        m_State = NORM_STATE;
        m_BlinkState = m_fWrap = m_bCRSendsLF = false;
        m_bBSSendsDEL = false;
        m_CurInk = 7;
        m_CurPap = 0;
        m_Ink = m_CurInk;
        m_Paper = m_CurPap;
        m_RefPap = m_CurPap;
        // Ink 7 on paper 0 gives the attribute 0x07.
        m_CurAttb = (char)((m_Paper << 3) | m_Ink);
        
	    //Init tab stops @ default
        for( i = m_TabSize + 1; i < m_WndWidth; i+= m_TabSize )
        {
    		// With a size of 8 the loop runs i = 9, 17, …, 73 and marks indices 8, 16, …, 72.
    		m_TabStop[i - 1] = 'T';
		}

        // Code 1 loads the VT220 key table of LoadKbdFromRC.
        LoadKbdFromRC((short) 1);

        // Only the visible area is blanked; the spare row and column keep whatever they held.
        for( i = 0; i < m_WndHeight; i++ )
            for( j = 0; j < m_WndWidth; j++ )
	      	{
                m_ScrMap[i][j].Att = m_CurAttb;
                m_ScrMap[i][j].Car = 32; // espace
			}
	}

	/**
	 * Same reset as VT220Init with these differences: it sets m_fS7C1T, so VTReport turns C1 bytes
	 * into ESC pairs; it homes to m_HomeLine 0; and it clears m_bGoVdtxtMode. The caret flag, bold
	 * and the bold/reverse colour are left as they were.
	 */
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
        m_State = NORM_STATE;
        m_BlinkState = m_fWrap = m_bCRSendsLF = false;
        m_bBSSendsDEL = false;
        
        m_CurInk = 7;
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

	/**
	 * Switches to VT52 parsing. m_fVT52 routes ESC finals to VT52Escape, both shifts point at G0,
	 * G0 and G1 become 'B', and key map 2 is loaded. Colours are taken from the current defaults
	 * m_CurInk and m_CurPap instead of being reset.
	 */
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

   /**
    * Puts the cursor on row 0 at column 1.
    */
   void Home( CDC dc )
   {
      m_Ligne = 0;
      m_Colon = 1;
      InitAttr( dc );
   }

   /**
    * Clears rows 1 and below, leaving row 0, with attribute 7 and character code 30. It then
    * paints the whole area with colour slot 0 of the active table and returns the parser to
    * NORM_STATE.
    */
   void Cls( CDC dc )
   {
    	int i, j;
      m_BytesToEat = 0;
      Home( dc );
   	  m_ToDraw = 0;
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
   
	m_State = NORM_STATE;
   }

   /**
    * Returns without doing anything while getGraphics gives null, which AWT does for a component
    * that is not yet displayable.
    */
   public void clearScreen()
   {
   		Graphics g = getGraphics();

   	    if (g == null)
       		return;

		// Cell size is derived from screen and window size, then read back from the CDC.
		CDC pDC = new CDC( g, m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);

		m_ChrWidth  = pDC. m_ChrWidth;
		m_ChrHeight = pDC. m_ChrHeight; 

		Cls(pDC);
		pDC.dispose();
   }
      
   /**
    * Opens the parent's ReplayFile on first use. If the file is not found, replay is switched off
    * and nothing is emulated.
    */
   public void ReadFromFile()
   {
      byte[] buf = new byte[m_WndWidth];
      int i=0;
      
      if( m_ReadFile==null )
        try{    m_ReadFile = new DataInputStream( new FileInputStream( ((Javelin)m_Parent).ReplayFile ) ); }
        catch( FileNotFoundException e )
	        {
    	    	m_ReadFile = null;
	        	m_bReadFromFile = false;
	        	return;
			}
   
	// Reads exactly m_WndWidth bytes per call, one screen line's worth.
	// On end of file, the bytes read so far are emulated and replay stops. Any other IOException
	// leaves replay on, so the read is retried on the next call.
	try
	{
    	for( i=0; i<m_WndWidth; i++ )
			buf[i] = m_ReadFile.readByte();
		EmulateBuf(buf, m_WndWidth );
	}
	catch( EOFException e )
	{
		m_bReadFromFile = false;
		EmulateBuf(buf, i);
		// Closed at the end: a later replay opens the file again.
		try { ((DataInputStream) m_ReadFile).close(); } catch( IOException x ) {}
		m_ReadFile = null;
	}
	catch( IOException e )  { return; }
   }

   /**
    * Accepts rows 0 to m_WndHeight − 1.
    */
   public boolean CheckLine( int Line )
   {
   		if( ((Line < 0) || (Line > (m_WndHeight - 1))) )
      	   return false;
		else
           return true;
   }

   /**
    * Accepts columns 0 to m_WndWidth − 1, so 0–79 in 80-column mode.
    */
   public boolean CheckColon ( int Column )
   {
    	if( ((Column < 0) || (Column > (m_WndWidth - 1))) )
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
  
   /**
    * A position off the screen gives 0 instead of throwing.
    */
   public char APeek( int Line, int Column )  // return attribut
   {
      	if (!CheckLine(Line) || !CheckColon(Column))
       	  return 0;

        return m_ScrMap[Line][Column].Att;
   }

   /**
    * Returns the low byte of the stored character, or 0 for a position off the screen.
    */
   public char CPeek( int Line, int Column )  // return caractère
   {
   		if( !CheckLine(Line) || !CheckColon(Column))
       	  return 0;
        else
      	  return (char)(m_ScrMap[Line][Column].Car & 0xff);
   }

   /**
    * Row −1 returns the status line text. Otherwise it reads up to Length cells and stops at the
    * right edge, so LPeek(2, 78, 5) on 80 columns returns two chars. An invalid start, or a Length
    * of 0 or less, returns null.
    */
   public String LPeek( int Line, int Column, int Length )  // return caractères (string)
   {
    	if( Line == -1 )
        {
            return ((Javelin)m_Parent).m_Status.GetStatusString();
        }

        if( !CheckLine(Line) || !CheckColon(Column)|| Length <= 0)
            return null;
       
        String Str = "";
        int i;

        for( i = 0; i < Length && CheckColon(Column + i) ; i++) 
        {
        	Str += (char)(m_ScrMap[Line][Column + i].Car & 0xff);
        }

        return Str;
   }
   
   /**
    * Returns the first Observation, in list order, whose CheckWaitAt accepts the current screen,
    * or null if none does; null entries are skipped.
    */
   public Observation CheckForWaitAtDone()
   {
		Observation ob=null;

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

   /**
    * The ink and paper indices 0–15 select from the grey table or the colour table, depending on
    * m_bGrayScale.
    */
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

	/**
	 * Decides from column 0 of the neighbouring row. An AT_UPHALF line counts as double height
	 * when the row below is AT_HAUT, and an AT_HAUT line when the row above is AT_UPHALF. On the
	 * last or first row the line is compared with itself.
	 */
	public boolean isDoubleHeight( char Attrb, int scrLine )
    {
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

   /**
    * Turns an attribute into CDC colours and font. Reverse swaps ink and paper. Bold moves the ink
    * into slots 8–15, except that bold with reverse brightens the paper instead. Example: 0x0A0C
    * (bold, reverse, ink 4, paper 1) swaps to ink 1 on paper 4 and draws ink 1 on paper 12. Double
    * width follows AT_LARGE, double height follows either half flag, and underline follows
    * AT_UNDER.
    */
   public void ChooseAttb( CDC dc, char Attrb, boolean bDouble )
   {
	  	char ink;
		char pap;
		char wrkink = (char)( Attrb & 7 );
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
		
   	 	// 0xa00 is AT_BOLD together with AT_INVERT.
   	 	if( ( Attrb & 0xa00 ) == 0xa00 )
		{
			GetColors( dc, wrkink, pap, Attrb );
		}
		else
		{
			GetColors( dc, ink, wrkpap, Attrb );
		}

        SetFontSize( dc, ( 0x80 & Attrb )!=0, (( 0x400 | 0x40)& Attrb )!=0, (0x100 & Attrb)!=0 );
}

	/**
	 * Redraws Len cells of map row MapLine, starting at MapColon, at pixel position (ScrColon,
	 * ScrLine), one TextOut per stretch of identical attributes. On AT_LARGE lines each char
	 * covers two columns, so the map column and the count i advance by 2 and only every other cell
	 * is drawn.
	 */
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
            char Attrb = m_ScrMap[MapLine][MapColon].Att;		// test for the current char
			int wLarge = ((Attrb & 128)!=0)? 2 : 1;		// 128 = double largeur

			ChooseAttb( dc, Attrb, ((Attrb & 0x440)!=0) );

			// regroupe les caractères consécutifs de même attribut
    		for( ToDraw = 0; (i< Len) && (Attrb == m_ScrMap[MapLine][MapColon].Att); ToDraw++ )
			{
				m_szCtrlxRepeat[ToDraw] = (char)m_ScrMap[ MapLine ][ MapColon ].Car;

				MapColon += wLarge;
								     	                                                    
	          	if( MapColon > m_WndWidth )
					break;

            		i += wLarge;
			}

			if( MapColon > m_WndWidth )
	    		return;

			// Lower row of a double-height pair: the text is drawn one row higher inside a clip of
			// this row, so only the lower half of the tall glyph shows. The clip is twice the run
			// width because these lines are also double width.
			if( (Attrb & 0x40) != 0 )
			{
			        Rectangle rc=dc.getClipRect();
				dc.clipRect(lColon, ScrLine, ToDraw*2*m_ChrWidth, m_ChrHeight);
				dc.TextOut(this, lColon, ScrLine-m_ChrHeight, m_szCtrlxRepeat, ToDraw );
				dc.setClip(rc.x, rc.y, rc.width, rc.height);
			}
			else if( (Attrb & 0x400) != 0 )
			{
			        // Upper row: the text is drawn in place and clipped to this row, so only the
			        // top half of the glyph shows.
			        Rectangle rc=dc.getClipRect();
				dc.clipRect(lColon, ScrLine, ToDraw*2*m_ChrWidth, m_ChrHeight);
				dc.TextOut(this, lColon, ScrLine, m_szCtrlxRepeat, ToDraw);
				dc.setClip(rc.x, rc.y, rc.width, rc.height);
			}
			else
				dc.TextOut(this, lColon, ScrLine, m_szCtrlxRepeat, ToDraw );

			// The next run starts at the pixel column of screen column i.
			lColon = ScrColon+i*m_ChrWidth;
	    }
	}

	/**
	 * Converts a pixel rectangle into map rows and columns and repaints it row by row. Here
	 * rc.width and rc.height hold the right and bottom edges, as paint prepares them. With x 20,
	 * right edge 58 and 8-pixel cells, that gives first column 2 and (58 + 8 − 20) / 8 = 5
	 * columns.
	 */
	public void GenPaint( CDC dc, Rectangle rc, short ScrLine, short ScrColon )
	{
		// GenPaint verifie et ramene les coord de bande ds l'emap
		int VirtColon = rc.x / m_ChrWidth;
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

	/**
	 * Draws into the supplied Graphics when printing and into the component's own Graphics
	 * otherwise. The caret is hidden during the redraw and shown again afterwards unless printing.
	 * Hot spots and the selection rectangle are painted last, over the text.
	 */
	@Override
	public void paint( Graphics g )
	{
		boolean bIsPrinting = ((Javelin) getParent()).m_bPrinting;
		boolean bInvert  	 = ((Javelin) getParent()).m_bInvert;

		CDC pDC;

		if (bIsPrinting)
			pDC = new CDC( g, m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);
		else
			pDC = new CDC( getGraphics(), m_Font, (short)(m_ScreenWidth / m_WndWidth), (short)(m_ScreenHeight / m_WndHeight), ((Javelin) m_Parent). m_Term);

		m_ChrWidth  = pDC. m_ChrWidth;
		m_ChrHeight = pDC. m_ChrHeight;

		if (m_bExistCaret)
		{
			if (!m_bCaretHidden && !bIsPrinting)
			{
				m_Caret.hide();
				m_bCaretHidden=true;
			}
		}

		// A null clip means the whole area is painted.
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
			// The clip is moved into terminal coordinates, and its width and height become right
			// and bottom edges one cell past the clip, the form GenPaint expects. A clip at x 20
			// with width 30 and 8-pixel cells gives a right edge of 58.
			rc.x -= pDC.m_OffsetX;
			rc.y -= pDC.m_OffsetY;

			if (rc.x<0) rc.x=0;
			if (rc.y<0) rc.y=0;

			rc.width  += rc.x+m_ChrWidth;
			rc.height += rc.y+m_ChrHeight;

			if (rc.width>m_ScreenWidth-1) rc.width = m_ScreenWidth-1;
			if (rc.height>m_ScreenHeight-1) rc.height = m_ScreenHeight - 1;
		}

		// Snaps to the top pixel of the cell row.
		short ScrLine = (short)((rc.y / m_ChrHeight) * m_ChrHeight);

		if (ScrLine <= m_ScreenHeight)
		{
			short ScrColon = (short)((rc.x / m_ChrWidth) * m_ChrWidth);

			if (ScrColon <= m_ScreenWidth)
			{
				// Reverse display flips AT_INVERT in the map around the redraw; the second call
				// restores the map.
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

		if (!bIsPrinting)
			pDC.dispose();
	}
	
	/**
	 * XOR with AT_INVERT, so two calls leave the map as it was.
	 */
	public void InvertMap()
	{
      for( int i = 1; i < m_WndHeight; i ++ )	// first line is skipped
		  for( int j = 0; j < m_WndWidth; j ++ )
      	  {
		  		m_ScrMap[i][j].Att = (char)(m_ScrMap[i][j].Att ^ 0x200);
		  }
	}

	/**
	 * Replaces the AWT default, which clears the background before painting, so that every redraw
	 * goes straight to paint.
	 */
	@Override
	public void update( Graphics g )
	{
		paint( g );
	}
    
    public void SendKey(byte c) {}
   
    /**
     * Alternative single-byte key mapping through SendKey. Backspace and left give 0x47, tab gives
     * 0x43, Enter or 13 gives 0x41, up and page up give 0x42, down and page down give 0x48, end
     * gives 0x44, home gives 0x46, and right and delete give 0x45. Escape sends nothing, F9 calls
     * CnxFin, and any other defined char goes through SendFromKeyboard. With a null event the key
     * code doubles as the char.
     */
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
       	case 13:
      		SendKey((byte)0x41);
            break;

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

        case KeyEvent.VK_F9:		// fin de session
    		   CnxFin();
            break;

        default:
        	if( c != KeyEvent.CHAR_UNDEFINED )
           		SendFromKeyboard((byte)c);
            break;
    	}
    }
    
    public void CnxFin()
    {
    }
    
    /**
     * Draws the pending m_szToDraw run at column c of row l, using the attribute of that first
     * cell, then empties the run. Callers pass the position where the run started, which
     * EmulateBuf tracks in its Colon and Ligne locals. With nothing pending it only resets the
     * count.
     */
    public void FlushDisplay( CDC dc, int c, int l )
    {
	if ( m_ToDraw != 0 )
	{
        char Attrb = m_ScrMap[l][c].Att;
	ChooseAttb( dc, Attrb, false );

	// Lower row of a double-height pair: drawn one row up and clipped to row l, as in WritePaint.
	if( (Attrb & 0x40) != 0 )
        {
			Rectangle rc = dc.getClipRect();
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
	m_ToDraw = 0;
}


	/**
	 * Stores one host byte at the cursor and appends it to the pending run. In VT220 mode, bytes
	 * 0x81–0xA0 arrive sign-extended as chars 0xFF81–0xFFA0 and are handled as C1 controls instead
	 * of being stored.
	 */
	public void DefaultEmulateBuf(CDC dc, byte c, short Ligne, short Colon, short Count) {

		// SGR 12 sets this bit, which forces the high bit into every stored byte.
		if ((m_X64Attb & 2) != 0)
			c |= 0x80;

		m_LastChar = (char) c;
		if ((m_EmulId == VT220) && (((char) c) > '\uff80') && (((char) c) < '\uffa1')) {
			VT220Cntrl(dc, (char) c, Ligne, Colon, Count);
			return;
		}

		// In insert mode the rest of the line first shifts right by the length of the pending run,
		// or by one cell when nothing is pending.
		if (m_fInsertOn) {
			VT100InsertChar(dc, (short) m_ToDraw);

		}

		// Translate applies the active G set, and LocalToISO then applies the national receive
		// table.
		m_ScrMap[m_Ligne][m_Colon].Car = LocalToISO(Translate(c));
		// Keeps the line-level bits 0x4c0 already in the cell and takes all other bits from
		// m_CurAttb, so the double-width and lower-half flags come from the line and not from the
		// current attribute.
		m_ScrMap[m_Ligne][m_Colon].Att &= 0x4c0;
		m_ScrMap[m_Ligne][m_Colon].Att |= (m_CurAttb & ~0xc0);

		Count++;

		m_szToDraw[m_ToDraw++] = (char) m_ScrMap[m_Ligne][m_Colon].Car;

		boolean bDouble;

		bDouble = false;
		if ((m_ScrMap[m_Ligne][m_Colon].Att & AT_LARGE) != 0)
			bDouble = true;

		// The padding cell to the right is blanked and loses AT_HAUT, AT_LARGE and the higher
		// flags; the mask 0x33f keeps its colours, underline and reverse.
		if (bDouble) {
			m_ScrMap[m_Ligne][m_Colon + 1].Car = ' ';
			m_ScrMap[m_Ligne][m_Colon + 1].Att &= 0x33f;
		}

		m_Colon += bDouble ? 2 : 1;

		// Past the right edge the run is drawn first. Then autowrap moves to column 0 of the next
		// line; without autowrap the cursor sits on the last cell, or the last pair on double
		// lines, so the next character overwrites it.
		if (m_Colon >= m_WndWidth) {
			FlushDisplay(dc, Colon, Ligne);

			if (m_fWrap) {
				Cr();
				LineFeed(dc);
			} else
				m_Colon = (short) (m_WndWidth - (bDouble ? 2 : 1));

			// Only the local copies are refreshed here. EmulateBuf catches up through its m_ToDraw
			// check, because the flush has already emptied the run.
			Colon = m_Colon;
			Ligne = m_Ligne;
		}

	}

	/**
	 * Processes all wLen host bytes and returns wLen. Each byte goes, in this order of precedence,
	 * to the status message, an active file transfer, the transparent print buffer, or the parser
	 * selected by m_State. Printable bytes collect in m_szToDraw and are drawn by FlushDisplay
	 * before any control moves the cursor, and once more at the end.
	 */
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

		// Primes the CDC with the current colours before anything is drawn.
		GetColors(pDC, m_Ink, m_Paper, m_CurAttb);

		pDC.SetBkMode(true);
		// Colon and Ligne hold where the pending run started; they must follow the cursor whenever
		// the cursor moves while nothing is pending.
		Colon = m_Colon;
		Ligne = m_Ligne;

		Count = 0;

		for (i = 0; i < wLen; i++) {
			c = lpBuf[i];

			// Status text runs up to the first ESC, which ends it and is swallowed.
			if (m_FlowToStatus) {
				if (c != 0x1b) {
					((Javelin) m_Parent).m_Status.AddStatusMsgChar(c);
				} else {
					m_FlowToStatus = false;
					WriteStatusLine(pDC);
				}
			} else {
				// A file transfer byte belongs to the transfer alone, not to the screen.
				switch (m_FileXferMode) {
				case 0:
					if (m_ft.receiveByte(c, 0)) {
						m_FileXferMode = 2;
					}
					// continue also skips the run-position update at the bottom of the loop.
					continue;
				case 1:
					if (m_ft.receiveByte(c, 1)) {
						m_FileXferMode = 2;
					}
					continue;
				case 2:
					break;
				default:
					((Javelin) m_Parent).Trace("Unknown fileXfer mode");
					break;

				}
				if (m_FlowToPrinter) {
					// Transparent printing: data goes to the printer buffer until CSI ? 1 9 i (or ESC [ ? 1 9 i)
					switch (m_XparentState) {
					case XPAR_NORM:
						// Just after a broken end-sequence match, the held prefix is printed
						// before the current byte, so no data is lost.
						if (m_HoldData.size() != 0) {
							try {
								m_PrtBuf.write(m_HoldData.toByteArray());
								m_HoldData.reset();
							} catch (IOException e) {
								// not thrown by ByteArrayOutputStream
							}
						}
						// 0x9B is the 8-bit CSI, so CSI ? 1 9 i joins the ESC [ form at the '?'
						// step.
						if ((c & 0xff) == 0x9b) {
							m_XparentState = XPAR_GOT9B;
							m_HoldData.write(c);
						} else if ((c & 0xff) == 0x1b) {
							m_XparentState = XPAR_GOT1B;
							m_HoldData.write(c);
						} else if ((c & 0xff) == 0x12) {
							// 0x12 starts a pair: 0x12 0x12 prints CR LF, and 0x12 followed by any
							// other byte prints CR and then that byte.
							m_XparentState = XPAR_GOT12;
							m_PrtBuf.write('\r');
						} else
							m_PrtBuf.write(c);
						break;
					case XPAR_GOT1B:
						m_HoldData.write(c);
						if (c == '[') {
							m_XparentState = XPAR_GOT9B;
						} else {
							m_XparentState = XPAR_NORM;
						}
						break;
					case XPAR_GOT9B:
						m_HoldData.write(c);
						if (c == '?') {
							m_XparentState = XPAR_GOTQ;
						} else {
							m_XparentState = XPAR_NORM;
						}
						break;
					case XPAR_GOTQ:
						m_HoldData.write(c);
						if (c == '1') {
							m_XparentState = XPAR_GOT1;
						} else {
							m_XparentState = XPAR_NORM;
						}
						break;
					case XPAR_GOT1:
						m_HoldData.write(c);
						if (c == '9') {
							m_XparentState = XPAR_GOT9;
						} else {
							m_XparentState = XPAR_NORM;
						}
						break;
					case XPAR_GOT9:
						m_HoldData.write(c);
						// Transparent printing ends only here. The buffered data is written to the
						// print file and both buffers are reset; the end sequence itself is not
						// printed.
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
						m_XparentState = XPAR_NORM;
						break;
					case XPAR_GOT12:
						if ((c & 0xff) == 0x12) {
							m_PrtBuf.write('\n');
						} else
							m_PrtBuf.write(c);
						m_XparentState = XPAR_NORM;
						break;
					}
				} else {
					switch (m_State) {
					// The pending run is drawn before the escape final is interpreted, because the
					// escape may move the cursor.
					case ESC_STATE: // after ESC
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
					// Example: ESC [ 1 2 ; 5 H stores 12 and 5 in m_value[0] and m_value[1] and
					// then runs AnsiExec('H').
					case PARM_STATE: // reading ANSI parameters
		
						// An ESC inside a sequence abandons it and starts a new escape.
						if (c == 27) {
							m_State = ESC_STATE;
							break;
					}
		
						// A private marker is stored against the parameter being read; most
						// handlers test only m_prefix[0].
						if ((c == '?') || (c == '=') || (c == '<') || (c == '>')) {
							if (m_ParmNum < m_prefix.length)
								m_prefix[m_ParmNum] = c;
							break;
						}
		
						// A non-digit closes the current parameter even when no digits were read,
						// so ESC [ m delivers one parameter of 0. Spaces are skipped without
						// closing anything.
						if (!(isdigit((char) c))) {
							if (c == ' ')
								break;
							{
								int res = 0;
								int k;
								for (k = 0; k < m_CharNo; k++)
									res = res * 10 + (m_ParmBuff[k] - 0x30);
								if (m_ParmNum < m_value.length)
									m_value[m_ParmNum++] = ((short) res);
							}
		
							m_CharNo = 0;
							// ';' only separates parameters; any other byte is the final and runs
							// AnsiExec.
							if (c == ';')
								break;
		
							// AnsiExec always returns true, so the parser always returns to
							// NORM_STATE here.
							if (AnsiExec(pDC, c)) {
								m_State = NORM_STATE;
								Colon = m_Colon;
								Ligne = m_Ligne;
							}
							break;
						}
		
						// Digits beyond 16 in one parameter are dropped.
						if (m_CharNo < 16)
							m_ParmBuff[m_CharNo++] = c;
						break;
		
					case DIESE_STATE:
						VTDieze(c);
						break;
		
					case VTG0_STATE:
						VTG0((char) c);
						break;
		
					case VTG1_STATE:
						VTG1((char) c);
						break;
		
					case VTG2_STATE:
						VTG2((char) c);
						break;
		
					case VTG3_STATE:
						VTG3((char) c);
						break;
		
					case VTSxC1T_STATE:
						VTSxC1T(c);
						break;
		
					case VT52CRSLIN_STATE:
						VT52CursorLine(c);
						break;
		
					case VT52CRSCOL_STATE:
						VT52CursorCol(c);
						Colon = m_Colon;
						Ligne = m_Ligne;
						break;
		
					case GETDCSPARM_STATE:
						GetDCSParm(c);
						break;
		
					case VTUDKNO_STATE:
						VTUDKNo(c);
						break;
		
					case VTUDKKEY_STATE:
						VTUDKKey(c);
						break;

					case VTST_STATE: // ST (ESC \) ends the DCS string
						m_State = NORM_STATE;
						break;
		
					// NORM_STATE and every state without its own case: C0 controls act, and all
					// other bytes are stored as text.
					default:
						switch (c) {
						case 0x7:
							// With SGR 11 active, the control byte is shown as a character instead
							// of acting.
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
							getToolkit().beep();
							break;
		
						// NUL is ignored.
						case 0:
							break;
		
						case 0x8:
							if ((m_X64Attb & 1) != 0) {
								DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
								break;
							}
		
							// Backspace only moves the cursor; nothing is erased.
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
		
						// LF, VT and FF all act as a line feed.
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
		
						// SO shifts G1 and SI shifts G0 into GL, and each reloads the national
						// tables.
						case 0xE:
							VTSo();
							break;
		
						case 0xF:
							VTSi();
							break;
		
						case 0x1b:
							m_State = ESC_STATE;
							break;
		
						default:
							DefaultEmulateBuf(pDC, c, Ligne, Colon, Count);
							break;
						}
					}
				}
			}

			// Nothing waits to be drawn: the next run starts at the cursor, wherever a backspace,
			// a wrap or a C1 control has put it.
			if (m_ToDraw == 0) {
				Colon = m_Colon;
				Ligne = m_Ligne;
			}
		}

		// Draws whatever is still pending before the caret is placed.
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

		// Data stable fires once the host has been quiet for TimeOut ms.
		if (dfds != null)
			dfds.interrupt();
		// The interrupted thread's sleep throws and its empty catch ends it without firing, so
		// each buffer restarts the wait.
		dfds = new DelayFireDataStable((Javelin) m_Parent);
		dfds.start();

		return i;
	}

	/**
	 * Counts the chars before the first '\0'. The array must contain one, because the scan does
	 * not stop at the end of the array.
	 */
	public int lstrlen(char[] Str) {

		int i;

		if (Str.length == 0)
			return 0;

		for (i = 0; Str[i] != '\0'; i++);

		return i;
	}

	/**
	 * Same rule for bytes, which is why MatchKey leaves room for a terminating 0.
	 */
	public int lstrlen(byte[] Str) {

		int i;

		if (Str.length == 0)
			return 0;

		for (i = 0; Str[i] != 0; i++);

		return i;
	}

	/**
	 * Keeps m_Colon in the units of the cursor line when that line may have changed width.
	 * Entering a double-width line doubles the column, clamped to m_WndWidth − 2, and leaving one
	 * halves it when fTouchColon is set. m_fWasDouble remembers the previous line's state. With
	 * fTouchColon false on a double line the column is doubled, because callers such as cursor
	 * addressing have just set it in single-width units: 30 becomes 60.
	 */
	void VerifyWidth(boolean fTouchColon) {

		if (!m_fWasDouble) {
			if ((m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0) {
				m_Colon *= 2;

				if (m_Colon > (short) (m_WndWidth - 1))
					m_Colon = (short) (m_WndWidth - 2);
				m_fWasDouble = true;
			} else
				m_fWasDouble = false;

		} else {
			if ((m_ScrMap[m_Ligne][0].Att & AT_LARGE) == 0) {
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

	/**
	 * Moves the rows of the scrolling region down by NbLine, dropping the bottom ones, and blanks
	 * NbLine rows at the top with paper m_RefPap and ink m_Ink. The pixels are moved with copyArea
	 * rather than redrawn. When the top margin lies above m_HomeLine, the top is pushed down by
	 * m_HomeLine. Example with top 0, bottom 24 and NbLine 1: rows 0–23 move to 1–24 and row 0 is
	 * blanked.
	 */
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

	/**
	 * Mirror of RollDown, except that NbLine is first limited to the region height and the number
	 * of rows actually scrolled is returned, 0 when nothing moved. Example: region 5–10 with
	 * NbLine 9 scrolls 6 rows, blanking all of rows 5–10.
	 */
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

	/**
	 * Moves the cursor up a line, or scrolls down when it cannot. Above the region it moves freely
	 * down to m_HomeLine and then scrolls the full screen by widening the margins for one
	 * RollDown. Otherwise it scrolls the region when the cursor is on the top margin, row 0 or the
	 * home line.
	 */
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

	/**
	 * Below the bottom margin the cursor moves freely down to the last row, where the whole screen
	 * scrolls under temporarily widened margins. Inside the region it moves down, and on the
	 * bottom margin the region scrolls up one line. In newline mode the column also returns to 0.
	 */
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

	/**
	 * Spreads the first half of the row over the whole row, each char filling its own cell and the
	 * next. It works from the right so no source is overwritten before it is read: on 80 columns,
	 * cell 39 goes to 78 and 79 and cell 0 to 0 and 1. A row already marked AT_LARGE in column 0
	 * is left alone, and the caller sets the attributes.
	 */
	void MakeDoubleWidth(int Li) {

		int i;

		if ((m_ScrMap[Li][0].Att & AT_LARGE) != 0)
			return;

		for (i = m_WndWidth / 2 - 1; i >= 0; i--) {
			m_ScrMap[Li][2 * i].Car = m_ScrMap[Li][i].Car;
			m_ScrMap[Li][2 * i + 1].Car = m_ScrMap[Li][i].Car;
		}

	}

	/**
	 * Reverse of MakeDoubleWidth: the char of every even cell moves to half its index (cell 10 to
	 * 5), and the right half of the row is blanked in the default colours.
	 */
	void MakeSimpleWidth(int Li) {

		int i;

		if ((m_ScrMap[Li][0].Att & AT_LARGE) == 0)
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

	/**
	 * A column past the last cell, as left by a pending wrap, goes back to the last cell, or to
	 * the last pair on a double-width line. Otherwise the cursor moves back one cell, or two on a
	 * double-width line; column 0 stays where it is.
	 */
	void BackSpace() {

		boolean fDouble;

		fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
		if (m_Colon > (short) (m_WndWidth - 1))
			m_Colon = (short) (m_WndWidth - 1 - (fDouble ? 1 : 0));
		else if (m_Colon > 0)
			m_Colon -= (short) (1 + (fDouble ? 1 : 0));
	}

	/**
	 * In ANSI modes it searches m_TabStop for the next 'T' after the cursor's single-width column
	 * and doubles the result on double-width lines; with the default stops, column 3 goes to 8. In
	 * VT52 mode it jumps to the next multiple of m_TabSize, so 3 also goes to 8. Either way the
	 * column ends no further right than the last cell, or the last pair on double lines.
	 */
	void Tab() {

		boolean fDouble;

		fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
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

	/**
	 * Code 0 erases from the cursor to the end of the screen, 1 from the start of the screen to
	 * the cursor, and 2 the whole screen; other codes do nothing.
	 */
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

	/**
	 * Handles ESC # finals. 3 and 4 make the cursor row a double-width upper or lower half, 6
	 * gives double width alone, 5 returns to single, and 8 fills every cell with 'E'. For 3–6 the
	 * chars are spread or packed first, then the line attributes are rewritten and the row is
	 * repainted.
	 */
	void VTDieze(byte c) {
		switch ((char) c) {
		case '3':
			// Double width, double height - top half
			MakeDoubleWidth(m_Ligne);
			int i;
			for (i = 0; i < m_WndWidth; i++) {
				// 0x4c0 covers AT_UPHALF, AT_LARGE and AT_HAUT; 0x480 is AT_UPHALF plus AT_LARGE.
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				m_ScrMap[m_Ligne][i].Att |= 0x480;
			}
			break;

		case '4':
			// Double width, double height - bottom half
			MakeDoubleWidth(m_Ligne);
			for (i = 0; i < m_WndWidth; i++) {
				m_ScrMap[m_Ligne][i].Att &= ~0x4c0;
				// 0xc0 is AT_HAUT plus AT_LARGE.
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

			m_State = NORM_STATE;
			VerifyWidth(true);
			return;
		}


		if ((m_Ligne >= 0) || (m_Ligne < m_WndHeight - 1))
			repaint(0, m_Ligne * m_ChrHeight, m_ChrWidth * m_WndWidth, m_ChrHeight);

		m_State = NORM_STATE;
		VerifyWidth(true);
	}

	void VT52CursorCol(byte c) {

		m_TempCol = (short) (c - 0x20);

		if ((m_TempCol >= 0) && (m_TempCol <= (short) (m_WndWidth - 1)))
			;
		else
			m_TempCol = m_Colon;

		m_Ligne = m_TempLine;
		m_Colon = m_TempCol;

		m_State = NORM_STATE;
	}

    void VT52CursorLine(byte c) {
        // The line byte is offset by 32, so ' ' selects line 0 and '!' line 1. An out-of-range
        // byte keeps the current line. VT52CRSCOL_STATE then takes the next byte.
        m_TempLine = (short) (c - 0x20);
        if (m_TempLine < 0 || m_TempLine > m_WndHeight - 1) {
            m_TempLine = m_Ligne;
        }
        m_State = VT52CRSCOL_STATE;
    }

    /**
     * Interprets the byte after ESC in VT52 mode. A second ESC stays in ESC_STATE, Y waits for two
     * coordinate bytes, and '<' switches to VT100; every other final, known or not, ends in
     * NORM_STATE. Z answers ESC / Z straight through the parent's Write.
     */
    void VT52Escape(CDC dc, byte c) {
        switch ((char) c) {
        case 0x1b:
            m_State = ESC_STATE;
            return;
        case '<':
            m_EmulId = VT100;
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
            EraseEofScr(dc);
            break;
        case 'K':
            EraseEofLine(dc);
            break;
        case 'Y':
            m_State = VT52CRSLIN_STATE;
            return;
        case 'Z': {
            byte s[] = new byte[3];
            s[0] = 0x1b;
            s[1] = '/';
            s[2] = 'Z';
            ((Javelin) m_Parent).Write(s, 3);
            break;
        }
        }
        m_State = NORM_STATE;
    }

    /**
     * Runs the final byte of a CSI sequence using the collected m_value and m_prefix. Unknown
     * finals are ignored, and the result is always true.
     */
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
            // A missing or zero count means 1 for all four cursor moves.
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

            // Rows and columns are 1-based on the wire, so ESC [ 5 ; 10 H gives row 4, column 9.
            // In origin mode the row counts from the top margin (5 with margin 2 gives row 6) and
            // is clamped to the bottom margin; otherwise it is clamped to the last row.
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
            // The home line offset is added after clamping.
            m_Ligne += m_HomeLine;
            VerifyWidth(false);
            break;
        case 'J':
            AnsiCls(dc, m_value[0]);
            break;
        case 'K':
            // CSI = n K clears n whole lines starting at the cursor row; without '=' it is the
            // usual erase in line.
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
            // Only a parameter of 0, or none at all, asks for the device attributes reply.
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
                      
                    // Both 21 and 20 start routing host bytes to m_ft, in mode 1 and mode 0
                    // respectively. Only m_ft.receiveByte returning true sets the mode back to 2.
                    case(21): m_FileXferMode = 0x01; break; //Turn on file transfer mode
                    case(20): m_FileXferMode = 0x00; break; //Turn off file transfer mode
                    


                    case(9): StartPrinter();
                        break;
                    case(8): StopPrinter();
                        break;
                    // Ignored unless StartPrinter has opened a print file.
                    case(18): if(m_PrintStarted == true) m_FlowToPrinter=true; break;
                    // 22 clears and 23 sets bit 14, AT_PTECTED, in the current attribute.
                    case(22):   m_CurAttb = (char)(m_CurAttb & ~(1<<14)); break;
                    case(23):   m_CurAttb = (char)(m_CurAttb | 1<<14);    break;
                    // 10 resets the status message and diverts host bytes into it until the next
                    // ESC.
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
            case '=':
                ((Javelin) m_Parent).m_Status.SetConnect(m_value[0]);
                // Connection state: 0 closes the link, turns auto-reconnect off and reports the
                // drop. Any other value waits 500 ms on the parsing thread and then reports a
                // connection.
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
            case '?':
                ((Javelin) m_Parent).m_Status.SetIndicator(m_value[0]);
                if (m_value[0] == 0 && m_OldStatus == 2) {
                }
                // Kept for comparison with the next report.
                m_OldStatus = m_value[0];

                 // Indicator 4 runs the FKC02 and INITAP actions on alternate reports (see
                 // bFirstTime).
                 if (m_value[0] == 4){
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
        // Unlike ESC 7, CSI s saves only the position, not the attribute.
        case 's':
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
       
        return (true);
        
    }

    /**
     * Applies each parameter of CSI … h in turn, according to that parameter's own prefix. Without
     * a prefix, 2 locks the keyboard, 4 sets insert and 20 sets newline mode. With '?', 1 sets
     * cursor-key mode, 3 gives 132 columns, 5 reverse screen, 6 origin mode and 7 autowrap. Other
     * values go to VT220SetMode, while ?8 and the '=' prefix are accepted and ignored.
     */
    void AnsiSetMode(CDC dc) {
        int i;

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
                    // Switching to 132 columns reallocates the map, so the screen contents are
                    // lost and the screen is erased; nothing happens when the width is already
                    // 132.
                    if (m_WndWidth == 132) {
                        break;
                    } else {
                        m_WndWidth = 132;
                        m_f132 = true;
                    }
                    // On the default area the cell width becomes 640 / 132 = 4.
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
                    if (!m_fScnMode) {
                        m_fScnMode = true;
                        VTInvertScreen();
                    }
                    break;
                case 6:
                    m_fOrgMode = true;
                    m_Colon = 0;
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

    /**
     * Handles the remaining set modes: 12 sets send/receive mode, ?25 shows the text cursor, and
     * ?42 turns on national replacement and sets G0–G3 to 'B', 'B', '<', '<'.
     */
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

    /**
     * Counterpart for reset: ?25 hides the text cursor, and ?42 only turns national replacement
     * off, leaving the sets as they are.
     */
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

    /**
     * Mirror of AnsiSetMode for CSI … l, with one addition: ?2 switches to VT52 through VT52Init.
     * ?6 homes the cursor to m_HomeLine instead of to the top margin.
     */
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
                    m_EmulId = VT52;
                    VT52Init();
                    break;
                case 3:
                    if (m_WndWidth == 80) {
                        break;
                    } else {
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

    /**
     * Handles the byte after ESC in ANSI modes. Finals that need more bytes (CSI, G0–G3
     * designation, '#', and those that VT220Escape starts) leave m_State set for the next byte.
     * All others return to NORM_STATE, and unknown finals are dropped.
     */
    boolean AnsiEscape(CDC dc, byte c) {

        switch ((char) c) {
        // The carriage return falls through into the line feed.
        case 'E':
            Cr();
        case 'D':
            LineFeed(dc);
            break;
        case 'M':
            if (m_EmulId != TELETEL) {
                RevLineFeed(dc);
            }
            break;
        case 'H':
            VTSetTabStop();
            break;
        // ESC c resets to VT100 defaults and clears the screen; both VT220 and VT52 become VT100.
        case 'c':
            if (m_EmulId == VT220 || m_EmulId == VT52) {
                m_EmulId = VT100;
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
        // Restores the position and the attribute saved by ESC 7, and splits ink and paper back
        // out of that attribute.
        case '8':
            m_Ligne = m_SaveLine;
            m_Colon = m_SaveColon;
            m_CurAttb = m_SaveAttb;
            m_Ink = (char) (m_CurAttb & AT_INK);
            m_Paper = (char) ((m_CurAttb & AT_PAPER) >> 3);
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
            // Clears every parameter slot of m_prefix and m_value.
            // The early return keeps PARM_STATE instead of the reset to NORM_STATE below.
            for (i = 0; i < PARMNUM; i++) {
                m_prefix[i] = ' ';
                m_value[i] = 0;
            }
            m_ParmNum = 0;
            m_CharNo = 0;
            m_State = PARM_STATE;
            return (true);
        case '(':
            m_State = VTG0_STATE;
            return (true);
        case ')':
            m_State = VTG1_STATE;
            return (true);
        case '*':
            m_State = VTG2_STATE;
            return (true);
        case '+':
            m_State = VTG3_STATE;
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
            if (m_EmulId == VT100 || m_EmulId == VT220) {
                m_State = DIESE_STATE;
            }
            return true;
        default:
            if (VT220Escape(c)) {
                return true;
            }
            break;
        }
        m_State = NORM_STATE;
        return true;
    }

    /**
     * Maps a designator char to a national table index and stores it in m_iCountry: 'A' gives 1,
     * 'B' and every unknown char give 0, and the list runs up to '=' for 10. SetCountry takes the
     * result.
     */
    short GetNRCCode(char set) {
        switch (set) {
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

    /**
     * Every shift into GL reloads the receive and send maps from the designator of the newly
     * active set.
     */
    void VTSx(char Shift) {
        m_GLShift = Shift;
        SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
    }

    /**
     * Only these designators are stored by VTG0–VTG3; any other char leaves the set unchanged.
     */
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
        m_State = NORM_STATE;
        // An unrecognised set leaves G0 unchanged, but the state still returns to NORM_STATE. The
        // country is refreshed only when G0 is the set shifted into GL.
        if (isCharSetMask(c)) {
            m_GnSet[0] = c;
        }
        if (m_GLShift == 0) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    /**
     * As VTG0, but for G1: the tables are reloaded only when G1 is the set shifted into GL.
     */
    void VTG1(char c) {
        m_State = NORM_STATE;
        if (isCharSetMask(c)) {
            m_GnSet[1] = c;
        }
        if (m_GLShift == 1) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTG2(char c) {
        m_State = NORM_STATE;
        if (isCharSetMask(c)) {
            m_GnSet[2] = c;
        }
        if (m_GLShift == 2) {
            SetCountry(GetNRCCode(m_GnSet[m_GLShift]));
        }
    }

    void VTG3(char c) {
        m_State = NORM_STATE;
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

    /**
     * GR shifts only change which set Translate uses for bytes 0x80–0xFF when national replacement
     * is off; no tables are reloaded.
     */
    void VTLS1R() {
        m_GRShift = 1;
    }

    void VTLS2R() {
        m_GRShift = 2;
    }

    void VTLS3R() {
        m_GRShift = 3;
    }

    /**
     * Code 0 clears the stop at the cursor column and 3 clears every stop. fDouble is fixed false
     * here, so the column is never halved. Cleared stops hold 0 rather than the blank that init
     * uses; only 'T' counts as a stop either way.
     */
    void VTClrTab(short code) {
        boolean fDouble = false;
        int i;

        switch (code) {
        case 0:
            m_TabStop[m_Colon >> (fDouble ? 1 : 0)] = 0;
            break;
        case 3:
            for (i = 0; i < m_WndWidth; i++) {
                m_TabStop[i] = 0;
            }
            break;
        }
    }

    /**
     * Swaps ink and paper in the current and default colours and complements the six colour bits
     * of every cell, so 0x07 (ink 7 on paper 0) becomes 0x38 (ink 0 on paper 7). A second call
     * restores the map. The repaint is requested within 10 ms.
     */
    void VTInvertScreen() {
        char temp = m_Ink;
        m_Ink = m_Paper;
        m_Paper = temp;
        m_RefPap = m_Paper;
        temp = m_CurInk;
        m_CurInk = m_CurPap;
        m_CurPap = temp;
        m_CurAttb &= ~(0x3f);
        m_CurAttb |= ((m_Paper) << 3 | m_Ink);
        int i;
        int j;
        for (i = 0; i < m_WndHeight; i++) {
            for (j = 0; j < m_WndWidth; j++) {
                m_ScrMap[i][j].Att ^= (0x3f);
            }
        }
        repaint(10, 0, 0, m_ScreenWidth, m_ScreenHeight);
    }

    /**
     * ESC space F makes replies use 7-bit ESC pairs, and ESC space G makes them use 8-bit C1
     * bytes; any other byte only ends the sequence.
     */
    void VTSxC1T(byte c) {

        switch ((char) c) {
        case 'G':
            m_fS7C1T = false;
            break;
        case 'F':
            m_fS7C1T = true;
            break;
        }
        m_State = NORM_STATE;
    }

    /**
     * Handles finals that AnsiEscape passes on: locking shifts into GR, single shifts into GL, the
     * DCS start P, G2 and G3 designation, and the C1 transmission switch. A single shift saves the
     * current GL index so that Translate can restore it after one character. Returns false for
     * finals it does not know.
     */
    boolean VT220Escape(byte c) {
        switch ((char) c) {
        case '~':
            VTLS1R();
            break;
        case 'N': // ISO G2 for one char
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
            // Starts a device control string in GETDCSPARM_STATE with one blank parameter slot.
            m_ParmNum = m_CharNo = 0;
            m_prefix[0] = 0x20;
            m_value[0] = 0;
            m_State = GETDCSPARM_STATE;
            return (true);
        // A lone string terminator is accepted and ignored.
        case '\\':
            break;
        case '*':
            m_State = VTG2_STATE;
            return (true);
        case '+':
            m_State = VTG3_STATE;
            return (true);
        case ' ':
            m_State = VTSxC1T_STATE;
            return (true);
        // Returning false lets AnsiEscape reset the parser to NORM_STATE.
        default:
            return (false);
        }
        m_State = NORM_STATE;
        return (true);
    }

    /**
     * Takes 1-based rows, with 0 meaning the default: ESC [ 5 ; 20 r gives rows 4–19, and a bottom
     * of 0 means the last row. A region of fewer than two rows is rejected and changes nothing;
     * otherwise the cursor homes to m_HomeLine, column 0.
     */
    void VTSetMarg(short Top, short Bottom) {
        if (Top != 0) {
            Top--;
        }
        if (Bottom != 0) {
            Bottom--;
        } else {
            Bottom = (short) (m_WndHeight - 1);
        }
        if (Bottom - Top < 1) {
            return;
        }
        if (Bottom > (m_WndHeight - 1)) {
            Bottom = (short) (m_WndHeight - 1);
        }
        if (Top < 0) {
            Top = 0;
        }
        m_StTopMarg = Top;
        m_StBotMarg = Bottom;
        m_TopMarg = Top;
        m_BotMarg = Bottom;
        m_Ligne = m_HomeLine;

        m_Colon = 0;
    }

    /**
     * Sets a stop at the cursor, halving the column on double-width lines so that stops stay in
     * single-width units.
     */
    void VTSetTabStop() {
        boolean fDouble = ((m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0);
        m_TabStop[m_Colon >> (fDouble ? 1 : 0)] = 'T';
    }
	

	/**
	 * Handles 8-bit C1 controls, which DefaultEmulateBuf passes as sign-extended chars. 0x84,
	 * 0x85, 0x88 and 0x8D run the ESC finals D, E, H and M; 0x9B starts a CSI, 0x90 starts a DCS,
	 * and 0x9C acts as a string terminator. 0x8E and 0x8F only draw the pending run, and other
	 * bytes in the range are dropped.
	 */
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

	/**
	 * Removes Code cells at the cursor, shifting the rest of the row left and filling the freed
	 * cells at the end with blanks in the default colours; only the map changes. Returns false for
	 * 0. Example: column 10 with Code 3 moves cells 13–79 to 10–76 and blanks 77–79.
	 */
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

	/**
	 * Blanks Code cells from the cursor without moving anything: at least one, and never past the
	 * edge, so column 78 with 5 erases only 78 and 79.
	 */
	void VT100EraseChars(CDC dc, short Code) 
	{
		if(Code == 0) Code++;
		if(Code > (m_WndWidth - m_Colon)) Code = (short)(m_WndWidth - m_Colon);
		for(int i = 0; i < Code; i++) {
			m_ScrMap[m_Ligne][m_Colon+i].Car = 32;
			m_ScrMap[m_Ligne][m_Colon+i].Att = (char)((m_CurPap << 3) | m_CurInk);
		}
		dc.fillRect(m_Colon*m_ChrWidth, m_ChrHeight*m_Ligne, m_ChrWidth*Code, m_ChrHeight);
	}

	/**
	 * Opens Code blank cells at the cursor, at least one and doubled on double-width lines,
	 * pushing the rest of the row right and dropping whatever passes the edge. The blanks take the
	 * attribute of the cursor cell. Example: column 10 with Code 3 moves cells 10–76 to 13–79.
	 */
	void VT100InsertChar(CDC dc, short Code)
	{
		if(Code == 0) Code++;
		char Attrb = m_ScrMap[m_Ligne][m_Colon].Att;
		boolean bDouble = ((Attrb & AT_LARGE) != 0);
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
		// The pixels are shifted along with the map, so the line does not need a full redraw.
		dc.copyArea(m_Colon*m_ChrWidth,m_ChrHeight*m_Ligne,m_ChrWidth*m_WndWidth,m_ChrHeight,Code*m_ChrWidth,0);
		dc.fillRect(m_Colon*m_ChrWidth, m_ChrHeight*m_Ligne, m_ChrWidth*Code, m_ChrHeight);
	}

	/**
	 * Closes Code cells at the cursor, counted the same way as insertion; the freed cells at the
	 * end of the row take the cursor cell's attribute.
	 */
	void VT100DeleteChar(CDC dc, short Code)
	{
		if(Code==0) Code++;
		char Attrb = m_ScrMap[m_Ligne][m_Colon].Att;
		boolean bDouble = ((Attrb & AT_LARGE) != 0);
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
		dc.copyArea((m_Colon+Code)*m_ChrWidth,m_ChrHeight*m_Ligne,m_ChrWidth*m_WndWidth,m_ChrHeight,-Code*m_ChrWidth,0);
		dc.fillRect((m_WndWidth-Code)*m_ChrWidth,m_ChrHeight*m_Ligne, m_ChrWidth*Code, m_ChrHeight);
	}

	/**
	 * Inserts lines at the cursor by scrolling down from the cursor row to the bottom margin: the
	 * top margin is set to the cursor row for one RollDown and then restored.
	 */
	void VT100InsertLine(CDC dc, short NbLine)
	{
		if(NbLine == 0) NbLine++;
		if(NbLine > (m_WndHeight - m_Ligne)) NbLine = (short)(m_WndHeight - m_Ligne);
		short SvTopMarg = m_TopMarg;
		m_TopMarg = m_Ligne;
		RollDown(dc, NbLine);
		m_TopMarg = SvTopMarg;
	}

	/**
	 * Deletes lines the same way with RollUp, which also limits the count to the rows left in the
	 * region.
	 */
	void VT100DeleteLine(CDC dc, short NbLine)
	{
		if(NbLine == 0) NbLine++;
		if(NbLine > (m_WndHeight - m_Ligne)) NbLine = (short)(m_WndHeight - m_Ligne);
		short SvTopMarg = m_TopMarg;
		m_TopMarg = m_Ligne;
		NbLine = RollUp(dc, NbLine);
		m_TopMarg = SvTopMarg;
	}


	/**
	 * Answers the private status requests: ?15 with ?13 n, ?25 with ?21 n, and ?26 with ?27 ;
	 * followed by the number in m_TabKbdDialect[m_iCountry], so country 4 reports ?27;14n. Other
	 * requests get no reply.
	 */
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

	/**
	 * Replies to a parameters request of 0 or 1 with the fixed string CSI 3;1;1;112;1;0x; other
	 * codes get no reply.
	 */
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

	/**
	 * Handles status requests without a prefix. 5 answers CSI 0 n. 6 reports the cursor 1-based,
	 * counted from the top margin in origin mode and with the column capped at the width, so row
	 * 4, column 9 gives CSI 5;10R. Prefixed requests go to VT220DevStat.
	 */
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

	/**
	 * Device attributes reply. VT100 answers CSI ?6c. VT220 answers CSI ?62;1;6;8;9c, or CSI
	 * >1;10;0c when asked with the '>' prefix. Other emulations stay silent.
	 */
	void VTxxID()
	{
		byte [] buf = new byte[16];
		int len = 0;
		switch(m_EmulId) {
			case VT100:
				buf[len++] = (byte)0x9B;
				buf[len++] = '?';
				buf[len++] = '6';
				buf[len++] = 'c';
				VTReport(buf,len);
				break;

			case VT220:
				if(m_prefix[0] == '>') {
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


	/**
	 * Collects the key number of a user-defined key up to '/', then switches to reading its hex
	 * string. When m_UdkPc is 1, the key is emptied first. Always returns true.
	 */
	boolean VTUDKNo(byte c)
	{
		int k,res;
		if(c == '/') {
			m_State = VTUDKKEY_STATE;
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

	/**
	 * Reads the hex string of one key: ';' starts the next key number, ESC waits for the
	 * terminator's second byte, and 0x9C ends the definitions. Bytes that are not hex digits are
	 * skipped. Example: the digits 4 and 1 append 0x41 to the key.
	 */
	void VTUDKKey(byte c)
	{
		int k;
		switch((char)(c & 0xFF)) {
			case ';':
				m_CharNo = 0;
				m_prefix[0] = ' ';
				m_value[0] = 0;
				m_ParmNum = 0;
				m_State = VTUDKNO_STATE;
				break;

			case 0x1B:
				m_State = VTST_STATE;
				break;

			case 0x9C:
				m_State = NORM_STATE;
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

	/**
	 * Value of one hex digit in either case, or 0 for any other byte.
	 */
	byte GetHexDigitVal(byte c)
	{
		byte b;
		if(isdigit((char)c)) b = (byte)(c - '0');
		else if((c >= 'a') && (c <= 'f')) b = (byte)(c - 'a' + 10);
		else if((c >= 'A') && (c <= 'F')) b = (byte)(c - 'A' + 10);
		else b = 0;
		return b;
	}

	/**
	 * Key numbers that map to 0 are ignored.
	 */
	void ClearUdkKey(int kyn)
	{
		int NoKey = GetUdkKeyNo(kyn);
		if(NoKey != 0) (m_ConfKeys[NoKey]).ClearKeys();
	}

	void AddCharInKey(int UdkKey, int Val)
	{
		int NoKey = GetUdkKeyNo(UdkKey);
		if(NoKey != 0) m_ConfKeys[NoKey].AddKey((byte)Val);
	}

	// Maps a user-defined key number to its index in m_ConfKeys, 0 when unknown
	int GetUdkKeyNo(int kyn)
	{
		int NoKey;
		// Accepts 17–21, 23–26, 28–29 and 31–34, mapping 17 to 29, 23 to 34, 25 to 42, 28 to 44
		// and 34 to 49.
		if(kyn > 34 || kyn < 17 || kyn == 22 || kyn == 27 || kyn == 30) NoKey = 0;
		else if(kyn >=17 && kyn <= 21) NoKey = 29 + (kyn - 17);
		else if(kyn >=23 && kyn <= 24) NoKey = 29 + (kyn - 18);
		else if(kyn >=25 && kyn <= 26) NoKey = 29 + (kyn - 12);
		else if(kyn >=28 && kyn <= 29) NoKey = 29 + (kyn - 13);
		else if(kyn >=31 && kyn <= 34) NoKey = 29 + (kyn - 14);
		else NoKey = 0;
		return NoKey;
	}
		
	/**
	 * Runs the DCS final. '|' begins user-defined keys: it takes the clear option and the second
	 * parameter, clears all keys 17–34 when the option is 0, and returns false so that the parser
	 * stays in VTUDKNO_STATE. Any other final returns true, and the caller goes back to
	 * NORM_STATE.
	 */
	boolean VTDCSExec(byte c)
	{
		switch((char)c) {
			case '|':
				m_UdkPc = m_value[0];
				m_UdkPl = m_value[1];
				if(m_UdkPc == 0) {
					for(int i = 17; i <= 34; i++) ClearUdkKey(i);
				}
				for(int i = 0; i < PARMNUM; i++) m_value[i] = 0;
				m_ParmNum = 0;
				m_CharNo = 0;
				m_State = VTUDKNO_STATE;
				return false;
		}
		return true;
	}

	/**
	 * Reads DCS parameters the same way PARM_STATE does, then hands the final byte to VTDCSExec.
	 * Example: ESC P 0 ; 1 | sets m_UdkPc to 0 and m_UdkPl to 1 and moves on to reading key
	 * numbers.
	 */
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
		if(VTDCSExec(c)) m_State = NORM_STATE;
		return true;
	}


	/**
	 * Moves up nb rows. A cursor on or below the top margin stops at it, while one already above
	 * it may go higher; no move passes m_HomeLine. A column past the edge, left by a pending wrap,
	 * is first pulled back onto the line.
	 */
	void CursorUp(short nb)
	{ 	
		boolean fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
		if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		if(m_Ligne < m_TopMarg)
			m_Ligne -= nb;
		else {
			m_Ligne -= nb;
			if(m_Ligne < m_TopMarg) m_Ligne = m_TopMarg;
		}
		if (m_Ligne < m_HomeLine) m_Ligne = m_HomeLine;
	}
		
	/**
	 * Stops at the bottom margin, unless the cursor is already below it, in which case it stops at
	 * the last row.
	 */
	void CursorDown(short nb)
	{
	    boolean fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
	    if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		if(m_Ligne > m_BotMarg) {
			m_Ligne += nb;
			if(m_Ligne > m_WndHeight - 1) m_Ligne = (short)(m_WndHeight - 1);
		} else {
			m_Ligne += nb;
			if(m_Ligne > m_BotMarg) m_Ligne = m_BotMarg;
		}
	}
		
	/**
	 * Moves nb cells, or 2 × nb on double-width lines, stopping at column 0.
	 */
	void CursorLeft(short nb)
	{
		boolean fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
		if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		m_Colon -= (nb + (fDouble ? nb : 0));
		if(m_Colon < 0) m_Colon = 0;
	}

	/**
	 * Moves nb cells, doubled on double-width lines, stopping at the last column or the last pair.
	 */
	void CursorRight(short nb)
	{
	    boolean fDouble = (m_ScrMap[m_Ligne][0].Att & AT_LARGE) != 0;
	    if(m_Colon > m_WndWidth - 1) m_Colon -= (fDouble ? 2 : 1);
		m_Colon += (nb + (fDouble ? nb : 0));
		if(m_Colon > m_WndWidth -1 - (fDouble ? 1 : 0)) m_Colon = (short)(m_WndWidth - 1 - (fDouble ? 1 : 0));
	}


	/**
	 * Clears code whole rows starting at the cursor row, stopping after the last screen row; the
	 * cursor row is then restored.
	 */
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

	/**
	 * Code 0 erases to the end of the line, 1 from the start of the line to the cursor, and 2 the
	 * whole line; other codes do nothing.
	 */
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

	/**
	 * Sets the CDC background to the reference paper, ready for the fillRect that follows.
	 */
	void EraseBkGnd(CDC dc)
	{
		if(m_bGrayScale) {
			dc.SetBkColor(m_RgbBlack[m_RefPap]);
		} else {
			dc.SetBkColor(m_RgbColors[m_RefPap]);
		}
	}
	
	/**
	 * Blanks the whole map in the current ink on the current paper, which also becomes the
	 * reference paper, repaints the area, and homes both the cursor and the saved cursor. With the
	 * '?' prefix, protected cells keep their contents.
	 */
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
					if((m_ScrMap[i][j].Att & AT_PTECTED) == 0) {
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
			
	/**
	 * Erases from the cursor to the end of its row. Protected cells are skipped unless the prefix
	 * is blank, and the background is painted only when the prefix is not '?'.
	 */
	void EraseEofLine(CDC dc)
	{
	    int j;
		for(j = m_Colon; j < m_WndWidth; j++){
			if((m_prefix[0] == ' ') || ((m_ScrMap[m_Ligne][j].Att & AT_PTECTED) == 0)) {
				m_ScrMap[m_Ligne][j].Car = 32;
				m_ScrMap[m_Ligne][j].Att = (char)(m_CurPap << 3 | m_CurInk);
			}
		}
		if(m_prefix[0] != '?') {
			EraseBkGnd(dc);
			dc.fillRect(m_ChrWidth*m_Colon, m_ChrHeight*m_Ligne, m_ChrWidth*(m_WndWidth-m_Colon),m_ChrHeight);
		}
	}
			
	/**
	 * Erases every row above the cursor row; the cursor row itself is left to EraseToCurs. With
	 * the '?' prefix, protected cells survive and no background is painted.
	 */
	void EraseTopScr(CDC dc)
	{
		if(m_Ligne <= 0) return;
		int j,i;
		for(i = 0; i < m_Ligne; i++) {
			for(j = 0; j < m_WndWidth; j++) {
				if((m_prefix[0] != '?') || ((m_ScrMap[i][j].Att & AT_PTECTED) == 0)) {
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
			
	/**
	 * Erases every row below the cursor row, so it does nothing on the last row; the '?' rule is
	 * the same as in EraseTopScr.
	 */
	void EraseEofScr(CDC dc)
	{
		int j,i;
		for(i = m_Ligne + 1; i < m_WndHeight; i++) {
			for(j = 0; j < m_WndWidth; j++) {
				if((m_prefix[0] != '?') || ((m_ScrMap[i][j].Att & AT_PTECTED) == 0)) {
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

	/**
	 * Erases from column 0 through the cursor cell, inclusive.
	 */
	void EraseToCurs(CDC dc)
	{
		for (int col=0; col < m_Colon+1; col++) {
			if (
				(m_prefix[0] == ' ') ||
				((m_ScrMap[m_Ligne][col].Att & AT_PTECTED) == 0)
			)
			{
				m_ScrMap[m_Ligne][col].Car = ' ';
				m_ScrMap[m_Ligne][col].Att = (char)(m_CurPap<<3 | m_CurInk);
			}
		}

		if( m_prefix[0] != '?' ) {
			EraseBkGnd(dc);
			dc.fillRect( 0, m_Ligne * m_ChrHeight, m_ChrWidth * (m_Colon+1), m_ChrHeight );
		}
	}

	/**
	 * Applies each SGR parameter in order, so ESC [ 0 ; 1 ; 34 m resets, then sets bold, then sets
	 * ink 4. CDC colours are refreshed only when the attribute actually changes. 30–39 set the ink
	 * to (value − 30) & 7 and 40–55 set the paper to (value − 40) & 7, so ESC [ 34 ; 44 m gives
	 * attribute 0x24.
	 */
	void SelectAttb(CDC dc)
	{
		for( int i=0; i < m_ParmNum; i++)
		{
			switch( m_value[i] )
			{
			// Rebuilding the attribute from ink and paper alone drops every flag, bold included.
			case 0:
				char SavAttb = m_CurAttb;
				m_Ink = m_CurInk;
				m_Paper = m_CurPap;
				m_CurAttb = (char) ((m_Paper<<3) | m_Ink);
				m_fBold = false;
				if (SavAttb != m_CurAttb)
				            GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 1:
			   SavAttb = m_CurAttb;
	           m_fBold = true;
	           m_CurAttb |= AT_BOLD;
	           // When bold meets reverse in VT100 and VT220, a colour below 8 in m_nColBldInv
	           // replaces the ink bits. Any value of 8 or more keeps the current colours.
	           if ((m_CurAttb & AT_INVERT) != 0 && (m_EmulId == VT100 || m_EmulId == VT220))
	           {
	              char InvPap;
	              if( m_nColBldInv < 8 )
	              {
	                 m_CurAttb = (char) ( (m_CurAttb & ~AT_INK) | m_nColBldInv );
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
				m_CurAttb |= AT_UNDER;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 5:
				// Mark Blink On
				m_CurAttb |= AT_BLINK;
				break;

			case 6:
				break;
				
			case 7:
				SavAttb = m_CurAttb;
				m_CurAttb |= AT_INVERT;
				if ((m_CurAttb & AT_BOLD) != 0 && (m_EmulId == VT100 || m_EmulId == VT220))
				{
					char InvInk;                                     
					if (m_nColBldInv < 8)
					{
						m_CurAttb = (char) ((m_CurAttb & ~AT_INK) | m_nColBldInv);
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
				m_CurAttb = (char) (m_CurAttb & ~AT_INK | m_Ink);
				if (SavAttb != m_CurAttb)
					GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			// 10 clears m_X64Attb, 11 makes controls show as characters, and 12 sets the high bit
			// of stored bytes.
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
				m_CurAttb &= ~AT_BOLD;	// disable bold
				if (SavAttb != m_CurAttb)
				{
					m_fBold = false;
					GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				}
				break;

			case 24:
				SavAttb = m_CurAttb;
				m_CurAttb &= ~AT_UNDER;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			case 27:
				SavAttb = m_CurAttb;
				m_CurAttb &= ~AT_INVERT;
				if (SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;

			default:
				// Values outside 30–55 fall through here and change nothing.
				if( m_value[i] > 29 && m_value[i] < 40 ) m_Ink = (char)((m_value[i]-30)&7);
				else if( m_value[i] > 39 && m_value[i] < 56 ) m_Paper = (char)((m_value[i]-40)&7);
				else break;

				SavAttb = m_CurAttb;
				m_CurAttb &= ~(AT_INK | AT_PAPER);
				m_CurAttb |= (( m_Paper << 3 ) | m_Ink);
				if(SavAttb != m_CurAttb) GetColors(dc, m_Ink, m_Paper, m_CurAttb);
				break;
			}
		}
	}

    /**
     * Rewrites a key event before FromKbVT100 sees it. Under a JRE whose vendor starts with "sun",
     * Ctrl+Alt with a digit, '=' or ')' becomes the char listed, keeping both modifiers. Next, an
     * action remapped with handleKeybConf turns the user's key and modifiers into that action's
     * standard key and modifiers, with no char. Otherwise, or on any exception, the event comes
     * back unchanged.
     */
    public KeyEvent TranslateEvent( KeyEvent event ) {
        // On Sun's JRE, CTRL+ALT+key combinations are mapped to the characters they stand for

    	KeyEvent MyEvt = null;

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

    		// Stops at the null sentinel, and the first matching entry wins.
    		for( int i = 0; ActionArray[i] != null; i++ )
        	{
    			if( (ActionArray[i].m_MdfKeyCode != 0) &&
               	    (event.getKeyCode()      == ActionArray[i].m_MdfKeyCode ) &&
               	    (event.isControlDown() ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyCtrl ? 1 : 0 ) &&
               	    (event.isShiftDown()   ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyShft ? 1 : 0 ) &&
               	    (event.isAltDown()     ? 1 : 0 ) == ( ActionArray[i].m_MdfKeyAlt  ? 1 : 0 ) )
    			{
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
     * Returns the name of the first action whose standard key and modifiers match the event
     * exactly, or null. INSCHAR and INS are built from identical arguments, so a match always
     * stops at INSCHAR.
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

    /**
     * A disabled keyboard swallows keys. The learner records the raw event before translation,
     * while the translated event is the one that is sent. The event is consumed either way.
     */
    public void keyPressed( KeyEvent event ) {
    	KeyEvent MyEvent;

    	if( !((Javelin)m_Parent).DisabledKeyboard )
    	{
    		MyEvent=TranslateEvent(event);

    		if(((Javelin)m_Parent).m_Learn != null )
    		  ((Javelin)m_Parent).m_Learn.LearnKey(event);

    		FromKbVT100(
    				   MyEvent, MyEvent.isControlDown(), MyEvent.isShiftDown()
    			     );
    	}
    	event.consume();
    }

    public void keyReleased( KeyEvent event ) {
        event.consume();
    }

    /**
     * All sending happens in keyPressed; typed and released events are only consumed.
     */
    public void keyTyped( KeyEvent event ) {
    	event.consume();
    }

    /**
     * Creates the caret only while a communications port is open, sized to the cell and shaped by
     * the parent's CaretShape. It is shown at the cursor when m_fCaret is set.
     */
    public void focusGained(FocusEvent event) {
    	HasFocus = true;
    	if (m_fCommOpCl) {
            if( !m_bExistCaret ) {
                m_Caret = new Caret(((Javelin)m_Parent).m_Term, m_ChrWidth, m_ChrHeight);
                m_bCaretHidden  = true;
                m_bExistCaret = m_Caret != null;
                resizeCaret( ((Javelin)m_Parent).CaretShape );
            }

            if( m_fCaret && m_bExistCaret && m_bCaretHidden ) {
    	       m_Caret.setPos( m_Colon*m_ChrWidth, m_Ligne*m_ChrHeight );
    	       m_bCaretHidden = false;
    	       m_Caret.show();
    	    }
        }
    }

    /**
     * Hides the caret but keeps it.
     */
    public void focusLost(FocusEvent fe) {
    	HasFocus = false;
    	if( m_bExistCaret ) {
            m_bCaretHidden = true;
            m_Caret.hide();
        }
    }

	/**
	 * Sends a reply or key sequence to the host. With m_fS7C1T set, each of 0x8F, 0x90, 0x9B and
	 * 0x9C becomes ESC followed by that byte minus 0x40, so CSI ? 6 c goes out as ESC [ ? 6 c. The
	 * work buffer is twice the length to cover the worst case, and all other bytes pass through as
	 * they are.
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
		     		szWrk[j++] = (byte)(buf[i]-0x40);
   			 	}
   			}

   			((Javelin)m_Parent).Write( szWrk, j );
   		}
   		else
   			((Javelin)m_Parent).Write( buf, len );
	}

	/**
	 * Sends one typed byte after national conversion; a byte with no conversion entry goes out
	 * unchanged.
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
	 * Writes buf directly, with no C1 conversion, and sends nothing for an empty length.
	 */
	void SendKbStr( byte [] buf, int len )
	{                
                if( len > 0)
		  ((Javelin)m_Parent).Write( buf, len );
	}

	/**
	 * Maps a key to its slot in m_ConfKeys. Editing keys take 0–7, plus 16 with Ctrl (plus 16 with
	 * Shift for Tab). '*', '+', comma, minus, period and slash take 8–13. Enter takes 14, or 20
	 * with Ctrl. F1–F12 take 24–35, plus 16 with Ctrl, and F1 and F2 add 10 with Shift. Examples:
	 * Ctrl+End gives 18, Shift+F1 gives 34, Ctrl+Shift+F2 gives 51. Any other key gives −1.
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

    /**
     * Sends the configured sequence for a mapped key and returns true. A mapped key whose sequence
     * has length 0 returns false, so the caller can send the plain char. An unmapped key is sent
     * as its low byte through VTReport. Example: Ctrl+End under the VT220 map sends CSI 3 6 ~,
     * which becomes ESC [ 3 6 ~ when m_fS7C1T is set.
     */
    boolean ConfigurableKbd( int key, boolean bCntrl, boolean bShift )
    {
       byte [] buf = new byte[3];
       int i;

       if( (i=FindConfKey( key, bCntrl, bShift )) != -1)
       {
          if( m_ConfKeys[i].len == 0 ) return false;
          VTReport( m_ConfKeys[i].keyStr, m_ConfKeys[i].len );
       }
       else
       {
          buf[0] = (byte) key;
          VTReport( buf, 1 );
       }
       return true;
    }

    /**
     * Replaces m_ConfKeys with a fresh 56-slot table, so user-defined keys are lost on every
     * emulation init. Code 1 loads the VT220 sequences and code 2 the reduced map that VT52Init
     * uses; any other code leaves every slot null.
     */
    void LoadKbdFromRC( short code )
    {
       m_ConfKeys = new ConfKeys[MAXKEYS];

       switch( code )
       {
       case(1): // VT220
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

    /**
     * Starts with SS3 in cursor-key mode and CSI otherwise, then adds A, B, C or D. With Ctrl, up,
     * down, left and right send 8, 7, 11 and 9 followed by '~' instead. Example: Up in cursor-key
     * mode goes out as ESC O A when VTReport converts for 7-bit replies.
     */
    void VTArrow( int key, boolean bCntrl, boolean bShift )
    {
        byte[] buf = new byte[5];
        int len=0;

        buf[len++] = (byte)(m_fCkMode ? 0x8F : 0x9B);

        switch( key ) {
            case KeyEvent.VK_DOWN:
                if( bCntrl )                
                {
                  buf[len++] = '7';
                  buf[len++] = '~';
                }
                else
                  buf[len++] = 'B';
                break;                          
                                                
            case KeyEvent.VK_LEFT:             
                if( bCntrl )                   
                {
                  buf[len++] = '1';
                  buf[len++] = '1';
                  buf[len++] = '~';
                }
                else buf[len++] = 'D';
                break;                        
                                               
            case KeyEvent.VK_UP:               
                if( bCntrl )
                {
                  buf[len++] = '8';
                  buf[len++] = '~';
                }
                else buf[len++] = 'A';
                break;                              
                                                    
            case KeyEvent.VK_RIGHT:                     
                if( bCntrl )
                {
                  buf[len++] = '9';
                  buf[len++] = '~';
                }
                else buf[len++] = 'C';                          
                break;                                                            
        }

        VTReport( buf, len );
    }

  /*--------------------------------------------------------------------------
   * boolean VTKeyPad(key, bCntrl, bShift)
   *
   * Processes the keys of the auxiliary keypad.
   * Returns false if the key is not a keypad key.
   *--------------------------------------------------------------------------*/
  boolean VTKeyPad(int key, boolean bCntrl, boolean bShift) {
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
          // The VT52 application keypad sends ESC ? followed by a letter counted from 'p', so '5'
          // gives ESC ? u.
          if (m_fAppMode) {
            buf[len++] = 27; // ESC
            buf[len++] = '?';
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
          // In ANSI application mode the same letters follow SS3. Otherwise ConfigurableKbd sends
          // the key, and SendFromKeyboard is used only when its slot is empty.
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = (byte) (key - '0' + 'p');
            VTReport(buf, len);
          } else if (!ConfigurableKbd(key, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '+':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'l';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(key, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '-':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'm';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(key, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '.':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'n';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(key, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
        case '*':
          if (m_fAppMode) {
            buf[len++] = (byte) 0x8F; // SS3
            buf[len++] = 'M';
            VTReport(buf, len);
          } else if (!ConfigurableKbd(key, bCntrl, bShift))
            SendFromKeyboard((byte) key);
          break;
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
    // Sent through VTReport, so it goes out as ESC [ 4 0 ~ in 7-bit mode.
    byte[] VtBrk = {(byte) 0x9B, '4', '0', '~'};
    VTReport(VtBrk, 4);
  }


  /*--------------------------------------------------------------------------
   * void FromKbVT100(evt, bCntrl, bShift)
   *
   * Handles keyboard inputs for VT100 mode
   *--------------------------------------------------------------------------*/
  void FromKbVT100(KeyEvent evt, boolean bCntrl, boolean bShift) {

    // Only the low byte of the key char counts; 172 sends 0x80.
    int key = evt.getKeyChar();
    key = key & 0x000000FF;

    // A labelled break leaves the outer switch and skips ConfigurableKbd. A plain break leaves
    // only the inner switch, so the key then goes through ConfigurableKbd.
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
            // Without Ctrl, F1–F9 and F11 fall past the F12 test into the Enter case, capturing a
            // frame and then sending their configured sequence. With Ctrl they send a file
            // instead.
            if (bCntrl) {
              ((Javelin) m_Parent).SendFile();
              break done;
            }
          // Ctrl+F12 receives a file; without Ctrl, F12 falls into the Enter case.
          case KeyEvent.VK_F12:
            if (bCntrl) {
              ((Javelin) m_Parent).ReceiveFile();
              break done;
            }
          // Enter, and the F keys that fall through to here, capture the frame before
          // ConfigurableKbd sends the key.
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
            // Numpad keys go to VTKeyPad by their char and are learned as chars.
            VTKeyPad(evt.getKeyChar(), bCntrl, bShift);
            if (((Javelin) m_Parent).m_Learn != null) {
              ((Javelin) m_Parent).m_Learn.LearnChar(evt.getKeyChar());
            }
            break done;
          // F10 skips the frame capture; Ctrl+F10 prints instead of sending.
          case KeyEvent.VK_F10:
            if (bCntrl) { // ctrl+F10 prints
              ((Javelin) m_Parent).Print(1);
              break done;
            }
            ConfigurableKbd(evt.getKeyCode(), bCntrl, bShift);
            break done;
          default:
            // 0 and KeyEvent.CHAR_UNDEFINED mean the event carries no char. Any other
            // char is sent truncated to its low byte.
            if (evt.getKeyChar() != (char) 0 && evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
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

  /**
   * Anything ispunct accepts, including control and non-ASCII chars, is clicked as a single char
   * in MatchKey.
   */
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
    // Binary search with exclusive bounds i and j over FctStr, returning the matching key code or
    // 0. Example: "F5" is compared with F3, F6 and F4 and then matches F5 at index 8, returning
    // VK_F5.
    int k = 0;
    int i = -1;
    int j = FctStr.length;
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
    // Converts a click into a 0-based row and column after subtracting the CDC offsets, sends it
    // to the host and records it for the learner. Example: y 45 with offset 5 and 20-pixel rows
    // gives row 2.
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
    pDC.dispose();

    if (((Javelin) m_Parent).m_Learn != null)
      ((Javelin) m_Parent).m_Learn.LearnCommand("MoveCursor(" + Lin + "," + Col + ")");
  }

  /**
   * Builds " L;CR" and replaces the leading space with the 8-bit CSI, so (2, 7) sends 0x9B 2 ; 7
   * R. The values stay 0-based, and because it writes directly, the reply is not converted to
   * 7-bit even when m_fS7C1T is set.
   */
  public void MoveCursor(int Line, int Colon) {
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
    // Unlike ReportMouse, no CDC offset is subtracted here.
    int Lin = y / m_ChrHeight;
    int Col = x / m_ChrWidth;
    int i = 0;
    WrkStr[i] = 0;
    char c = (char) m_ScrMap[Lin][Col].Car;
    boolean bClick = isclickable(c);

    // Alphanumerics with '.', '-' and '_' form a field of cells that share the clicked cell's
    // attribute, while any other printable char is taken alone. Example: in "  ABC.1  " a click on
    // C yields ABC.1.
    if (isalphadot(c) || bClick) {
      char attrb = m_ScrMap[Lin][Col].Att;
      if (!bClick) {
        // search start of the field
        while (Col >= 0
            && isalphadot((char) m_ScrMap[Lin][Col].Car)
            && m_ScrMap[Lin][Col].Att == attrb)
          Col -= (((attrb & AT_LARGE) != 0) ? 2 : 1);

        // The left scan stops one step past the field, so stepping back once gives its first cell.
        Col += (((attrb & AT_LARGE) != 0) ? 2 : 1); // the right column of start character
      }

      // we don't need to find the end of the field if char is clickable
      if (!bClick) {
        while (Col < m_WndWidth) // search for the end of the field
        {
          int Col1 = Col;
          Col += (((attrb & AT_LARGE) != 0) ? 2 : 1);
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
        // Nothing is sent while no port is open. A double click adds the Enter key's configured
        // sequence, since '\n' equals VK_ENTER.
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
   * Fills ten national rows. SetCountry uses row iCountry − 1, so index 1 reads row 0 and index 10
   * reads row 9. m_TabKbdDialect gets one report value for each index 0–10.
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

  /**
   * Rebuilds both maps for a table index 0–10 and returns false for any other index, leaving the
   * maps unchanged. Index 0 gives identity maps. For the others, each pair (local, ISO) sets
   * receive[local] = ISO and send[ISO] = local, and every other entry is identity or 0, both
   * meaning no change. Row 0, with its single pair 35 and 163, makes a received 35 show as 163 and
   * a typed 163 go out as 35.
   */
  boolean SetCountry(short iCountry) {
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

          m_mpRxData[bLocal & 0xFF] = bISO;
          m_mpTxData[bLocal & 0xFF] = '\0';
        }
        for (i = 0; i < cEntries; i++) {
          byte bLocal = m_rgpmp[iCountry - 1][2 * i + 1];
          byte bISO = m_rgpmp[iCountry - 1][2 * i + 2];
          m_mpTxData[bISO & 0xFF] = bLocal;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * A 0 table entry means no mapping, so the byte comes back unchanged; a mapping to 0 cannot be
   * expressed.
   */
  byte LocalToISO(byte bCh) {
    byte c = m_mpRxData[bCh & 0xFF];
    if (c != 0x00)
      return c;
    return bCh;
  }

  byte ISOToLocal(byte bCh) {
    byte c = m_mpTxData[bCh & 0xFF];
    if (c != 0x00)
      return c;
    return bCh;
  }

	/*******************************************************************************************/
	/* GESTION DES CODE IS08859-X							   */
	/*******************************************************************************************/

			byte Translate(byte c)
				{
				// Bytes 0x00–0x7F go through the GL set. The line-drawing set '0' moves 0x5F and
				// above up by 0x20, so 'q' (0x71) becomes 0x91, and '<' adds 0x80; under TELETEL
				// the sets 'B' and 'R' remap two bytes. High bytes use the GR set, and only when
				// national replacement is off.
				if (c >= 0)
					{
					char Set = m_GnSet[m_GLShift];
					switch (Set)
						{
						case 'B':
						case 'R':
							if (m_EmulId == TELETEL)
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

			// In VT220 mode, a pending single shift restores the saved GL index after each
			// character and then clears itself; the national tables are not reloaded here.
			if (m_EmulId == VT220)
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
	/* WriteStatusLine																																					*/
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
		// When one of the two detected browsers is hosting the code, file access is requested from
		// its security API before the print file is opened.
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
    		// Without a RawPrinter setting, no file is opened and the host receives the error
    		// status.
    		if ( null != ((Javelin)m_Parent).RawPrinter )
    	    	{
    	    	try
    	    		{
    	    		String PrnName = ((Javelin)m_Parent).RawPrinter;
    	    		((Javelin)m_Parent).Trace("Printer is :"+PrnName);
					// A name ending in .000 selects the first free numbered file: out.prn.000
					// tries out.prn.0, then out.prn.1, and so on, each pass replacing the last
					// suffix. If all 999 names from .0 to .998 exist, the host receives the error
					// status.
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
							if (i == 998)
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
				// On success the print and hold buffers are fresh, m_PrintStarted allows CSI ? 18
				// i, and the host is told CSI ? 1 0 n; failures report CSI ? 1 1 n.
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
		// Ends a job started by StartPrinter: transparent printing stops, a form feed is written,
		// the file is closed, and the host is told CSI ? 1 0 n, or CSI ? 1 1 n on an I/O error.
		// Without an open job nothing is sent.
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
		// Clipboard actions go to the selection object as the commands Copier and Coller, the two
		// file transfer actions open a sending or receiving transfer dialog, and SELECTALL falls
		// through to the table search. Any other name is replayed as its standard key through the
		// learner and FromKbVT100, and names missing from the table are only traced.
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
				// The event carries only the key code. The action's Ctrl and Shift flags are
				// passed separately, and its char is 0, so nothing is typed as text.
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
		// Remaps an action to another key. Key reads "NAME,shift,ctrl,alt", where NAME is a
		// KeyEvent field resolved by reflection and each flag is 1 for on, so "VK_F5,0,1,0" binds
		// the action to Ctrl+F5 for TranslateEvent. An unknown name sets the remapped code to 0,
		// which turns the remap off. Fewer than four fields, or a flag that is not a number, ends
		// in the traced exception.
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
		// Adds the parent's screen position to this component's bounds, giving screen coordinates;
		// getLocationOnScreen throws if the parent is not showing.
		Rectangle r = getBounds();
		r.x += getParent().getLocationOnScreen().x;
		r.y += getParent().getLocationOnScreen().y;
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
		return m_bGrayScale;
		}

	/*******************************************************************************************/
	/* SetbGrayScale																									 																						*/
	/*******************************************************************************************/
	public void SetbGrayScale(boolean flag)
		{
		m_bGrayScale = flag;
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
		// Each colour setter changes one base colour and rebuilds slots n and n + 8 through
		// InitColors; the grey table is not affected.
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
		return m_Font;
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
		// Stores the low byte of c and ignores positions off the screen; nothing is drawn.
		if(!CheckLine(Line))
			return;
		if(!CheckColon(Column))
			return;

		m_ScrMap[Line][Column].Car = (byte)c;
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
		// Creates the connection and points the file transfer at it, so transfers always use the
		// newest connection.
		TWinComm twinComm = new DkuComm(SvrName, SvrPort, ((Javelin)m_Parent));
		m_ft.com = twinComm;
		return twinComm;
		}

	/**************************************************************************************/
	public void setBounds(int x, int y, int w, int h)
		{
		// Keeps the cell size in step with the component size and rebuilds the parent terminal's
		// background image.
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
			// A click reports the cursor position to the host unless a selection rectangle exists.
			if(!m_SelectObj.IsRectCreated())
				ReportMouse(x, y);
			}
		public String getFieldText(int Index)
			{
			// Reads a host field's text from the map using the position and length from the
			// connection's field list; the connection must be a DkuComm.
			int len = getFieldLength(Index);
			int line = getFieldLine(Index);
			int col = getFieldColumn(Index);
			return LPeek(line,  col, len);
			}

		public int getFieldAttrb(int Index)
			{
			// Starts from 0x200000, clears that bit when the field's bit 0 is set and bit 1 is
			// clear, and ORs in the screen attribute of the field's first cell.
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
			return ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldLine(Index);
			}
			public int getFieldColumn(int Index)
			{
			return ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldColumn(Index);
			}
			public int getFieldLength(int Index)
			{
			return ((DkuComm)((Javelin)m_Parent).m_TWinComm).
				m_Ctnvip.getFieldLength(Index);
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
				return ((DkuComm)((Javelin)m_Parent).m_TWinComm).
								m_Ctnvip.getNumberOfFields();
				}
		/**
		 * Copies recognised keys into the parent's m_Props as Server1, Server2 and so on, each
		 * holding "KEY=value", in the order the Properties enumerates them, which is unspecified.
		 * Unknown keys are skipped, and any exception silently stops the copy.
		 */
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
	    /**
	     * Unregisters the listeners and drops the selection and parent references when the object
	     * is collected.
	     */
	    public void finalize()
			{
			removeMouseListener(this);
			removeFocusListener(this);
			removeKeyListener(this);
			m_SelectObj = null;
			m_Parent = null;
			}

    
}
