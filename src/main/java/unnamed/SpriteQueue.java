package unnamed;

/**
 * Holder of the queue of ambient sound emitters (MipmapTexture3) placed in the scene, the target
 * mask of the selected spell (bit 1 ground items, 2 NPCs, 4 objects, 64 tiles), a sprite slot and
 * a queue index.
 */
class SpriteQueue {
	static NodeList2 queue = new NodeList2();
	static int flags;
	static int queueIndex;
	/** The trigger LabelNode.execute fires with its name and value; -1 (none set) fires nothing. */
	static int pending = -1;
	/** The first of the three scene passes (RenderPasses.getPasses), beside ArchiveCache3.secondPass and Flags2.thirdPass. */
	static SceneLoader firstPass;
	/**
	 * The cache a menu group goes to under its target key once its last entry is taken out
	 * (NodeCache2.removeNode: put with guard 25566, the guard of LinkedCache.put). Nothing in the
	 * repo makes it or reads a group back.
	 */
	static LinkedCache instance;
}
