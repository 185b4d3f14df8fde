package unnamed;

class SceneArchive {
	/** The varbit archive (22, CursorState.varbit), whose mode ConfigDefinition.setGameState sets. */
	static ArchiveGroup archive;
}
