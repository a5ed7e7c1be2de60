// Stand-in for the applet host's screen cell: the byte shown and its attribute.
package com.welvedor.twinj;

public class Plot {
	public byte Car;
	public char Att;
}
