package unnamed;

import java.awt.Container;

class ConfigArchive {
	/** The item definitions (archive 19, as configState), whose mode ConfigDefinition.setGameState sets. */
	static ArchiveGroup archive;
	static ArchiveGroup configState;
	static Container displayContainer;
}
