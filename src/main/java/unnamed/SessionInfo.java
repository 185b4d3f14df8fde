package unnamed;

/**
 * A location of the world list (its code and name), and the holder of the selected session,
 * interface and key values.
 */
public class SessionInfo {
	static int sessionKey;
	/** The location's code; the world list decoder reads it before the name. */
	int code;
	String sessionName;

	/**
	 * Closes every open sub-interface of type 0 (the kind ItemSource.hasUnusedEntry looks for; key
	 * B in GameLoop), each as FrameState.visitEntity closes one; release also frees its slot.
	 */
	static final void apply(int guard, boolean release) {
		NodeIterator iterator = new NodeIterator(DefinitionLoader.cache);
		for (NpcProcessor node = (NpcProcessor) iterator.firstNode(true); node != null; node = (NpcProcessor) iterator.nextNode(0)) {
			if (!node.isLinked(-127)) {
				node = (NpcProcessor) iterator.firstNode(true);
				if (node == null) {
					break;
				}
			}
			if (node.startX == 0) {
				FrameState.visitEntity((byte) 61, false, release, node);
			}
		}
	}

	/**
	 * A target/action flag test of the use-on checks (RenderQuality.checkRenderFlags,
	 * ModelLabels.checkAccess). Which bit it tests is not in the repo: it passes nothing, so the
	 * other tests decide.
	 */
	static final boolean check(int targetFlags, int guard, int actionFlags) {
		return false;
	}
}
