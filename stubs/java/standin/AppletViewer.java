// Stand-in for the browser's part: runs an applet in a Frame, with its parameters given as
// NAME=VALUE arguments and its code base at the class-path root that holds the applet's images.
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletViewer implements AppletStub {
	static final String IMAGES = "com/welvedor/dku/images/";
	Map<String, String> m_Params = new HashMap<String, String>();

	public AppletViewer(String[] params) {
		for (String p : params)
			m_Params.put(p.substring(0, p.indexOf('=')).toUpperCase(), p.substring(p.indexOf('=') + 1));
	}

	public static void main(String[] args) throws Exception {
		final Applet applet = start(args[0], java.util.Arrays.copyOfRange(args, 1, args.length));
		Frame frame = (Frame) applet.getParent();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});
	}

	/** Frames the applet, then calls init and start and shows it. */
	public static Applet start(String className, String... params) throws Exception {
		Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		applet.setStub(new AppletViewer(params));
		Frame frame = new Frame(className);
		frame.add(applet);
		frame.setSize(660, 570);
		applet.init();
		frame.setVisible(true);
		applet.start();
		return applet;
	}

	public String getParameter(String name) {
		return m_Params.get(name.toUpperCase());
	}

	public URL getCodeBase() {
		try {
			String images = AppletViewer.class.getClassLoader().getResource(IMAGES).toExternalForm();
			return new URL(images.substring(0, images.length() - IMAGES.length()));
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	/**
	 * Always true; in a browser, an applet is active only from start to stop.
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * Null; a browser gives a context.
	 */
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
