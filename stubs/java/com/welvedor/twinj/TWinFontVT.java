// Stand-in for the applet host's VT font: the host's monospaced cell font.
package com.welvedor.twinj;

public class TWinFontVT extends GTWinFont {
}
