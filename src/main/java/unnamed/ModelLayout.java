package unnamed;

/**
 * The body parts of a model layout, one id a part.
 */
class ModelLayout {
	int[] partIds;
}
