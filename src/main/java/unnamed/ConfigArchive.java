package unnamed;

import java.awt.Container;

class ConfigArchive {
	static ArchiveGroup configState;
	static int screenHeight;
	static Container displayContainer;
}
