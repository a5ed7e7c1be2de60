/*
 * Each test writes host output into a freshly opened terminal through emulate and then reads the
 * result back from the screen map with CPeek, APeek and LPeek, from the cursor position, or from
 * the pixels on screen. setUp opens a new applet for every test and tearDown closes it, so no
 * screen state carries over between tests.
 */
package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;
import static org.junit.Assert.*;

import com.welvedor.twinj.TwinjApplet;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Host output through EmulateBuf into the screen map. */
public class EmulationTest {
	TwinjApplet applet;
	TerminalDKU t;

	@Before
	public void setUp() {
		applet = open();
		t = term(applet);
	}

	@After
	public void tearDown() {
		close(applet);
	}

	@Test
	public void textLandsAtTheCursorWithItsAttributes() {
		emulate(t, "\033[2J\033[5;10H\033[1;31mAB");
		assertEquals('A', t.CPeek(4, 9));
		assertEquals('B', t.CPeek(4, 10));
		char att = t.APeek(4, 9);
		assertEquals(1, att & 7);
		assertEquals(0x800, att & 0x800);
		assertEquals(att, t.APeek(4, 10));
		assertEquals(4, t.GetLine());
		assertEquals(11, t.GetColumn());
	}

	@Test
	public void lineFeedAtTheBottomOfTheRegionScrollsOnlyTheRegion() {
		emulate(t, "\033[1;1Htop\033[3;1Hone\033[4;1Htwo\033[6;1Hbelow");
		emulate(t, "\033[3;4r\033[4;1H\nnew");
		assertEquals("top", t.LPeek(0, 0, 3));
		assertEquals("two", t.LPeek(2, 0, 3));
		assertEquals("new", t.LPeek(3, 0, 3));
		assertEquals("below", t.LPeek(5, 0, 5));
	}

	@Test
	public void vt52ModeAddressesTheCursorWithEscY() {
		emulate(t, "\033[?2l\033Y%(V\033Y  W\033[1;1H");
		assertEquals('V', t.CPeek(5, 8));
		// ESC Y SP SP is the home position; ESC [ is no ANSI sequence in VT52 mode
		assertEquals('W', t.CPeek(0, 0));
		assertEquals('1', t.CPeek(0, 1));
		emulate(t, "\033<\033[1;5Hx");
		assertEquals('x', t.CPeek(0, 4));
	}

	@Test
	public void textIsDrawnWhereTheCursorLands() throws Exception {
		Robot robot = new Robot();
		emulate(t, "\033[2J\033[?2l");
		// Waiting for the cleared screen to paint keeps its repaint from covering the cells
		// checked next.
		robot.waitForIdle();
		emulate(t, "\033Y%%X\033Y'(Z");
		assertTrue(inked(robot, 5, 5));
		assertTrue(inked(robot, 7, 8));
		assertFalse(inked(robot, 0, 0));
		// after a backspace, and after a wrap
		emulate(t, "\033<\033[2J");
		robot.waitForIdle();
		emulate(t, "  \bX\033[?7h\033[1;80HABC");
		assertTrue(inked(robot, 0, 1));
		assertFalse(inked(robot, 0, 0));
		assertTrue(inked(robot, 1, 0));
		assertTrue(inked(robot, 1, 1));
	}

	/** Whether the window shows more than one colour in the cell. */
	boolean inked(Robot robot, int line, int col) {
		int w = t.GetChrWidth(), h = t.GetChrHeight();
		Point at = t.getLocationOnScreen();
		BufferedImage cell = robot.createScreenCapture(new Rectangle(at.x + col * w, at.y + line * h, w, h));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (cell.getRGB(x, y) != cell.getRGB(0, 0))
					return true;
		return false;
	}

	@Test
	public void nationalSetChangesWhatABracketShows() {
		emulate(t, "[\033(K[\033(B[");
		assertEquals('[', t.CPeek(0, 0));
		assertEquals(0xC4, t.CPeek(0, 1));
		assertEquals('[', t.CPeek(0, 2));
	}
}
