package unnamed;

class ByteBufferPool {
	static int limit;
}
