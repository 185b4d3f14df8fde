package unnamed;

class TextureArchive {
	// Released slots kept for reuse, at most 20.
	static int poolSize;
}
