package unnamed;

/**
 * Holder of the queue of ambient sound emitters (MipmapTexture3) placed in the scene, the target
 * mask of the selected spell (bit 1 ground items, 2 NPCs, 4 objects, 64 tiles), a sprite slot and
 * a queue index.
 */
class SpriteQueue {
	static NodeList2 queue = new NodeList2();
	static int flags;
	static int spriteSlot;
	static int queueIndex;
	/** The first of the three scene passes (RenderPasses.getPasses), beside ArchiveCache3.secondPass and Flags2.thirdPass. */
	static SceneLoader firstPass;
}
