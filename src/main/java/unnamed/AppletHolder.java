package unnamed;

import java.applet.Applet;

class AppletHolder {
	static Applet applet;
}
