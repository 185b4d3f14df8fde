package unnamed;

class TrackPlayer {
	static SizeClass openSubInterfacePacket = Cp1252Codec.scratchBuffer;

	/**
	 * Plays the music track the music packet names at the full music volume (a scale of 256 over
	 * 256), through the track player the song packet uses; -1 plays nothing. It is the track
	 * the music goes back to after a jingle (RenderHelper.lastFlag, MidiSynthesizer.updateVoices).
	 */
	static final void play(int trackId, int guard) {
		RenderHelper.lastFlag = trackId;
		ObjectDefinition3.renderScene(256, trackId, 0, (byte) 110);
	}
}
