package com.welvedor.dku;

import com.welvedor.twinj.TwinjApplet;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.AppletViewer;
import standin.DkuHost;

/**
 * Starts javelinDKU inside its host, as the applet viewer does, and feeds the terminal host
 * output.
 */
class Fixture {
	/** The applet, built and shown with no link to a host. */
	static TwinjApplet open(String... params) {
		TwinjApplet applet = new javelinDKU();
		// The stub goes in before init, so init can read the parameters.
		applet.setStub(new AppletViewer(params));
		Frame frame = new Frame();
		frame.add(applet);
		frame.setSize(660, 570);
		applet.init();
		frame.setVisible(true);
		return applet;
	}

	/** The applet joined to the host on this machine's port. */
	static TwinjApplet connect(int port, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		// SERVER and PORT come first; the caller's parameters follow.
		all[0] = "SERVER=DKU#127.0.0.1";
		all[1] = "PORT=" + port;
		System.arraycopy(params, 0, all, 2, params.length);
		return (TwinjApplet) AppletViewer.start("com.welvedor.dku.javelinDKU", all);
	}

	/** What the host got from the terminal, one char a byte. */
	static String received(DkuHost host) {
		// The host's thread writes m_Received, so it is read under the same lock.
		synchronized (host.m_Received) {
			return new String(host.m_Received.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	static void close(TwinjApplet applet) {
		if (applet != null) {
			applet.stop();
			((Frame) applet.getParent()).dispose();
		}
	}

	static TerminalDKU term(TwinjApplet applet) {
		return (TerminalDKU) applet.m_Term;
	}

	static void emulate(TerminalDKU t, String hostOutput) {
		// The same mapping back: each char below 256 becomes one byte.
		byte[] b = hostOutput.getBytes(StandardCharsets.ISO_8859_1);
		t.EmulateBuf(b, b.length);
	}

	static String line(TerminalDKU t, int line) {
		return t.LPeek(line, 0, t.GetWndWidth());
	}

	static String screen(TerminalDKU t) {
		StringBuffer s = new StringBuffer();
		for (int l = 0; l < t.GetWndHeight(); l++)
			s.append(line(t, l)).append('\n');
		return s.toString();
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// 100 checks 50 ms apart, about 5 s, then one last check before failing.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!done.getAsBoolean())
			throw new AssertionError("timed out waiting for " + what);
	}
}
