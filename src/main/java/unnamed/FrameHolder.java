package unnamed;

import java.awt.Frame;

class FrameHolder {
	static Frame frame;
	static ItemTable pending;
}
