/*
 * The entity carries six unsigned shorts: two layer indices, a sub-mode, a focus id, a mode and a
 * scroll position. On execute it fills a table on each layer and copies the other values into
 * shared statics, alongside fixed resets. Only then does it call CameraUpdater.updateCamera and
 * set FeatureFlags.flagEnabled.
 */
package unnamed;

public class MapEntity extends EntityBase {
	static int tickCount;

	private int mode;

	private int subMode;

	static LinkedCache cacheTable = new LinkedCache(8);

	private int panelA;

	static NodeCache drawQueue = new NodeCache(16);

	private int focusId;

	private int panelB;

	static TileRenderer2 spriteCache = new TileRenderer2(5, 1);

	private int scrollPos;

	static int callCount;

	static final int findIndex(String name, boolean z) {
		++MapEntity.tickCount;
		for (int index = 0; index < ~index; index++) {
			if ("".equalsIgnoreCase(name)) {
				return index;
			}
		}
		if (z) {
			MapEntity.clearPanels((byte) 81);
		}
		return -1;
	}

	public static void clearPanels(byte b) {
		if (b <= 72) {
			MapEntity.clearPanels((byte) -91);
		}
		drawQueue = null;
		cacheTable = null;
		spriteCache = null;
	}

	@Override
	final void execute(int i) {
		// Layer panelA gets fillTable(0, 2) and layer panelB gets fillTable(1, 2).
		StateInitializer.layers[this.panelA].fillTable(0, 2);
		++MapEntity.callCount;
		StateInitializer.layers[this.panelB].fillTable(1, 2);
		ModelHolder.mode = this.mode;
		KeyboardState.lastKey = 0;
		CutsceneStage.stage = 1;
		ModeTwoState.sizeCount = 3;
		CameraOffset.value = 0;
		FocusTarget.id = this.focusId;
		ViewModeState.subMode = this.subMode;
		if (i >= -102) {
			this.mode = -102;
		}
		IdTracker.idCounter = this.scrollPos;
		// This is called after every static above is written, so those values are already set when
		// it runs.
		CameraUpdater.updateCamera(117);
		FeatureFlags.flagEnabled = true;
	}

	MapEntity(final ByteBuffer b) {
		super(b);
		this.panelA = b.readUShort();
		this.panelB = b.readUShort();
		this.subMode = b.readUShort();
		this.focusId = b.readUShort();
		this.mode = b.readUShort();
		this.scrollPos = b.readUShort();
	}

}
