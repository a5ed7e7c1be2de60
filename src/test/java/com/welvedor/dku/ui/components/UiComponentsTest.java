/*
 * Tests the tab container and the message box on real AWT components in a Frame. The tab test
 * dispatches mouse and key events to the titles in the container's first child row, then checks
 * the selected index and which card panel is visible. The message test runs the blocking
 * Warning.message on a worker thread while the test thread finds the box and closes it on the
 * event thread.
 */
package com.welvedor.dku.ui.components;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;

/** The tabs and the message boxes. */
public class UiComponentsTest {
	/**
	 * JUnit builds a new instance per test method, so each test gets a fresh frame, and tearDown
	 * disposes it.
	 */
	Frame frame = new Frame();

	@After
	public void tearDown() {
		frame.dispose();
	}

	static void key(Component c, int code) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** The selected index, and only the given panel on show among the cards. */
	static void assertShown(TabsContainer tabs, int index, Panel[] panels, int shown) {
		// index and shown differ once a tab has been removed, because tab indices shift while the
		// panels array does not.
		assertEquals(index, tabs.getCurrentPanelIndex());
		// The parent of the shown panel holds every card, so each sibling must be hidden and only
		// that panel visible.
		for (Component card : panels[shown].getParent().getComponents())
			assertEquals(card == panels[shown], card.isVisible());
	}

	@Test
	public void tabsSwitchByClickArrowsAndTitle() {
		// p[3] is held back for addTab later.
		Panel[] p = {new Panel(), new Panel(), new Panel(), new Panel()};
		TabsContainer tabs = new TabsContainer(new String[] {"Un", "Deux", "Trois"}, new Panel[] {p[0], p[1], p[2]});
		frame.add(tabs);
		frame.setSize(300, 200);
		frame.setVisible(true);
		// The container's first child is taken as the row of titles, one per tab in tab order; the
		// test depends on that layout.
		Container row = (Container) tabs.getComponent(0);
		Component deux = row.getComponent(1);
		deux.dispatchEvent(new MouseEvent(deux, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		assertShown(tabs, 1, p, 1);
		key(deux, KeyEvent.VK_RIGHT);
		assertShown(tabs, 2, p, 2);
		// Right from the last title wraps to the first, and Left from the first wraps back to the
		// last.
		key(row.getComponent(2), KeyEvent.VK_RIGHT);
		assertShown(tabs, 0, p, 0);
		key(row.getComponent(0), KeyEvent.VK_LEFT);
		assertShown(tabs, 2, p, 2);
		tabs.changeSelectedTab("Un");
		assertShown(tabs, 0, p, 0);
		assertSame(p[1], tabs.getPanel("Deux"));

		tabs.addTab("Quatre", p[3]);
		tabs.changeSelectedTab("Quatre");
		assertShown(tabs, 3, p, 3);
		// Tabs are now Un, Deux, Trois, Quatre with Quatre selected; removing index 1 leaves
		// three, and the selection is expected back at index 0.
		tabs.removeTab(1);
		assertNull(tabs.getPanel("Deux"));
		assertShown(tabs, 0, p, 0);
		// Left from index 0 wraps to index 2, which now holds p[3] because Deux is gone.
		key(row.getComponent(0), KeyEvent.VK_LEFT);
		assertShown(tabs, 2, p, 3);

		// Removing the only tab must work and leave no panel under its title.
		TabsContainer one = new TabsContainer(new String[] {"Seul"}, new Panel[] {new Panel()});
		one.removeTab(0);
		assertNull(one.getPanel("Seul"));
	}

	/**
	 * Labels of the Button children only, in child order; other components are skipped.
	 */
	static List<String> labels(Container c) {
		List<String> l = new ArrayList<String>();
		for (Component k : c.getComponents())
			if (k instanceof Button)
				l.add(((Button) k).getLabel());
		return l;
	}

	/** Warning.message from another thread, closed by close. */
	boolean answer(Consumer<Warning> close) throws Exception {
		// Warning.message blocks until the box is answered, so it runs in a FutureTask on its own
		// thread.
		FutureTask<Boolean> answer = new FutureTask<Boolean>(() -> Warning.message(frame, "Fichier absent."));
		new Thread(answer).start();
		// Polls up to 100 times at 50 ms, about 5 s, for a showing Warning before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Warning && w.isShowing()) {
					// The close action goes through invokeLater so it is handled on the AWT event
					// thread like a real event; get then fails after 5 s if the answer never
					// comes.
					EventQueue.invokeLater(() -> close.accept((Warning) w));
					return answer.get(5, TimeUnit.SECONDS);
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no message box");
	}

	@Test
	public void warningTellsOkFromTheCloseBoxAndSaysYesNo() throws Exception {
		assertTrue(answer(w -> {
			// The test assumes the OK button is the box's second child.
			Component ok = w.getComponent(1);
			ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
		}));
		// Closing the window by its close box must answer false, where OK answered true.
		assertFalse(answer(w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING))));
		assertEquals("[OK]", labels(new Warning(frame, true, "Message")).toString());
		// The five-argument constructor gives a yes/no box labelled Oui and Non, the
		// three-argument one a single OK.
		assertEquals("[Oui, Non]", labels(new Warning(true, frame, true, "Remplacer ?", true)).toString());
	}
}
