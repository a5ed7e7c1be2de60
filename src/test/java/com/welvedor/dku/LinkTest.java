package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Rule;
import org.junit.Test;

/** The terminal joined to the stand-in host: start, answers to queries,
 * keys, user-defined keys, the mouse and form fields. */
public class LinkTest {
	/**
	 * JUnit runs before() and after() around each test method, so every test gets its own folder,
	 * host and applet.
	 */
	@Rule
	public HostSession s = new HostSession();

	@Test
	public void typedCharactersComeBackEchoed() throws Exception {
		s.key(KeyEvent.VK_H, 'h', 0);
		s.key(KeyEvent.VK_I, 'i', 0);
		waitFor("the echo", () -> line(s.t, 1).startsWith("hi"));
		// An exact match proves that nothing but the two typed bytes reached the host since the
		// session began.
		assertEquals("hi", received(s.host));
	}

	@Test
	public void hostQueriesGetTheirAnswers() throws Exception {
		s.show("dsr", "\033[5;12H\033[6n");
		// Only the tail of all received bytes is checked, so the echoed "show" commands and
		// earlier answers ahead of it don't matter.
		s.expectReceived("cursor report", "\u009b5;12R");
		s.show("da", "\033[c");
		s.expectReceived("primary DA", "\u009b?62;1;6;8;9c");
		s.show("da2", "\033[>c");
		s.expectReceived("secondary DA", "\u009b>1;10;0c");
		s.show("tparm", "\033[x");
		s.expectReceived("terminal parameters", "\u009b3;1;1;112;1;0x");
		s.show("kbd", "\033(K\033[?26n");
		s.expectReceived("keyboard dialect", "\u009b?27;7n");
		s.show("prn", "\033[?9i");
		s.expectReceived("no printer", "\u009b?11n");
		// Resetting DECANM puts the terminal in VT52 mode, where ESC Z is the identify request.
		s.show("vt52", "\033[?2l\033Z");
		s.expectReceived("VT52 identity", "\033/Z");
	}

	@Test
	public void keysReachTheHostAsTheirTablesGive() throws Exception {
		s.key(KeyEvent.VK_ENTER, '\n', 0);
		s.expectReceived("Enter", "\r");
		s.key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("F1", "\u008fP");
		s.key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("Up", "\u009bA");
		s.key(KeyEvent.VK_PAUSE, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("Pause", "\u009b40~");
		// Cursor-key application mode, keypad application mode and the German set stay in effect
		// for the rest of the test, which is why Up now gives SS3 A and keypad 5 gives SS3 u.
		s.show("modes", "\033[?1h\033=\033(K");
		s.key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("Up in cursor key mode", "\u008fA");
		s.key(KeyEvent.VK_NUMPAD5, '5', 0);
		s.expectReceived("keypad 5 in application mode", "\u008fu");
		// Under the German national set, Ä is sent as the 7-bit code that set uses for it, '['.
		s.key(KeyEvent.VK_UNDEFINED, '\u00c4', 0);
		s.expectReceived("A umlaut under the German set", "[");
		assertEquals(KeyEvent.VK_F2, s.t.CheckForKeyword("F2"));
		assertEquals(KeyEvent.VK_F10, s.t.CheckForKeyword("F10"));
		assertEquals(KeyEvent.VK_ENTER, s.t.CheckForKeyword("ENTER"));
	}

	@Test
	public void userDefinedKeyMakesF6SendItsString() throws Exception {
		// the second ended by the 8-bit ST
		s.show("udk", "\033P0;1|17/6F6B\033\\\033P1;1|18/6E6F\u009c");
		// Keys 17 and 18 are F6 and F7 in DEC numbering, and the hex after the slash is what each
		// will send. A stray backslash would mean an ESC \ terminator was not consumed as ST.
		assertFalse(screen(s.t).contains("\\"));
		s.key(KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("F6", "ok");
		s.key(KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED, 0);
		s.expectReceived("F7", "no");
	}

	@Test
	public void clickSendsTheCellPosition() throws Exception {
		int x = 10 * s.t.GetChrWidth() + 1, y = 3 * s.t.GetChrHeight() + 1;
		s.t.dispatchEvent(new MouseEvent(s.t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		s.t.dispatchEvent(new MouseEvent(s.t, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		s.expectReceived("the click report", "\u009b3;10R");
	}

	@Test
	public void formFieldsComeFromTheHostRecords() throws Exception {
		// In the screen text, Dupont starts at column 5 with 6 letters and Paris at column 7 with
		// 5 letters. These match the second and third numbers of each APC record.
		s.show("form", "\033[2J\033[1;1HNom: Dupont\033[2;1HVille: Paris"
				+ "\033_0;5;6;1\033\\\033_1;7;5;3\033\\");
		assertEquals(2, s.t.getNumFields());
		assertEquals("Paris", s.t.getFieldText(1));
		assertEquals(s.t.APeek(0, 5), s.t.getFieldAttrb(0));
		// Only field 1's attribute is expected to carry 0x200000 on top of the screen attribute at
		// its first cell.
		assertEquals(0x200000 | s.t.APeek(1, 7), s.t.getFieldAttrb(1));
	}
}
