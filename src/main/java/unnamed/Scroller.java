package unnamed;

/**
 * Holder of the number of tile columns the view grid holds (set with the screen size; rows are
 * UnderwaterGroundPass.clearCount), a target that is only cleared, and a registry entry.
 */
class Scroller {
	static RegistryEntry ENTRY;
	static int width;
	static Object target;
}
