// Stand-in for the applet host's hot spots: none are defined here, so none are painted.
package com.welvedor.twinj;

import java.awt.Rectangle;

public class HotSpots {
	public void paintHspts(GTerminal term, Rectangle rc) {
	}
}
