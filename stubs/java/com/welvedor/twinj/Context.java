// Stand-in for the applet host's terminal context; the terminal only creates one.
package com.welvedor.twinj;

public class Context {
}
