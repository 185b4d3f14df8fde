// Stand-in for a native streaming sound buffer: a byte ring whose play position advances with
// the wall clock at the format's byte rate while it plays. Nothing is sent to a speaker.
package render;

public class SoundBuffer {
	private final byte[] data;
	private final int bytesPerSecond;
	private boolean playing;
	private int startPosition;
	private long startTime;

	SoundBuffer(int size, int bytesPerSecond) {
		this.data = new byte[size];
		this.bytesPerSecond = bytesPerSecond;
	}

	private int position() {
		if (!playing || data.length == 0)
			return startPosition;
		long played = (System.nanoTime() - startTime) / 1000000L * bytesPerSecond / 1000L;
		return (int) ((startPosition + played) % data.length);
	}

	/** Fills cursor with the current play position. */
	public void getCursor(SoundCursor cursor) {
		cursor.playPosition = position();
	}

	/**
	 * Copies length bytes at position of source, the caller's copy of the ring (offset bytes on),
	 * into the ring at position, wrapping at its end.
	 */
	public void write(int position, int length, byte[] source, int offset) {
		for (int i = 0; i < length; i++)
			data[(position + i) % data.length] = source[offset + (position + i) % data.length];
	}

	/** Starts playing from the current position; flags 1 loops the ring. */
	public void play(int flags) {
		if (!playing) {
			startTime = System.nanoTime();
			playing = true;
		}
	}

	public void stop() throws SoundException {
		startPosition = position();
		playing = false;
	}

	public void setPosition(int position) {
		startPosition = position;
		startTime = System.nanoTime();
	}
}
