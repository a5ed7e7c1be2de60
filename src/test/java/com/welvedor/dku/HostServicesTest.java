package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;
import static org.junit.Assert.*;

import com.welvedor.twinj.Javelin;
import com.welvedor.twinj.TwinjApplet;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

import standin.AppletViewer;

/** What the host and its scripts get from the terminal: actions, printing, status
 * line and link, replay, screen access, display, properties, copy and paste. */
public class HostServicesTest {
	@Rule
	public HostSession s = new HostSession("RAWPRINTER={dir}/prt.000", "PRINTFILE={dir}/ecran.png",
			"LEARNFILE={dir}/learn.txt", "CAPTUREFILE={dir}/capture.txt", "TIMEOUT=300", "WAITAT=3,0,Attendu");

	String content(String name) throws Exception {
		return new String(Files.readAllBytes(s.file(name).toPath()), StandardCharsets.ISO_8859_1);
	}

	int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void transparentPrintingGoesToTheFirstFreePrinterFile() throws Exception {
		s.hostFile("prt.0", "ancien");
		s.show("p1", "\033[?9i");
		s.expectReceived("the printer started", "\u009b?10n");
		s.show("p2", "\033[?18iimprime\033[?19iaffiche");
		s.show("p3", "\033[?8i");
		waitFor("the printer stopped", () -> count(received(s.host), "\u009b?10n") == 2);
		assertEquals("imprime\f", content("prt.1"));
		assertEquals("ancien", content("prt.0"));
		assertTrue(screen(s.t).contains("affiche"));
		assertFalse(screen(s.t).contains("imprime"));
	}

	@Test
	public void printEndSequenceSplitOverTwoReads() throws Exception {
		// A replay reads 80 bytes at a time: CSI ? 1 9 i is cut after its 1.
		String head = "\033[?9i\033[?18i";
		StringBuffer text = new StringBuffer();
		while (head.length() + text.length() + 4 < 80)
			text.append('x');
		s.hostFile("rejeu", head + text + "\033[?19iaffiche\033[?8i");
		TwinjApplet replayer = (TwinjApplet) AppletViewer.start("com.welvedor.dku.javelinDKU",
				"REPLAYFILE=" + s.file("rejeu"), "RAWPRINTER=" + s.file("imp.000"));
		try {
			waitFor("the replay", () -> term(replayer).LPeek(0, 0, 7).equals("affiche"));
			waitFor("the printer stopped", () -> s.file("imp.0").length() == text.length() + 1);
			assertEquals(text + "\f", content("imp.0"));
		} finally {
			close(replayer);
		}
	}

	@Test
	public void statusLineAndLinkFollowTheHost() throws Exception {
		s.show("msg", "\033[?10iMessage du serveur\033");
		assertTrue(s.t.LPeek(-1, 0, 0).contains("Message du serveur"));
		s.show("pageoff", "\033[?4q");
		s.expectReceived("the page-off keys", "\u008fQ\u009b35~");
		s.show("pageoff2", "\033[?4q");
		s.show("pageoff3", "\033[?4q");
		s.key(KeyEvent.VK_ENTER, '\n', 0);
		s.expectReceived("a key after them", "\u009b35~\r");
		assertEquals(2, count(received(s.host), "\u008fQ\u009b35~"));
		s.hostFile("drop", "\033[=0q");
		for (char c : "show drop\r".toCharArray())
			s.key(c == '\r' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		waitFor("the drop", () -> !s.t.GetfCommOpCl());
		assertTrue(s.t.LPeek(-1, 0, 0).contains("Deconnecte"));
		emulate(s.t, "\033[=1q");
		assertTrue(s.t.LPeek(-1, 0, 0).contains("| Connecte"));
	}

	@Test
	public void waitAtIsMetOnceTheHostIsQuiet() throws Exception {
		Thread.sleep(600);
		assertEquals(1, s.t.GetWaitAtList().size());
		s.show("attente", "\033[4;1HAttendu");
		waitFor("the wait-at observation", () -> s.t.GetWaitAtList().isEmpty());
		s.t.CPoke(2, 3, 'Z');
		assertEquals('Z', s.t.CPeek(2, 3));
	}

	@Test
	public void actionsSendTheirKeys() throws Exception {
		s.t.DoAction("FKC01");
		s.expectReceived("F1", "\u008fP");
		s.t.DoAction("INITAP");
		s.expectReceived("Ctrl+Page up", "\u009b35~");
		s.t.handleKeybConf("FKC03", "VK_A,0,1,0");
		s.key(KeyEvent.VK_A, '\u0001', InputEvent.CTRL_DOWN_MASK);
		s.expectReceived("F3 from Ctrl+A", "\u008fR");
	}

	@Test
	public void displaySettingsChangeThePaintedColours() throws Exception {
		s.t.SetRgbRed(0xFF123456);
		emulate(s.t, "\033[2;1H\033[31mMMMM");
		s.key(KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertTrue(painted(0x123456));
		s.t.SetbGrayScale(true);
		assertTrue(s.t.GetbGrayScale());
		s.key(KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
		assertTrue(painted(0x393939));
		s.t.clearScreen();
		assertFalse(line(s.t, 1).contains("MMMM"));
	}

	boolean painted(int rgb) throws Exception {
		BufferedImage img = ImageIO.read(s.file("ecran.png"));
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	@Test
	public void recognisedPropertiesGoToTheHostProperties() {
		Properties p = new Properties();
		p.setProperty("LANGUE", "FR");
		p.setProperty("INCONNUE", "x");
		s.t.setTerminalProperties(p);
		Properties props = ((Javelin) s.t.getParent()).m_Props;
		assertEquals("LANGUE=FR", props.getProperty("Server1"));
		assertEquals(1, props.size());
	}

	@Test
	public void selectionIsCopiedAndPasted() throws Exception {
		int h = s.t.GetChrHeight(), w = s.t.GetChrWidth();
		s.t.dispatchEvent(new MouseEvent(s.t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
		s.t.dispatchEvent(new MouseEvent(s.t, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 8 * w + 1, 1, 0, false, MouseEvent.BUTTON1));
		s.t.DoAction("CLIPBOARD_COPY");
		assertEquals("Bienvenue", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		s.t.DoAction("CLIPBOARD_PASTE");
		s.expectReceived("the pasted text", "Bienvenue");
	}

	@Test
	public void learnerAndCaptureGetTheirLines() throws Exception {
		s.key(KeyEvent.VK_A, 'a', 0);
		s.key(KeyEvent.VK_ENTER, '\n', 0);
		waitFor("the capture", () -> s.file("capture.txt").exists());
		assertTrue(content("capture.txt").startsWith("Bienvenue"));
		assertTrue(content("learn.txt").contains("Char(97)"));
	}

	@Test
	public void replayShowsTheRecordedStreamIn132Columns() throws Exception {
		File replay = s.file("rejeu");
		StringBuffer wide = new StringBuffer();
		for (int i = 0; i < 130; i++)
			wide.append((char) ('a' + i % 26));
		Files.write(replay.toPath(), ("\033[?3h\033[3;1H" + wide + "\r\nRejeu").getBytes(StandardCharsets.ISO_8859_1));
		TwinjApplet replayer = (TwinjApplet) AppletViewer.start("com.welvedor.dku.javelinDKU", "REPLAYFILE=" + replay);
		try {
			TerminalDKU r = term(replayer);
			waitFor("the replay", () -> "Rejeu".equals(r.LPeek(3, 0, 5)));
			assertEquals(132, r.GetWndWidth());
			assertEquals(wide.toString(), r.LPeek(2, 0, 130));
			r.paint(r.getGraphics());
		} finally {
			close(replayer);
		}
	}
}
