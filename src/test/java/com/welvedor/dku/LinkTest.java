package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;
import static org.junit.Assert.*;

import com.welvedor.twinj.TwinjApplet;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DkuHost;

/** The terminal joined to the stand-in host: J1, J3, J4, J5, J7, J13. */
public class LinkTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	DkuHost host;
	TwinjApplet applet;
	TerminalDKU t;

	@Before
	public void setUp() throws Exception {
		hostFile("welcome", "\033[2J\033[HBienvenue\r\n");
		host = new DkuHost(0, dir.getRoot());
		new Thread(host).start();
		applet = connect(host.getPort());
		t = term(applet);
		waitFor("the welcome", () -> line(t, 0).startsWith("Bienvenue"));
	}

	@After
	public void tearDown() throws Exception {
		close(applet);
		host.close();
	}

	void hostFile(String name, String content) throws Exception {
		Files.write(new File(dir.getRoot(), name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
	}

	void key(int code, char c, int modifiers) {
		t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
	}

	/** Sends the host file through "show NAME" and waits for its last line. */
	void show(String name, String content) throws Exception {
		hostFile(name, content + "\r\nfin " + name);
		for (char c : ("show " + name).toCharArray())
			key(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		waitFor(name, () -> screen(t).contains("fin " + name));
	}

	void expectReceived(String what, String bytes) throws InterruptedException {
		waitFor(what, () -> received(host).endsWith(bytes));
	}

	@Test
	public void typedCharactersComeBackEchoed() throws Exception {
		key(KeyEvent.VK_H, 'h', 0);
		key(KeyEvent.VK_I, 'i', 0);
		waitFor("the echo", () -> line(t, 1).startsWith("hi"));
		assertEquals("hi", received(host));
	}

	@Test
	public void hostQueriesGetTheirAnswers() throws Exception {
		show("dsr", "\033[5;12H\033[6n");
		expectReceived("cursor report", "\u009b5;12R");
		show("da", "\033[c");
		expectReceived("primary DA", "\u009b?62;1;6;8;9c");
		show("da2", "\033[>c");
		expectReceived("secondary DA", "\u009b>1;10;0c");
		show("tparm", "\033[x");
		expectReceived("terminal parameters", "\u009b3;1;1;112;1;0x");
		show("kbd", "\033(K\033[?26n");
		expectReceived("keyboard dialect", "\u009b?27;7n");
	}

	@Test
	public void keysReachTheHostAsTheirTablesGive() throws Exception {
		key(KeyEvent.VK_ENTER, '\n', 0);
		expectReceived("Enter", "\r");
		key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
		expectReceived("F1", "\u008fP");
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		expectReceived("Up", "\u009bA");
		key(KeyEvent.VK_PAUSE, KeyEvent.CHAR_UNDEFINED, 0);
		expectReceived("Pause", "\u009b40~");
		show("modes", "\033[?1h\033=\033(K");
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		expectReceived("Up in cursor key mode", "\u008fA");
		key(KeyEvent.VK_NUMPAD5, '5', 0);
		expectReceived("keypad 5 in application mode", "\u008fu");
		key(KeyEvent.VK_UNDEFINED, '\u00c4', 0);
		expectReceived("A umlaut under the German set", "[");
	}

	@Test
	public void userDefinedKeyMakesF6SendItsString() throws Exception {
		show("udk", "\033P0;1|17/6F6B\033\\");
		assertFalse(screen(t).contains("\\"));
		key(KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED, 0);
		expectReceived("F6", "ok");
	}

	@Test
	public void clickSendsTheCellPosition() throws Exception {
		int x = 10 * t.GetChrWidth() + 1, y = 3 * t.GetChrHeight() + 1;
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		expectReceived("the click report", "\u009b3;10R");
	}

	@Test
	public void formFieldsComeFromTheHostRecords() throws Exception {
		show("form", "\033[2J\033[1;1HNom: Dupont\033[2;1HVille: Paris"
				+ "\033_0;5;6;1\033\\\033_1;7;5;3\033\\");
		assertEquals(2, t.getNumFields());
		assertEquals("Paris", t.getFieldText(1));
		assertEquals(t.APeek(0, 5), t.getFieldAttrb(0));
		assertEquals(0x200000 | t.APeek(1, 7), t.getFieldAttrb(1));
	}
}
