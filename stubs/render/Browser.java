// Stand-in for the platform's web browser, where the desktop has none: no browser is started; each address the client hands on is logged.
package render;

public class Browser {
	/** Logs the address (a link, or a popup's text) the client asks the browser to show. */
	public static void open(String address) {
		System.out.println("browser: open " + address);
	}
}
