package unnamed;

class BufferSwap {
	static Object active;
}
