// Stand-in for the applet host's learner: each learned key, char, string or command becomes a
// line of the learn file.
package com.welvedor.twinj;

import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;

public class Learner {
	String m_File;

	public Learner(String file) {
		m_File = file;
	}

	void learn(String line) {
		try (FileWriter w = new FileWriter(m_File, true)) {
			w.write(line + "\n");
		} catch (IOException e) {
		}
	}

	public void LearnKey(KeyEvent e) {
		learn("Key(" + KeyEvent.getKeyText(e.getKeyCode()) + ")");
	}

	public void LearnChar(char c) {
		learn("Char(" + (c & 0xff) + ")");
	}

	public void LearnChars(byte[] s, int len) {
		learn("String(" + new String(s, 0, len, java.nio.charset.StandardCharsets.ISO_8859_1) + ")");
	}

	public void LearnCommand(String cmd) {
		learn(cmd);
	}
}
