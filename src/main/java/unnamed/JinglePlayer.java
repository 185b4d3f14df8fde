package unnamed;

class JinglePlayer {
	/**
	 * Plays the jingle once from the jingle archive (6) at volumeScale/256 of the music volume, as
	 * ObjectDefinition3.renderScene scales a song; -1 plays nothing. EntityNode.active marks it, so
	 * once it has played MidiSynthesizer.updateVoices starts the music track again.
	 */
	static final void play(int volumeScale, int guard, int jingleId, int volume) {
		int level = RenderPasses.state.volumeOption.getValue(false) * volumeScale >> 8;
		if (level != 0 && jingleId != -1) {
			NoopPass.sendPacket(jingleId, 0, level, Renderer3.queue, false, 23732);
			EntityNode.active = true;
		}
	}
}
