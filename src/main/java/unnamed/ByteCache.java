package unnamed;

class ByteCache extends LinkedCache {
	ByteCache(int size) {
		super(size);
	}
}
