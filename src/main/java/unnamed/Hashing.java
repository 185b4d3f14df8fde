package unnamed;

class Hashing {
	static Object cache;
	static byte[][][] buckets;

	/**
	 * A 64-bit hash of the name's characters, used as a hash table key; equal names give equal
	 * keys.
	 */
	static final long hash(int check, String name) {
		long hash = 0L;
		int length = name.length();
		for (int index = 0; index < length; index++) {
			hash = (hash << 5) - hash + name.charAt(index);
		}
		return hash;
	}
}
