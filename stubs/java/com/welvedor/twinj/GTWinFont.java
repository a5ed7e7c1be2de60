// Stand-in for the applet host's terminal font: a monospaced font that fits a cell.
package com.welvedor.twinj;

import java.awt.Font;

public class GTWinFont {
	public Font getFont(int chrWidth, int chrHeight, boolean doubleWidth, boolean doubleHeight) {
		Font f = new Font(Font.MONOSPACED, Font.PLAIN, (doubleHeight ? 2 : 1) * chrHeight);
		// Monospaced glyphs are about 0.6 of the size wide: shrink the width to the cell's.
		double sx = (doubleWidth ? 2.0 : 1.0) * chrWidth / (0.6 * f.getSize());
		return f.deriveFont(java.awt.geom.AffineTransform.getScaleInstance(sx, 1.0));
	}

	/** The character that shows a code of the font. */
	public char Glyph(int code) {
		return (char) code;
	}
}
