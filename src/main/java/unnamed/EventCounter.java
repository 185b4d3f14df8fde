package unnamed;

/**
 * Holder of the number of sound events queued in NormalMapper.pool (at most 50).
 */
public class EventCounter {
	static int count;

	/** Steps the queued sound events once, as the game loop's tick does. */
	static final void tick(byte guard) {
		MidiSynthesizer.updateVoices(-126);
	}
}
