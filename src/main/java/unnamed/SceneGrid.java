package unnamed;

/**
 * Holder of the scene's tile grid ([plane][x][y]; null while no scene is loaded), a value sent
 * with a scene action packet, and a registry entry.
 */
class SceneGrid {
	static RegistryEntry ENTRY;
	static int actionValue;
}
