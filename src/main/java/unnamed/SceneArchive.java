package unnamed;

class SceneArchive {
	/** An archive whose mode ConfigDefinition.setGameState sets (22, which nothing else reads). */
	static ArchiveGroup archive;
}
