package unnamed;

/**
 * The frames one channel of an animation shows: the frame set and frame of the current frame and
 * of the next one, looked up from the sequence's packed frame ids (set << 16 | frame).
 */
class ChannelState {
	static Object cache;
	/** Timed channel entries, drawn and expired by LinkTable. */
	static LinkedNodeList channels = new LinkedNodeList();

	/** Frame set of the current frame. */
	ArchiveIndex filter;
	/** Frame of the current frame within its set. */
	int delay = -1;
	/** Frame set of the next frame, or null. */
	ArchiveIndex volume;
	/** Frame of the next frame within its set, or -1. */
	int pan = -1;
	int flags;
	boolean enabled;

	/** A random shift of 0 to range - 1. */
	static final int offset(int range) {
		return (int) (Math.random() * range);
	}

	/** Forgets the prepared frames. */
	final void reset(byte guard) {
		filter = null;
		volume = null;
		delay = -1;
		pan = -1;
		flags = 0;
		enabled = false;
	}

	/**
	 * Looks up the frame sets of frame index and, when there is one, of frame nextIndex, and the
	 * model build flags the frames need (flags, read through BaseLoader.getFlags): the vertex
	 * groups and their x, y and z (39, AnimatedModel's groups by label and its axes), the face
	 * groups (128) for a frame with an alpha (group 5) or colour (group 7) transform, the style
	 * groups (1024) for one with a group 8 to 10 transform. Returns false while the current
	 * frame's set is not loaded yet.
	 */
	final boolean prepare(ResourceCache5 definitions, byte guard, ConfigDefinition sequence, int nextIndex, int index, int[] frameIds) {
		int current = frameIds[index];
		filter = definitions.getSecondaryEntry(current >>> 16, -50);
		delay = current & 0xffff;
		if (filter == null) {
			enabled = false;
			return false;
		}
		if (nextIndex >= 0 && nextIndex < frameIds.length) {
			int next = frameIds[nextIndex];
			volume = definitions.getSecondaryEntry(next >>> 16, -50);
			pan = next & 0xffff;
		} else {
			volume = null;
			pan = -1;
		}
		flags = 39 | frameFlags(filter, delay) | (volume == null ? 0 : frameFlags(volume, pan));
		enabled = true;
		return true;
	}

	private static int frameFlags(ArchiveIndex set, int frame) {
		return (set.isEntryReady((byte) 62, frame) || set.isEntryLoaded(frame, 76) ? 128 : 0) | (set.isEntryCached(32, frame) ? 1024 : 0);
	}
}
