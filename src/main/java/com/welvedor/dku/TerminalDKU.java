package com.welvedor.dku;

import com.welvedor.twinj.ActionTbl;
import com.welvedor.twinj.Caret;
import com.welvedor.twinj.ConfKeys;
import com.welvedor.twinj.Context;
import com.welvedor.twinj.GTerminal;
import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.NSelectObj;
import com.welvedor.twinj.Plot;
import com.welvedor.twinj.TWinFontVT;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Terminal view for this emulation. It owns the screen map, the colour tables, the caret and the
 * parser state, and it is placed inside a Javelin parent by setParent().
 */
public class TerminalDKU extends GTerminal implements MouseListener {

    boolean m_bReadFromFile = false;
    DataInput m_ReadFile = null;
    boolean bFirstTime = true;

    final static String[] FctStr = {"F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F11", "F12", "ENTER"};
    /**
     * Values are java.awt.event.KeyEvent codes: 112 to 123 are VK_F1 to VK_F12 and 10 is VK_ENTER.
     */
    final static int[] FctKeys = {112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 10};

    /** Functional Keys Definition
     *
     */
    private ActionTbl[] ActionArray = new ActionTbl[] {
        new ActionTbl("FKC01", KeyEvent.VK_F1, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC02", KeyEvent.VK_F2, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC03", KeyEvent.VK_F3, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC04", KeyEvent.VK_F4, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC05", KeyEvent.VK_F5, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC06", KeyEvent.VK_F6, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC07", KeyEvent.VK_F7, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC08", KeyEvent.VK_F8, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC09", KeyEvent.VK_F9, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC10", KeyEvent.VK_F10, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC11", KeyEvent.VK_F11, false, false, false, (int)0, false, false, false),
        new ActionTbl("FKC12", KeyEvent.VK_F12, false, false, false, (int)0, false, false, false),
        new ActionTbl("UP", KeyEvent.VK_UP, false, false, false, (int)0, false, false, false),
        new ActionTbl("DOWN", KeyEvent.VK_DOWN, false, false, false, (int)0, false, false, false),
        new ActionTbl("LEFT", KeyEvent.VK_LEFT, false, false, false, (int)0, false, false, false),
        new ActionTbl("RIGHT", KeyEvent.VK_RIGHT, false, false, false, (int)0, false, false, false),
        new ActionTbl("CLEARAP", KeyEvent.VK_PAGE_UP, false, false, false, (int)0, false, false, false),
        new ActionTbl("CLEAREP", KeyEvent.VK_PAGE_DOWN, false, false, false, (int)0, false, false, false),
        new ActionTbl("INITAP", KeyEvent.VK_PAGE_UP, false, true, false, (int)0, false, false, false),
        new ActionTbl("INITBP", KeyEvent.VK_END, false, true, false, (int)0, false, false, false),
        new ActionTbl("INITPA", KeyEvent.VK_HOME, false, true, false, (int)0, false, false, false),
        new ActionTbl("CLEARCTRL", KeyEvent.VK_LEFT, true, false, false, (int)0, false, false, false),
        new ActionTbl("INSLINE", KeyEvent.VK_DOWN, false, true, false, (int)0, false, false, false),
        new ActionTbl("SUPLINE", KeyEvent.VK_UP, false, true, false, (int)0, false, false, false),
        new ActionTbl("ERAEOL", KeyEvent.VK_RIGHT, false, true, false, (int)0, false, false, false),
        new ActionTbl("CURBOL", KeyEvent.VK_LEFT, false, true, false, (int)0, false, false, false),
        new ActionTbl("DELCHAR", KeyEvent.VK_DELETE, false, false, false, (int)0, false, false, false),
        new ActionTbl("INSCHAR", KeyEvent.VK_INSERT, false, false, false, (int)0, false, false, false),
        new ActionTbl("CURHOME", KeyEvent.VK_HOME, false, false, false, (int)0, false, false, false),
        new ActionTbl("INS", KeyEvent.VK_INSERT, false, false, false, (int)0, false, false, false),
        new ActionTbl("TAB", KeyEvent.VK_TAB, false, false, false, (int)0, false, false, false),
        new ActionTbl("BTAB", KeyEvent.VK_TAB, true, false, false, (int)0, false, false, false),
        new ActionTbl("INSTAB", KeyEvent.VK_F1, false, true, false, (int)0, false, false, false),
        new ActionTbl("CLRTAB", KeyEvent.VK_F2, false, true, false, (int)0, false, false, false),
        new ActionTbl("BS", KeyEvent.VK_BACK_SPACE, false, false, false, (int)0, false, false, false),
        new ActionTbl("XMITALL", KeyEvent.VK_ENTER, false, true, false, (int)0, false, false, false),
        new ActionTbl("XMIT", KeyEvent.VK_ENTER, false, false, false, (int)0, false, false, false),
        new ActionTbl("BREAK", KeyEvent.VK_PAUSE, false, false, false, (int)0, false, false, false),
        new ActionTbl("PRTSCR", KeyEvent.VK_F10, false, true, false, (int)0, false, false, false),
        new ActionTbl("RECALL", KeyEvent.VK_F9, false, true, false, (int)0, false, false, false),
        new ActionTbl("CANCELPGOF", KeyEvent.VK_ESCAPE, false, false, false, (int)0, false, false, false),
        new ActionTbl("REPLAYPGOF", KeyEvent.VK_ESCAPE, true, false, false, (int)0, false, false, false),
        new ActionTbl("FILEXFER_SEND", KeyEvent.VK_F11, false, true, false, (int)0, false, false, false),
        new ActionTbl("FILEXFER_RECEIVE", KeyEvent.VK_F12, false, true, false, (int)0, false, false, false),
        null           // Sentinelle
    };

    /**
     * PARMNUM sizes m_prefix, m_value and m_ParmBuff in init(), so raising it grows all three.
     */
    final static int PARMNUM     = 16;
    /**
     * Sizes m_TabStop, which gives one slot per column up to the 132-column width.
     */
    final static int TABSTOPNUM  = 132;
    final static int PARMBUFSIZ  = 16;
    final static int MAXDLGKEY   = 8;
    final static int MAXRANK     = 7;
    final static int MAXKEYS     = 56;
    final static int KEYDEFLEN   = 255;
    final static int MAXCNTCODE  = 11;
    final static int MAXENTRYCNT = 12;
    /**
     * 1, 2 and 4 are separate bits, so the three shift states can be ORed together, e.g. control
     * plus shift is 3.
     */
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
     * m_EmulId holds one of these values; init() selects VT220 just before VT220Init().
     */
    final static int VT52        = 0;             // define terminal types
    final static int VT100       = 1;
    final static int VT220       = 2;
    final static int TELETEL     = 3;

    /**
     * m_State holds one of these parser states; every value must stay distinct for the state to be
     * unambiguous.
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
     * Colour numbers 0 to 7, in the same order as NOIR..BLANC below; they index m_RgbColors and
     * the ink and paper fields of an attribute.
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
     * ARGB values with a full alpha byte. They are public and not final, so they can be changed
     * per instance.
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
     * These copy the base colours when the object is built; a later change to NOIR and the rest
     * does not reach LNOIR and the rest.
     */
    public int LNOIR   = NOIR;
    public int LROUGE  = ROUGE;
    public int LVERT   = VERT;
    public int LJAUNE  = JAUNE;
    public int LBLEU   = BLEU;
    public int LVIOLET = VIOLET;
    public int LCIEL   = CIEL;
    public int LBLANC  = BLANC;

    /**
     * GSROUGE to GSBLANC hold the same values that init() stores in m_RgbBlack[9] to
     * m_RgbBlack[15].
     */
    final static int GSNOIR             = 0xFF000000;
    final static int GSROUGE            = 0xFF686868;
    final static int GSVERT             = 0xFF969696;
    final static int GSJAUNE            = 0xFFE2E2E2;
    final static int GSBLEU             = 0xFF4C4C4C;
    final static int GSVIOLET           = 0xFF7F7F7F;
    final static int GSCIEL             = 0xFFB2B2B2;
    final static int GSBLANC            = 0xFFFFFFFF;

    final static byte MARKER = (byte) 30;

    final static char SS2 = (char) 25;
    final static char GRAVE = 'A';
    final static char AIGU = 'B';
    final static char CIRC = 'C';
    final static char TREMA = 'H';
    /**
     * The attribute is a 16-bit char. AT_INK takes bits 0 to 2 for the ink colour and AT_PAPER
     * takes bits 3 to 5 for the paper colour. Each constant after those is a single flag bit.
     * Example: RED ink on BLUE paper is 1 | (4 << 3) = 0x21.
     */
    final static char AT_INK        = 0x0007;
    final static char AT_PAPER      = 0x0038;
    final static char AT_HAUT       = 0x0040;
    final static char AT_LARGE      = 0x0080;
    final static char AT_UNDER      = 0x0100;
    final static char AT_INVERT     = 0x0200;
    final static char AT_UPHALF     = 0x0400;
    final static char AT_BOLD       = 0x0800;
    final static char AT_BLINK      = 0x1000;
    final static char AT_MASKED     = 0x2000;
    final static char AT_PTECTED    = 0x4000;
    final static char AT_HIDDEN     = (char) 0x8000;

    /**
     * These combine two flags, so testing them with & needs both bits set, not just one.
     */
    final static char AT_UPHAUT     = AT_UPHALF | AT_HAUT;
    final static char AT_UPLARGE    = AT_UPHALF | AT_LARGE;
    final static char AT_ALL        = 0xFFFF;

    /**
     * The range holds 9482 - 9472 + 1 = 11 values, the same count as MAXCNTCODE, which sizes
     * m_TabKbdDialect.
     */
    final static int IDSCOUNTRYMIN  = 9472;
    final static int IDSCOUNTRYMAX  = 9482;

    /**
     * Static, so every terminal instance shares one threshold. A click time of 0 stands for no
     * previous click.
     */
    private static long mouseDoubleClickThreshold = 300L;
    private long mouseUpClickTime = 0L;

    public Component m_Parent = null;
    public Plot[][] m_ScrMap = (Plot[][]) null;
    private Context m_Context = null;
    public Vector m_WaitAtList = null;
    private Caret m_Caret = null;
    public boolean m_bGotCursorOn;
    public boolean m_bGrayScale;
    private boolean m_bExistCaret;
    private boolean m_bCaretHidden;
    public boolean HasFocus = false;
    public short m_ChrHeight;
    public short m_ChrWidth;
    private short m_PointSize;
    public short m_WndHeight; // Window Size in chars
    public short m_WndWidth;
    public int m_ScreenWidth; // Screen Size in pixels
    public int m_ScreenHeight;
    public int m_DisplayStrategy = 0;
    public int m_DisplayZoom  = 96;
    public short m_Ligne;                                // ligne du curseur
    public short m_Colon;                                // colonne du curseur
    private short m_TempLine;
    private short m_TempCol;
    private char  m_CurAttb;                             // Characteristique courante
    private char  m_Ink;
    private char  m_Paper;
    private char  m_CurInk;
    private char  m_CurPap;
    private char  m_RefPap;                              // Couleur reference du papier
    private char  m_X64Attb;                             // octet caracteristique specifique X64 & TELETEL
    private char  m_TabSize;                             // Tab settings
    private char  m_wNumColors;
    private boolean  m_BlinkState;
    private boolean m_fWrap;
    private boolean m_bRIPscrip;                         // set si RIPscript Interpreter
    private boolean m_bCRSendsLF;
    private boolean m_bBSSendsDEL;
    private boolean m_fVT52;                             // set if vt52 mode
    private boolean m_fOnF1F12;
    private boolean m_fWasDouble;                        // vrai si caractere double hauteur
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

    private char m_State;
    private short m_SaveLine;
    private short m_SaveColon;
    private short m_HomeLine;
    private char m_SaveAttb;
    private char m_nColBldInv;                // Numero Colonne Blink & Reverse

    private short m_value[];			// values for parameters
    private byte m_prefix[]; 		        // prefixes
    private int m_ParmNum;			// number of parms
    private int m_CharNo;                              // Numero du caractere traite
    private byte m_ParmBuff[];
    private ConfKeys m_ConfKeys[];
    private char m_TabStop[];			// ' ' = no tab at that place
    private char m_GnSet[];			// G0-G3 Char Sets
    private char m_GLShift;
    private char m_GRShift;			// GR char upper mask
    private char m_nSS3;
    private char m_nSS2;
    private boolean m_fNRCM;                         // ON if NRC Mode
    private boolean m_fSRM;                          // set if Send/Receive Mode
    private boolean m_fTECM;                         // Terminal Emulation Mode
    private boolean m_fS7C1T;			// TRUE if S7C1T

    private byte m_nKeyVal;                         // Valeur de la touche pour KeyDef
    private int m_UdkKeyNo;                          // UserDefinedKey #
    private int m_UdkPc;                             //     Compteur fonction pour UserDefinedKey
    private int m_UdkPl;                             //     Longueur Doc. pour UserDefinedKey
    private boolean m_fSecondDigit;                  // Flag du double code UserDefinedKey
    private boolean m_fCkMode;                       // TRUE if KeyCtrl to be inverted
    private boolean m_f132;                          // Mode 132 colonnes
    private boolean m_fScnMode;                      // Set if reverse screen
    private boolean m_fOrgMode;
    private short m_TopMarg;
    private short m_BotMarg;
    private short m_StTopMarg;
    private short m_StBotMarg;
    private boolean m_fInsertOn;

    private boolean m_bGoVdtxtMode;

    private boolean m_bEnableDRCS;

    private boolean m_fLNM;

    private boolean m_fKeyLock;

    private boolean m_fAppMode;			// set if Application Mode
    private boolean m_fColMode;			// Set if 80/132 Column Mode

    private char m_EmulId;

    byte[] m_mpRxData;
    byte[] m_mpTxData;
    byte[][] m_rgpmp;
    private short m_iCountry;

    byte[] m_TabKbdDialect;

    public char[] m_szToDraw;
    public      int m_ToDraw;

    private int m_BytesToEat;

    private int[]  m_RgbColors;		// For Display
    private int[]  m_RgbBlack;		// For Printer


    private boolean m_CurUnder;
    private boolean m_CurWidth = false;
    private boolean m_CurHeight = false;

    private char[] m_szCtrlxRepeat;

    public TWinFontVT m_Font;

    public boolean bInitDone = false;

    public boolean bCnxDone = false;     // Set before first write indicating connection established

    private int m_OldStatus = 0;

    /**
     * XPAR_GOT9 and XPAR_GOTi share the value 4, so one switch cannot use both as case labels, and
     * the state cannot tell them apart.
     */
    final static int XPAR_NORM  = 0;
    final static int XPAR_GOT1B = 1;
    final static int XPAR_GOTQ  = 2;
    final static int XPAR_GOT1  = 3;
    final static int XPAR_GOT9  = 4;
    final static int XPAR_GOTi  = 4;
    final static int XPAR_GOT9B = 5;
    final static int XPAR_GOT12 = 6;

    private FileOutputStream m_fo;
    private boolean m_PrintStarted = false;
    private boolean m_FlowToPrinter = false;
    private boolean m_FlowToStatus = false;
    private int m_XparentState = 0;
    private ByteArrayOutputStream m_PrtBuf;
    private ByteArrayOutputStream m_HoldData;

    public NSelectObj m_SelectObj;

    private int m_FileXferMode = 2;

    public FileTransfer m_ft;


    /**
     * Waits m_Javelin.TimeOut and then fires data stable with 1. TimeOut is read when the thread
     * runs, not when it is built. Any exception is swallowed, so an interrupt during the sleep
     * drops the event without notice.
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

    public DelayFireDataStable dfds;
    
    /**
     * Scales each RGB channel by (100 + light) / 100 and masks the result back into its byte. The
     * input alpha is replaced by 0xFF. Light 0 leaves the channels unchanged and negative light
     * darkens. Channels are not clamped: red 0xFF at light 20 gives 0x1320000, and only 0x32 is
     * kept. A full red channel also overflows int once light reaches 29, because 0xFF0000 * 129
     * exceeds 2^31 - 1.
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
     * Needs m_RgbColors allocated by init() first. Entries 0 to 7 are rebuilt from NOIR..BLANC
     * rather than from LNOIR..LBLANC as init() does, so after this call both halves follow the
     * base colours.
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
     * The parent must be a Javelin, or the cast throws. m_Parent is assigned before init() because
     * init() reads the parent's m_TWinComm and CaretShape through it. Every call re-runs init(),
     * which reallocates all buffers and adds the listeners again.
     */
    @Override
    public void setParent(Component Parent) {
        m_Parent = Parent;
        ((Javelin)m_Parent).add(this,BorderLayout.CENTER);
        super.setParent(Parent);
        init();
    }

    /**
     * Order matters here. The window size in characters must be set before setSizes(), which
     * divides by it, and before any array sized from it. bInitDone is set only at the end, once
     * listeners and the selection object exist.
     */
    public void init() {

        // variable initializations
        m_fCaret = false;
        m_bExistCaret = false;
        m_bCaretHidden = true;
        m_WndWidth = 80;
        m_WndHeight = 25;
        // With 80x25 characters this gives cells of 640 / 80 = 8 by 500 / 25 = 20 pixels. No caret
        // exists yet, so no resize happens.
        setSizes(640,500);

        m_Font = new TWinFontVT();
        m_ft = new FileTransfer (this, ((Javelin)m_Parent).m_TWinComm);
        // One slot more than the width: 81 chars for 80 columns.
        m_szCtrlxRepeat = new char[m_WndWidth + 1];
        m_Context = new Context();
        m_fPAD = 0;
        // Rows 0..25 and columns 0..80 inclusive, i.e. 26 x 81 Plot objects, one row and one
        // column beyond the window size.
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
        m_RgbBlack[0] = (int)0xFF000000;
        m_RgbBlack[1] = (int)0xFF393939;
        m_RgbBlack[2] = (int)0xFF707070;
        m_RgbBlack[3] = (int)0xFFA9A9A9;
        m_RgbBlack[4] = (int)0xFF151515;
        m_RgbBlack[5] = (int)0xFF4E4E4E;
        m_RgbBlack[6] = (int)0xFF858585;
        m_RgbBlack[7] = (int)0xFFC0C0C0;
        m_RgbBlack[8] = (int)0xFF808080;
        m_RgbBlack[9] = (int)0xFF686868;
        m_RgbBlack[10] = (int)0xFF969696;
        m_RgbBlack[11] = (int)0xFFe2e2e2;
        m_RgbBlack[12] = (int)0xFF4c4c4c;
        m_RgbBlack[13] = (int)0xFF7f7f7f;
        m_RgbBlack[14] = (int)0xFFb2b2b2;
        m_RgbBlack[15] = (int)0xFFFFFFFF;

        m_WaitAtList = new Vector (5);

        // A space means no tab stop at that column, so every column starts without one.
        m_TabStop = new char[TABSTOPNUM];
        for (int i = 0; i < TABSTOPNUM; i++) {
            m_TabStop[i] = (char) 0x20;
        }

        m_GnSet = new char[4];
        m_prefix = new byte[PARMNUM];
        m_value  = new short[PARMNUM];
        for (int i = 0; i < PARMNUM; i++) {
            m_prefix[i] = (byte) 0x20;
            m_value[i]  = 0;
        }
        m_ParmNum = 0;

        m_ParmBuff = new byte[PARMNUM];

        m_CharNo = 0;

        m_szToDraw = new char[m_WndWidth + 1];
        m_ToDraw = 0;

        m_rgpmp = new byte[11][25];
        m_mpRxData = new byte[256];
        m_mpTxData = new byte[256];                      // buffer TX

        m_iCountry = 0;

        m_TabKbdDialect = new byte[MAXCNTCODE];
        LoadRgpmp();
        
        m_EmulId = (char) VT220;

        VT220Init();

        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        
        m_SelectObj = new NSelectObj(this);

        bInitDone = true;

    }

    /**
     * Shape 1 passes width 0 and shape 2 passes height 0. Any other value uses the full cell.
     * Returns false, without touching anything, when no caret exists.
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
     * Drops the caret reference and clears m_bExistCaret, so later resizeCaret() and setSizes()
     * calls skip it. A second call does nothing.
     */
    public void stopCaret() {
        if (m_bExistCaret) {
            m_Caret.stop();
            m_Caret = null;
            m_bExistCaret = false;
        }
    }

    /**
     * Cell size is a truncating integer division, e.g. 645 / 80 = 8 with 5 pixels left over. A
     * zero window width or height throws ArithmeticException. The caret is resized only when it
     * exists.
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

    
}
