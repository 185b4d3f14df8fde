package unnamed;

class CombineSources {
	private static final int[] GL_SOURCES = { 5890, 34167, 34168, 34166 };

	/** GL source enum for a combine source. */
	static final int toGl(CombineSource source, int guard) {
		if (source.id < 0 || source.id >= GL_SOURCES.length) {
			throw new IllegalArgumentException();
		}
		return GL_SOURCES[source.id];
	}
}
