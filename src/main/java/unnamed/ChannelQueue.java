package unnamed;

/** Per-channel values waiting for the music synthesizer, 255 for none. */
class ChannelQueue {
	static int[] pending = new int[16];

	static {
		java.util.Arrays.fill(pending, 255);
	}
}
