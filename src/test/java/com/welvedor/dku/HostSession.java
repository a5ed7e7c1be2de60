package com.welvedor.dku;

import static com.welvedor.dku.Fixture.*;

import com.welvedor.twinj.TwinjApplet;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import standin.DkuHost;

/**
 * A stand-in host serving a temporary folder, and javelinDKU joined to it; the host's welcome is
 * on the screen when a test starts.
 */
class HostSession extends ExternalResource {
	TemporaryFolder dir = new TemporaryFolder();
	DkuHost host;
	TwinjApplet applet;
	TerminalDKU t;
	String[] params;

	/** "{dir}" in a parameter stands for the host's folder. */
	HostSession(String... params) {
		this.params = params;
	}

	protected void before() throws Throwable {
		dir.create();
		hostFile("welcome", "\033[2J\033[HBienvenue\r\n");
		host = new DkuHost(0, dir.getRoot());
		new Thread(host).start();
		// This must follow dir.create(), since TemporaryFolder.getRoot throws until the folder
		// exists. The array is rewritten in place, so a second before() on the same session would
		// find no "{dir}" left.
		for (int i = 0; i < params.length; i++)
			params[i] = params[i].replace("{dir}", dir.getRoot().getPath());
		applet = connect(host.getPort(), params);
		t = term(applet);
		// Tests may only type once the welcome has arrived, which shows the link is up.
		waitFor("the welcome", () -> line(t, 0).startsWith("Bienvenue"));
	}

	protected void after() {
		close(applet);
		// A failure to close the host is ignored so that the folder is still deleted.
		try {
			host.close();
		} catch (java.io.IOException e) {
		}
		dir.delete();
	}

	File file(String name) {
		return new File(dir.getRoot(), name);
	}

	void hostFile(String name, String content) throws Exception {
		Files.write(file(name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
	}

	void key(int code, char c, int modifiers) {
		t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
	}

	/** Sends the host file through "show NAME" and waits for its last line. */
	void show(String name, String content) throws Exception {
		// Some sequences print nothing, so the "fin NAME" line is what proves everything before it
		// has been handled.
		hostFile(name, content + "\r\nfin " + name);
		for (char c : ("show " + name).toCharArray())
			key(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		key(KeyEvent.VK_ENTER, '\n', 0);
		waitFor(name, () -> screen(t).contains("fin " + name));
	}

	void expectReceived(String what, String bytes) throws InterruptedException {
		// Only the tail is checked, so bytes sent by earlier steps do not matter.
		waitFor(what, () -> received(host).endsWith(bytes));
	}
}
