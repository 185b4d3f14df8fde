package unnamed;

/**
 * Holder of the root interface id (-1 when none), another interface group notified when a
 * dialog closes (-1 when none), the console's alpha, the medium map font and a colour value; and
 * the inverse of ObjectDecoder.decodeObject, which gives back the bytes a cache entry holds.
 */
class FontSet {
	static int currentId = -1;
	static int fontIndex = -1;
	static int initCount;
	static FontRenderer mediumFont;
	static int green;

	/**
	 * The bytes held by a cache entry: a byte[] as it is, or a copy of it when copy is set. The
	 * wrapper ObjectDecoder.decodeObject makes for large arrays (a class loaded by name) has no
	 * accessor here, so it is refused.
	 */
	static final byte[] unpack(byte guard, boolean copy, Object holder) {
		if (holder == null) {
			return null;
		}
		if (holder instanceof byte[]) {
			byte[] data = (byte[]) holder;
			return copy ? CacheUtil.copyBytes(data, 7348) : data;
		}
		throw new IllegalArgumentException();
	}
}
