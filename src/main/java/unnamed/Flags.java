package unnamed;

/**
 * Holder of the npc table (RenderQuality nodes by index) and a shared on/off flag.
 */
public class Flags {
	static RegistryEntry ENTRY;
	static HashTable entries = new HashTable(64);
	static boolean enabled;

	/**
	 * Whether a toolkit id (RenderContext.create: 0 Java software, 1 OpenGL, 2 native software,
	 * 3 Direct3D) is a hardware one; RenderQuality gives these two its hardware bonus.
	 */
	static final boolean isHardware(int toolkit, byte guard) {
		return toolkit == 1 || toolkit == 3;
	}
}
