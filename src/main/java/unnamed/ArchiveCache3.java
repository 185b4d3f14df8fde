package unnamed;

import java.util.Hashtable;

/**
 * Holder of the second scene pass, a shared name table and a display switch; an instance keeps
 * a pending count.
 */
public class ArchiveCache3 {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static SceneLoader secondPass;
	static Hashtable<String, Object> sharedTable;
	static boolean disabled;
	int pendingCount;
}
