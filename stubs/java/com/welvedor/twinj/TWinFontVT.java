// Stand-in for the applet host's VT font: the host's monospaced cell font, whose codes 0x7F to
// 0x9E hold the DEC line drawing set (where Translate puts it).
package com.welvedor.twinj;

public class TWinFontVT extends GTWinFont {
	static final String LINEDRAWING = "\u00a0\u25c6\u2592\u2409\u240c\u240d\u240a\u00b0\u00b1\u2424\u240b\u2518\u2510\u250c\u2514\u253c"
			+ "\u23ba\u23bb\u2500\u23bc\u23bd\u251c\u2524\u2534\u252c\u2502\u2264\u2265\u03c0\u2260\u00a3\u00b7";

	public char Glyph(int code) {
		return (code >= 0x7f && code <= 0x9e) ? LINEDRAWING.charAt(code - 0x7f) : (char) code;
	}
}
