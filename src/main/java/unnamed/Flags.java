package unnamed;

/**
 * Holder of the npc table (RenderQuality nodes by index), the actor state cache and a shared
 * on/off flag.
 */
public class Flags {
	static RegistryEntry ENTRY;
	static HashTable entries = new HashTable(64);
	static HashTable cache = new HashTable(64);
	static boolean enabled;
}
