package unnamed;

/**
 * Base of NetworkProcessor; holder of the login slot state and of clip and pause indices.
 */
public class LocalState {
	static LoginSlot state;
	static int clipY;
	static int height;
	/**
	 * Where the queued start-up lines (GameBootstrap.processArgs) resume after a pause
	 * (MapLocation.processInput); -1 when none.
	 */
	static int pauseIndex = -1;

	/**
	 * Runs the current loading stage (ResourceCache3.pendingRequest, one of RangeTester.createAll's)
	 * and reports its progress, 0 to 100; a finished stage moves on to the next
	 * (Texture3D2.nextState, which reports 100). A stage that waits for groups asks for them and
	 * reports the share that is in.
	 */
	static final int getPercent(int guard) {
		int percent = 100;
		switch (ResourceCache3.pendingRequest.getStageIndex(0)) {
		case 0:
			// The file lists: the archives made and every store's reference table read.
			if (RenderContext.contexts == null || RenderContext.contexts[0] == null) {
				return 0;
			}
			int total = 0;
			int count = 0;
			for (SceneBuilder store : RenderContext.contexts) {
				if (store != null) {
					total += ((ResourceStore) store).getStatus(100);
					++count;
				}
			}
			percent = total / count;
			break;
		case 1:
			// The defaults: the settings (file 3) and the sections (file 6).
			percent = groupsIn(DataCache.sharedStore, 3, 6);
			if (percent == 100) {
				NodeCache2.renderer = new MapDataTable(DataCache.sharedStore);
				NativeLibrary.keyTable = NodeCache2.renderer.tableA;
				VertexBuffer.levelData = NodeCache2.renderer.tables;
				GridFactory.currentTexture = new Crc32(DataCache.sharedStore);
			}
			break;
		case 2:
			ClientHelper.loadSprites(StippleFilter.sharedBuffer, 1);
			break;
		case 3:
			// The fonts: every group of the font archive, each with the glyph sheet of its id;
			// the first three are the small, plain and bold fonts, the plain one the loading
			// screen's.
			if (RenderStateBase.sharedInts == null) {
				int fonts = Scene.gpu.getFileTotal(-20871);
				if (fonts < 0) {
					return 0;
				}
				int[] ids = new int[fonts];
				int found = 0;
				for (int id = Scene.gpu.next(0, true); id != -1; id = Scene.gpu.next(0, false)) {
					ids[found++] = id;
				}
				RenderStateBase.sharedInts = java.util.Arrays.copyOf(ids, found);
				ChatEntry.spriteIndex = RenderStateBase.sharedInts[0];
				CounterHolder.spriteIndex = CounterHolder.accessCount = RenderStateBase.sharedInts[Math.min(1, found - 1)];
				RenderThread.spriteIndex = RenderStateBase.sharedInts[Math.min(2, found - 1)];
			}
			percent = ItemSlot.countItems(true, false) * 50 / RenderStateBase.sharedInts.length;
			break;
		case 4:
			// The Huffman table of the chat text (archive 32, group 0).
			percent = groupsIn(AnimationBlock.cachedEntry, 0);
			if (percent == 100) {
				SceneTile.setFrame(-107, new HuffmanCodec(AnimationBlock.cachedEntry.getFileBytes((byte) 0, 0)));
			}
			break;
		case 5:
			RenderPasses.state = ModelBuffer.loadData(-17555);
			break;
		case 6:
			percent = client.createLoaders() ? 100 : ServerState.sessionState.getPercentComplete(19492) * 99 / 100;
			if (percent == 100) {
				// The music volume the options (stage 5) hold, on the synthesizer createLoaders made.
				SpriteRenderer.applyFlag((byte) -90, RenderPasses.state.volumeOption.getValue(false));
			}
			break;
		case 7:
			// The toolkit the options name, with its fonts and sprites.
			LoginHandler.performLogin(false, false, null, RenderPasses.state.sceneState.getValue(false));
			// A first start (no saved options) times the toolkits and takes the preset their timing gives.
			if (!RenderPasses.state.saved) {
				RenderQuality.chooseRenderQuality((byte) -101);
			}
			break;
		}
		if (percent < 100) {
			return percent;
		}
		return Texture3D2.nextState((byte) 82);
	}

	/** The share of the groups that are in (asking for those that are not), 0 to 100. */
	private static int groupsIn(ArchiveGroup archive, int... groups) {
		int in = 0;
		for (int group : groups) {
			if (archive.requestFile(-1, group)) {
				++in;
			}
		}
		return in * 100 / groups.length;
	}

	/**
	 * Whether a menu action kind acts on a scene object, whose id the entry's value carries in its
	 * upper 32 bits: the object modes of Texture3D's action handler (19, 13, 46, 8, 1010, 1008) and
	 * mode 60, which unpacks the same object uid.
	 */
	static final boolean isLocal(int kind, int guard) {
		return kind == 19 || kind == 13 || kind == 46 || kind == 8 || kind == 1010 || kind == 1008 || kind == 60;
	}
}
