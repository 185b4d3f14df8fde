package unnamed;

/**
 * A texture combine source: 0 the texture, 1 the primary colour, 2 the previous stage, 3 the
 * constant colour.
 */
class CombineSource {
	final int id;

	CombineSource(int id) {
		this.id = id;
	}
}
