package unnamed;

/**
 * Makes the operation of a generated texture from the id SceneRenderer4.readEntity reads before
 * the operation's settings.
 * Which id stands for which of the BaseFilter operations is not in the repo, so no id
 * gives an operation yet.
 */
class FilterFactory {
	/** The operation for the id, or null when the id is not known; guard 83 is the real call. */
	static final BaseFilter createFilter(int id, int guard) {
		return null;
	}
}
