package unnamed;

/**
 * Makes the music synthesizer when music first starts (the render library's PlaybackFactory is
 * a different thing: the audio type it registers).
 */
class PlaybackFactory {

	static final MidiSynthesizer create(byte guard) {
		return new MidiSynthesizer();
	}
}
