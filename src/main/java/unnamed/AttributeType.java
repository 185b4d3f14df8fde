package unnamed;

/**
 * A vertex attribute: its 4-bit id (a vertex layout packs the ids of its attributes) and its
 * size in bytes. Also the byte length of a string as the buffers write it, and the wrapping of
 * an exception with the place it passed through.
 */
public class AttributeType {
	static RegistryEntry ENTRY;
	/** Bits each attribute id takes in a packed layout. */
	static int bitWidth = 4;
	static int maxLevel;
	static int touchCount;
	static final AttributeType POSITION = new AttributeType(1, 12);
	static final AttributeType NORMAL = new AttributeType(2, 12);
	static final AttributeType COLOR = new AttributeType(3, 4);
	static final AttributeType TEXCOORD1 = new AttributeType(4, 4);
	static final AttributeType TEXCOORD2 = new AttributeType(5, 8);
	static final AttributeType TEXCOORD3 = new AttributeType(6, 12);
	static final AttributeType TEXCOORD4 = new AttributeType(7, 16);
	/** A one-value stream of its own; neither renderer binds it to a vertex element. */
	static final AttributeType INDEX = new AttributeType(8, 4);
	private static final AttributeType[] ALL = { POSITION, NORMAL, COLOR, TEXCOORD1, TEXCOORD2, TEXCOORD3, TEXCOORD4, INDEX };
	int value;
	int size;

	/**
	 * One of the resets LoginHandler.performLogin makes before the toolkit is made again: the
	 * toolkit in use is let go (ToneInstrument.showProgress draws its label through a toolkit of
	 * its own while the new one is made, as none is left to draw it).
	 */
	static final void reset(int guard) {
		if (CacheUtil.streamBuffer != null) {
			CacheUtil.streamBuffer.dispose();
			CacheUtil.streamBuffer = null;
		}
	}

	AttributeType(int value, int size) {
		this.value = value;
		this.size = size;
	}

	/**
	 * The attribute with the id, or null.
	 */
	static final AttributeType forValue(int value, int guard) {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].value == value) {
				return ALL[i];
			}
		}
		return null;
	}

	/**
	 * Bytes writeString takes for the text: one a character and the closing 0.
	 */
	static final int encodedLength(int guard, String text) {
		return text.length() + 1;
	}

	/**
	 * The exception with the place it passed through added to its message.
	 */
	static final RuntimeException wrap(RuntimeException cause, String place) {
		return new RuntimeException(cause.getMessage() == null ? place : cause.getMessage() + " | " + place, cause);
	}
}
