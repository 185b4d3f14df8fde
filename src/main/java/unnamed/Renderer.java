package unnamed;

class Renderer {
	/**
	 * Hands the music player its synthesizer and archives, where MenuSearch's track load reads
	 * them: the synth-effect archive and the vorbis sample archive feed its sample loader, the
	 * third archive holds the instrument patches. The output already mixes the synthesizer.
	 */
	static final void render(SoundOutput output, ArchiveGroup vorbisArchive, ArchiveGroup synthArchive, ArchiveGroup patchArchive, int guard, MidiSynthesizer synth) {
		MusicPlayer.shared = synth;
		MusicIndexes.musicIndex = synthArchive;
		SampleIndexes.sampleIndex = vorbisArchive;
		SoundSettings.sharedCache = patchArchive;
	}
}
