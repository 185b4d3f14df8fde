package unnamed;

/**
 * Node in the audio mixing graph. An AudioSource produces audio data via
 * {@link #write} or skips data via {@link #skip}.
 */
abstract class AudioSource extends BaseNode {

	protected AbstractSlot output;
	/**
	 * This is volatile so another thread can pause a source between mixes.
	 */
	volatile boolean running = true;
	protected int pending;
	protected AudioSource parent;

	/**
	 * A paused source still advances through skip, so it stays in step with the sources it is
	 * mixed with.
	 */
	final void mix(int[] samples, int offset, int length) {
		if (running) {
			write(samples, offset, length);
		} else {
			skip(length);
		}
	}

	int getMaxVolume() {
		return 255;
	}

	abstract void skip(int count);

	abstract void write(int[] samples, int offset, int length);

	abstract int available();

	abstract AudioSource getChild();

	abstract AudioSource getParent();

	public AudioSource() {
	}
}
