package unnamed;

class FontArchive {
	/** An archive whose mode ConfigDefinition.setGameState sets (the NPC definitions). */
	static ArchiveGroup archive;
}
