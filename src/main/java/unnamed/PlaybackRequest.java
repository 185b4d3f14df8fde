package unnamed;

/**
 * Hands a synthesizer on to the sound output as the stream it plays.
 */
class PlaybackRequest {

	/** A guard other than -9293 is not a real call and hands on nothing. */
	static final MidiSynthesizer build(MidiSynthesizer synthesizer, int guard) {
		if (guard != -9293) {
			return null;
		}
		return synthesizer;
	}
}
