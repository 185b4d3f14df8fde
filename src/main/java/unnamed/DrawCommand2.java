package unnamed;

/**
 * Holder of the camera turn step per frame (set with the camera target, zeroed when the camera is
 * reset) and a registry entry.
 */
class DrawCommand2 {
	static RegistryEntry ENTRY;
	static int pitchRate;
}
