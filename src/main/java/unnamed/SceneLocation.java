package unnamed;

abstract class SceneLocation extends Actor {
	protected short heightOffset;

	/**
	 * Builds a packet and adds it to {@code Viewport.requestQueue}.
	 *
	 * @param padding compared against a fixed threshold
	 */
	static final void sendAction(byte padding) {
		client.sendActionCalls++;
		// Any padding of 21 or below clears sendPending. This includes the -108 that addToScene
		// passes.
		if (padding <= 21) {
			sendPending = false;
		}
		sendCount++;
		PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, ResourceCache4.sizeTable,
				Viewport.requestQueue.buffer);
		packet.bitBuffer.put(SceneGrid.actionValue);
		Viewport.requestQueue.enqueue(127, packet);
	}

	/**
	 * Resets every entry of {@code DebugFlag.slots}, if present.
	 *
	 * @param padding expected to be -68
	 */
	static final void refreshAll(byte padding) {
		refreshCount++;
		if (padding != -68) {
			refreshAll((byte) 32);
		}

		if (DebugFlag.slots != null) {
			Cursor[] slots = DebugFlag.slots;
			// ~index > ~slots.length means index < slots.length. Every slot must be non-null.
			for (int index = 0; ~index > ~slots.length; index++) {
				slots[index].reset(1939);
			}
		}

	}

	static boolean sendPending;
	static int hoveredIndex = -1;

	static int sendCount;
	static int refreshCount;
	static int addCount;

	static int visibleTileChecks;
	static int walkChecks;
	static int pathCostChecks;
	static int pendingCount;
	static int lastY;

	static final void addToScene(int x, int mode,
			int z, int pid, int level,
			int qid, int chunkState, int x2, int async) {
		addCount++;
		// Every mode except -1 sends the action packet before the location is queued.
		if (mode != -1) {
			sendAction((byte) -108);
		}
		WidgetKindGrid.project(x2, 512, chunkState, x, z, false, 0);
	}

	SceneLocation(int _posX, int _key, int _level, int _plane,
			int _height, int _heightOffset) {
		// _key becomes worldY, _level becomes worldZ and _height becomes level. _plane and _height are
		// truncated to a byte, and _heightOffset to a short.
		plane = (byte) _plane;
		worldY = _key;
		worldZ = _level;
		heightOffset = (short) _heightOffset;
		level = (byte) _height;
		worldX = _posX;
	}

	@Override
	final boolean isVisibleTile(int mode) {
		visibleTileChecks++;
		if (mode != 0) {
			return false;
		}

		// Tile coordinates are worldX and worldZ shifted right by SceneScale.lastValue and then offset into
		// the grid. Any mode other than 0 reports not visible.
		return (VisibilityGrid.visibility[ViewRange.radius
				+ ((worldX >> SceneScale.lastValue) - Sentinel.stateCount)]
				[ViewRange.radius + (-RegionBase.originZ + (worldZ >> SceneScale.lastValue))]);
	}

	@Override
	final boolean canWalkTo(byte flag, RenderContext width_warpspeed) {
		walkChecks++;
		return (RenderHelper.markTileFlag(true, worldZ >> SceneScale.lastValue,
				level, worldX >> SceneScale.lastValue));
	}

	@Override
	final int getPathCost(ColorPalette[] color_palette, int flag) {
		pathCostChecks++;

		return computePathCost(flag ^ 0xffffa611, color_palette, worldZ >> SceneScale.lastValue,
				worldX >> SceneScale.lastValue);
	}

	/** Whether the object takes part in the neighbour merge (TileRenderer2, CubeTexture). */
	public abstract boolean isActive(int check);
}
