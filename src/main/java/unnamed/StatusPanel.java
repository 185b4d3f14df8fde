package unnamed;

class StatusPanel {
	/** An archive whose mode ConfigDefinition.setGameState sets (the spot animations). */
	static ArchiveGroup instance;
}
