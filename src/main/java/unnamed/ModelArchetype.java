package unnamed;

/**
 * The shared model layout a definition is built against; its part list sizes the per-part
 * arrays of a definition.
 */
class ModelArchetype {
	ModelLayout layout;
}
