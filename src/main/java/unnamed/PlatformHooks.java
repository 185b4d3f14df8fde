package unnamed;

import java.applet.Applet;

class PlatformHooks {
	static Applet applet;
}
