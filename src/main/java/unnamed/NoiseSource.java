package unnamed;

/**
 * Holder of the centring alignment: CharFolder.computeOffset gives half the free room for it.
 */
class NoiseSource {
	static CharFolder centred = new CharFolder();
}
