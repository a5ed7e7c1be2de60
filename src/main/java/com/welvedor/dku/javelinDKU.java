package com.welvedor.dku;

import com.welvedor.twinj.TwinjApplet;

/***
  Applet class which provides the Main entry
  console for the application.
***/
public class javelinDKU extends TwinjApplet {
    public javelinDKU() {
         // The terminal class is named by string, so a rename must update it here.
         super.setTerminalClass("com.welvedor.dku.TerminalDKU");
    }
}
