package unnamed;

import java.util.Hashtable;

/**
 * The floor overlay loader (MapRegion's tile source; DefinitionLoader.target points back at it),
 * and holder of the second scene pass, a shared name table and a display switch. An instance keeps
 * the pending count that overlay opcode 8 sets.
 */
public class ArchiveCache3 {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static SceneLoader secondPass;
	static Hashtable<String, Object> sharedTable;
	static boolean disabled;
	/** The overlay loader (client.createLoaders), the tile source SceneBuilder2 hands MapRegion. */
	static ArchiveCache3 loader;
	int pendingCount;
	/** The archive the overlays are read from, and the group that holds them there. */
	private ArchiveGroup store;
	private int group;
	private LinkedCache overlayCache = new LinkedCache(64);

	ArchiveCache3(ArchiveGroup store, int group) {
		this.store = store;
		this.group = group;
	}

	/**
	 * The overlay with this id, decoded by DefinitionLoader (the overlay opcode stream) and cached
	 * in the shape MapRegion and Framebuffer read it. Missing data still gives a cached overlay
	 * holding the decoder's defaults.
	 */
	final OverlayDefinition loadEntry(int id, byte check) {
		OverlayDefinition overlay;
		synchronized (this.overlayCache) {
			overlay = (OverlayDefinition) this.overlayCache.getEntry(id, 0);
		}
		if (overlay != null) {
			return overlay;
		}
		byte[] data;
		synchronized (this.store) {
			data = this.store.getFileData(false, id, this.group);
		}
		DefinitionLoader decoded = new DefinitionLoader();
		decoded.target = this;
		// finishDecode orders equal priorities by this value (priority << 8 | id).
		decoded.colour = id;
		if (data != null) {
			decoded.decode((byte) -100, new ByteBuffer(data));
		}
		decoded.finishDecode(-13163);
		overlay = new OverlayDefinition();
		// Opcode 1 is the overlay's colour, opcode 7 its blend colour and opcodes 2/3 its texture.
		overlay.colour = decoded.overlayId;
		overlay.overlayId = decoded.overlayId;
		overlay.blendColour = decoded.textureId;
		overlay.textureId = decoded.mapIconId;
		overlay.mapIconId = decoded.mapIconId;
		overlay.textureScale = decoded.scaleFactor;
		overlay.priority = decoded.lightness;
		overlay.hidden = decoded.hidden;
		overlay.visible = decoded.visible;
		overlay.castsShadow = decoded.castsShadow;
		// The water effect NodeList.setTile keeps per tile: colour (13), scale (14), level (16).
		overlay.effectType = decoded.colorValue;
		overlay.effectScale = decoded.size;
		overlay.effectValue = decoded.ambientLevel;
		synchronized (this.overlayCache) {
			this.overlayCache.put(overlay, 25566, id);
		}
		return overlay;
	}
}
