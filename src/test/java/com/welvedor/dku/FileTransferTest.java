package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;
import static org.junit.Assert.*;

import com.welvedor.dku.ui.components.Warning;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** The file transfer dialog, opened by Ctrl+F11 / Ctrl+F12, against the stand-in host. */
public class FileTransferTest {
	@Rule
	public HostSession s = new HostSession();

	@After
	public void tearDown() {
		// Leftover dialogs are disposed so a failed test leaves no modal window for the next one.
		for (Window w : Window.getWindows())
			if (w instanceof FileTransferDlg || w instanceof Warning)
				w.dispose();
	}

	/** All 256 byte values, n times: more than one paquet of 200. */
	static byte[] allBytes(int n) {
		byte[] b = new byte[256 * n];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) i;
		return b;
	}

	static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			// null never equals the data, so waitFor keeps polling while the file is still missing
			// or being written.
			return null;
		}
	}

	File file(String name, byte[] data) throws IOException {
		Files.write(s.file(name).toPath(), data);
		return s.file(name);
	}

	static Window shown(Class<? extends Window> c) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(c.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Ctrl+F11 or Ctrl+F12 in the terminal; the modal dialog runs on the event thread. */
	FileTransferDlg open(int key) throws InterruptedException {
		// The modal dialog blocks the thread that shows it, so the key goes in through the event
		// queue, and the test keeps running.
		EventQueue.invokeLater(() -> s.t.dispatchEvent(new KeyEvent(s.t, KeyEvent.KEY_PRESSED, 0,
				InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
		return (FileTransferDlg) shown(FileTransferDlg.class);
	}

	static Component find(Container c, String label) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && ((Button) k).getLabel().equals(label))
				return k;
			Component in = k instanceof Container ? find((Container) k, label) : null;
			if (in != null)
				return in;
		}
		return null;
	}

	static void press(Container c, String label) {
		Component b = find(c, label);
		// Dispatched on the event thread, where the dialog's listeners run.
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
	}

	/** Types the two paths and presses Start. */
	static void start(FileTransferDlg d, String from, String to) throws InterruptedException {
		d.fileTransferPanel.fromTextfield.setText(from);
		d.fileTransferPanel.toTextfield.setText(to);
		// Start reads d.ft, which the field listeners fill in later, so both paths must be there
		// before pressing it.
		waitFor("the paths", () -> from.equals(d.ft.fromFile) && to.equals(d.ft.toFile));
		press(d, "D\u00e9marrer");
	}

	/** The statistics box: its last field shows the status, the progress bar goes under it. */
	static Container stats(FileTransferDlg d) {
		Container p = d.fileTransferPanel;
		return (Container) ((Container) p.getComponent(p.getComponentCount() - 1)).getComponent(0);
	}

	@Test
	public void sendPutsThePcFileOnTheHostByteForByte() throws Exception {
		byte[] data = allBytes(6);
		File pc = file("envoi.bin", data);
		FileTransferDlg d = open(KeyEvent.VK_F11);
		start(d, pc.getPath(), "REMOTEFILE");
		waitFor("the file on the host", () -> Arrays.equals(data, read(s.file("REMOTEFILE"))));
		// initProgressBar paints the bar 10 px under the status field, at its size: it must be
		// inside the statistics box and wide.
		Container stats = stats(d);
		Component status = stats.getComponent(stats.getComponentCount() - 1);
		Rectangle bar = new Rectangle(status.getX(), status.getY() + status.getHeight() + 10, status.getWidth(),
				status.getHeight());
		assertTrue(bar + " in " + stats.getSize(), new Rectangle(stats.getSize()).contains(bar));
		assertTrue(bar.width > stats.getWidth() / 2);
		press(d, "Fermer");
		waitFor("the dialog to close", () -> !d.isShowing());
	}

	@Test
	public void receivePutsTheHostFileOnThePcAndNotOnTheScreen() throws Exception {
		// 256000 bytes, many paquets.
		byte[] data = allBytes(1000);
		// "sur" shows the size while the paquets come; the last ends with ESC, and nothing follows.
		data[data.length - 1] = 0x1b;
		file("NAME", data);
		File pc = s.file("recu.bin");
		String screen = screen(s.t);
		FileTransferDlg d = open(KeyEvent.VK_F12);
		// The byte count shows the progress: it changes from its empty start.
		TextField count = (TextField) stats(d).getComponent(5);
		AtomicBoolean counted = new AtomicBoolean();
		count.addTextListener(e -> counted.set(true));
		TextField size = (TextField) stats(d).getComponent(7);
		// The host reads the request once the dialog has started: the size it gives comes later.
		synchronized (s.host.m_Received) {
			start(d, "NAME", pc.getPath());
			// Returns once the events queued before it, the Start press among them, have run.
			EventQueue.invokeAndWait(() -> {});
		}
		waitFor("the size", () -> size.getText().equals("" + data.length));
		waitFor("the file on the PC", () -> Arrays.equals(data, read(pc)));
		waitFor("the byte count", counted::get);
		assertEquals(screen, screen(s.t));
	}

	@Test
	public void warningsComeBeforeAnyTransfer() throws Exception {
		// Send: a missing PC file is told, nothing starts.
		FileTransferDlg d = open(KeyEvent.VK_F11);
		start(d, s.file("absent.bin").getPath(), "REMOTEFILE");
		Window told = shown(Warning.class);
		press(told, "OK");
		waitFor("the warning to close", () -> !told.isShowing());
		press(d, "Fermer");
		waitFor("the dialog to close", () -> !d.isShowing());
		// Receive: an existing PC file is asked about first; the close box keeps it.
		byte[] old = "ancien".getBytes();
		File pc = file("existant.txt", old);
		file("NAME", allBytes(1));
		start(open(KeyEvent.VK_F12), "NAME", pc.getPath());
		Window asks = shown(Warning.class);
		EventQueue.invokeLater(() -> asks.dispatchEvent(new WindowEvent(asks, WindowEvent.WINDOW_CLOSING)));
		waitFor("the question to close", () -> !asks.isShowing());
		// Gives a transfer that has started time to write the file before it is checked.
		Thread.sleep(300);
		assertArrayEquals(old, read(pc));
		assertFalse(received(s.host).contains("\u009b5"));
	}

	@Test
	public void abortStopsTheSendAndTellsTheHost() throws Exception {
		// 16 MiB, so the send is still running when the abort is pressed.
		File pc = file("gros.bin", allBytes(64 * 1024));
		File remote = s.file("REMOTEFILE");
		FileTransferDlg d = open(KeyEvent.VK_F11);
		start(d, pc.getPath(), "REMOTEFILE");
		waitFor("the first paquets", () -> remote.length() > 0);
		press(d, "Interrompre");
		waitFor("the abort on the host", () -> received(s.host).contains("\u009b?23i"));
		waitFor("Start again", () -> find(d, "D\u00e9marrer").isEnabled());
		assertTrue(remote.length() < pc.length());
	}
}
