/*
 * Static helpers for the player. They map scene coordinate modes to GL texture-generation
 * constants, report selection and menu state, build a fixed menu entry, and send a player-targeted
 * packet found by name. reset clears the shared loader thread, pending task and row buffer.
 */
package unnamed;

public class PlayerActions {
	/** Told of each actor the scene workers draw (WorkerThread); nothing sets it. */
	static ActorListener listener;

	public static void reset(int dummy) {
		pendingTask = null;
		loaderThread = null;
		rowBuffer = null;
		if (dummy != 27307) {
			loaderThread = null;
		}
	}

	protected int offsetX;
	protected int offsetY;
	protected int offsetZ;

	/**
	 * Matches type by identity against the three camera coordinate objects. Any other value,
	 * including null, throws IllegalArgumentException.
	 */
	static final int getTextureType(byte dummy, VisibilityGrid type) {
		typeCount++;
		int result = -117 % ((-61 - dummy) / 41);
		if (type == PositionCoords.cameraPosition)
			return 9216; // GL_EYE_LINEAR
		if (NormalCoords.cameraNormal == type)
			return 34065; // GL_NORMAL_MAP
		if (ReflectionCoords.cameraReflection == type)
			return 34066; // GL_REFLECTION_MAP
		throw new IllegalArgumentException();
	}

	/**
	 * ~x == -1 only when x is 0, so the result is true only for dummy -1 with a nonzero
	 * TerrainSprite.selection.
	 */
	static final boolean hasSelection(int dummy) {
		visibleCount++;
		if (dummy != -1)
			return false;
		if (~TerrainSprite.selection == -1)
			return false;
		return true;
	}

	/**
	 * Builds a menu entry whose label comes from LocalizedText.actionLabel for language index
	 * CircleRenderer.clipCount, and stores it in MapRegion.lastTarget.
	 */
	static final void sendLogin(int dummy) {
		if (dummy < 32) {
			getTextureType((byte) -33, null);
		}
		actionCount++;
		MapRegion.lastTarget = new MenuEntry(LocalizedText.actionLabel.get(CircleRenderer.clipCount), "", ResourceCache4.noIndex, 1012, -1, 0L, 0, 0, true, false, 0L, true);
	}

	/**
	 * Layer.resetCount 0 gives 0 when definition is true and Platform.defaultState otherwise, 1
	 * gives Platform.defaultState, and any other value gives 0.
	 */
	static final int getSelectedState(int dummy, boolean definition) {
		checkCount++;
		int value = Layer.resetCount;

		if (0 == value) {
			if (definition)
				return 0;
			else
				return Platform.defaultState;
		} else if (value == 1)
			return Platform.defaultState;
		else if (~value != -3) {
			if (dummy != 12447) {
				pendingTask = null;
			}
			return 0;
		} else {
			return 0;
		}

	}

	static int spareCount = 0;

	/**
	 * Scans the first RegionLoader.lastState slots of IndexList.indices for a player other than
	 * the local one whose name matches ignoring case. chatType 1, 4, 5, 6, 7 and 9 each pick a
	 * packet pair. The packet body is byte 0 then the player's index as a short. Any other
	 * chatType sends nothing, but still counts as found, so no not-found message is logged.
	 */
	static final void sendMessageToPlayer(String name, int chatType, int dummy) {
		messageCount++;
		int count = RegionLoader.lastState;
		int indices[] = IndexList.indices;

		boolean found = false;
		if (dummy != -28537) {
			hasSelection(78);
		}
		// ~count < ~i holds exactly when i < count.
		for (int i = 0; ~count < ~i; i++) {
			Player remote = PlayerTable.players[indices[i]];

			if (remote != null && EventUtil.myPlayer != remote && remote.userName != null && remote.userName.equalsIgnoreCase(name)) {
				IntPair chat = null;
				if (chatType == 1)
					chat = Event.packetType;
				else if (~chatType != -5) {
					if (~chatType == -6)
						chat = ItemContainerLoader.pool;
					else if (chatType == 6)
						chat = Stats.packetType;
					else if (~chatType == -8)
						chat = MathTables.packetType;
					else if (~chatType == -10)
						chat = Checksum.pool;
				} else
					chat = NodeList2.firstPair;

				if (chat != null) {
					DecayToneSynth.initCalls++;
					PoolableNode packet = PacketBuffer.buildOutgoingPacket(dummy ^ 0x6ef9, chat, Viewport.requestQueue.buffer);
					packet.bitBuffer.writeByte(0);
					packet.bitBuffer.writeShort(indices[i]);
					Viewport.requestQueue.enqueue(127, packet);
				}
				found = true;
				break;
			}
		}

		if (found == false) {
			MessageLog.add(dummy ^ 0xffffe394, LocalizedText.notFoundPrefix.get(CircleRenderer.clipCount) + name, 4);
		}
	}

	static int actionCount;

	static int messageCount;

	static int checkCount;

	static int typeCount;
	static int visibleCount;

	static int rowBuffer[];

	static FontRenderer pendingTask;

	static Thread loaderThread;
}
