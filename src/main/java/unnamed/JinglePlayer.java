package unnamed;

class JinglePlayer {
	/**
	 * Plays the jingle track at volumeScale/256 of the music volume, through the one track player the
	 * repo has (ObjectDefinition3.renderScene, as the song packet does); -1 plays nothing.
	 */
	static final void play(int volumeScale, int guard, int jingleId, int volume) {
		ObjectDefinition3.renderScene(volumeScale, jingleId, volume, (byte) 110);
	}
}
