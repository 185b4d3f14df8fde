package unnamed;

import java.awt.Container;

class ConfigArchive {
	static ConfigArchive archive = new ConfigArchive();
	static ArchiveGroup configState;
	static int screenHeight;
	static Container displayContainer;
	protected int mode;
}
