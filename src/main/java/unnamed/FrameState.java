/*
 * Holds per-frame static state together with the routines that change it: recording the active
 * model, priority and depth, and stepping the game state forward through Config.currentState.
 * visitEntity tears down one entity (slot, queued actions, menu entry) and then recursively tears
 * down every node in DefinitionLoader.cache that belongs to it. isVisible decides whether an
 * object's sound archive is ready. The counters only tally calls.
 */
package unnamed;

public class FrameState {

	static LinkedCache buffer = new LinkedCache(8);
	static int checkCount;
	static int visitCount;
	static int dispatchCount;
	static RenderThread activeScene;
	static int eventCount;
	static int frameIndex;
	static int current;
	static int pending;
	static int updateCount;
	static int[] indexTable;
	static boolean ready = false;
	static String statusText = "";
	protected Renderer2 loader;
	protected TextUtil stateBuffer;

	public static void clearState(int dummy) {
		indexTable = null;
		statusText = null;
		if (dummy != -29825) {
			dispatchMode(12);
		}
		buffer = null;
		activeScene = null;
	}

	static final void applyModel(int val, byte dummy, int dummy2, ItemTable val2) {
		ChatMenuEntry.menuPriority = val;
		if (dummy != 29) {
			isVisible(-33, null);
		}
		FrameState.eventCount++;
		ModelHolder.model = val2;
		ActorStats.depth = dummy2;
	}

	static final void visitEntity(byte dummy, boolean dummy2, boolean dummy3, NpcProcessor node) {
		FrameState.updateCount++;
		// startY holds the entity's index and key holds its uid; both are read before unlink.
		int entityIndex = node.startY;
		int entityUid = (int) node.key;
		node.unlink((byte) 55);
		if (dummy3) {
			AppearanceBlock.releaseSlot(entityIndex, false);
		}
		ActionQueue.cancel((byte) -102, entityIndex);
		ItemTable menu = WidgetLinker.lookupEntry((byte) 107, entityUid);
		if (menu != null) {
			WidgetRenderer2.redraw(-1, menu);
		}
		GroundItem.clearPendingEntries((byte) -42);
		// A fontIndex of -1 means there is no location to notify.
		if (!dummy2 && ~FontSet.fontIndex != 0) {
			WidgetLinker.notifyLocation(121, 1, FontSet.fontIndex);
		}
		NodeIterator iter = new NodeIterator(DefinitionLoader.cache);
		for (NpcProcessor current = (NpcProcessor) iter.firstNode(true); current != null; current = (NpcProcessor) iter
				.nextNode(0)) {
			// A recursive visit unlinks nodes from this same cache. If the iterator has landed on
			// a node that is no longer linked, the walk restarts from the first node.
			if (!current.isLinked(-127)) {
				current = (NpcProcessor) iter.firstNode(true);
				if (current == null) {
					break;
				}
			}
			// Child nodes have startX 3 and carry the parent index above bit 16 of their key, cast
			// to int. Each child is visited with dummy3 true, so its slot is released too.
			if (~current.startX == -4 && entityIndex == (int) current.key >>> 16) {
				visitEntity((byte) 95, dummy2, true, current);
			}
		}
		int remainder = 30 % ((dummy - 20) / 32);

	}

	static final void dispatchMode(int dummy) {
		// State 3 moves to 4, 7 to 8, 9 to 10 and 11 to 12; any other state is left unchanged.
		if (Config.currentState != 3) {
			if (Config.currentState == 7) {
				ConfigDefinition.setGameState(8, (byte) 108);
			} else if (Config.currentState != 9) {
				if (Config.currentState == 11) {
					ConfigDefinition.setGameState(12, (byte) 104);
				}
			} else {
				ConfigDefinition.setGameState(10, (byte) 109);
			}
		} else {
			ConfigDefinition.setGameState(4, (byte) 112);
		}
		FrameState.dispatchCount++;
		if (dummy != 7) {
			applyModel(-103, (byte) 35, -51, null);
		}

	}

	static final boolean checkRange(int val, byte dummy) {
		FrameState.checkCount++;
		if (dummy < 44) {
			return true;
		}
		// The accepted range 4 to 8 includes both ends.
		if (val < 4 || val > 8) {
			return false;
		}
		return true;
	}

	static final boolean isVisible(int dummy, Slot element) {
		if (dummy < 108) {
			indexTable = null;
		}
		FrameState.visitCount++;
		// element must not be null, because its flags are read at once to load the object
		// definition.
		EntityDefinition objectDef = ResourceManager.definitions.loadNode(element.getFlags(-32136), 49);

		// A soundRange or fileVersion of -1 means there is nothing to wait for, so the object
		// counts as visible. Otherwise it is visible only once the archive reports ready.
		if (objectDef.soundRange == -1) {
			return true;
		}
		ModelLoader2 archiveLoader = ModelBuffer.sharedBuffer.loadResource(objectDef.soundRange, 34);
		if (archiveLoader.fileVersion == -1) {
			return true;
		}
		return archiveLoader.isReady((byte) 114);
	}
}
