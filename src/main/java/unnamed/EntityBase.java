package unnamed;

/**
 * One timed event of a played timeline. Its record starts with the time, counted from the start
 * of play, at which it is due; each subclass reads the rest and acts in execute.
 */
abstract class EntityBase {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	/** The 9-byte packet of an NPC menu action (Texture3D). Its opcode is not in the repo: never set. */
	static IntPair cacheTable = TextTable.defaultPoint;
	/** Texture coordinate source of four components. */
	static Base64Codec count4 = new Base64Codec();

	int deadline;

	EntityBase(ByteBuffer b) {
		this.deadline = b.readInt();
	}

	/** An entry read from no record (MapLocation.instance): due at time 0. */
	EntityBase() {
	}

	/**
	 * Makes the texture data TextureLoader2 builds its water textures from (WaitState.cachedObject,
	 * CircleDrawer.textureData, ModelHolder.textureData), for host. That data and how it is made
	 * are not in the repo, so nothing is made.
	 */
	static final void prepare(PanelHost host, boolean flag) {
	}

	/** Runs the event once it is due. */
	abstract void execute(int check);

	/** Whether what the event needs is loaded; load asks for it to be fetched. */
	boolean isReady(boolean load) {
		return true;
	}
}
