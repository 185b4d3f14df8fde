package unnamed;

/**
 * Holder of UI layout values (the side panel width, the menu x, a screen region size), the model
 * shown by the last applied frame, a camera step minimum, a mode, and the packed specular texture
 * data.
 */
class ModelHolder extends BaseNode {
	static int panelWidth;
	static int menuX;
	static int regionSize;
	static int minStep;
	static int mode;
	static ItemTable model;
	static Object textureData;
	// The instance is a MIDI instrument patch (MidiSynthesizer.voiceTable, CameraState.mapRegion),
	// per key 0..127: its sample, envelope, exclusive class (-1 for none), volume, pan and tuning
	// (1/256 semitones in the low 15 bits; the sign bit marks a looped sample).
	TransformableBlock[] samples;
	TerrainRenderer[] envelopes;
	int[] exclusiveClasses;
	int[] volumes;
	int baseVolume;
	byte[] pans;
	short[] pitchOffsets;

	/**
	 * A patch from its file (AsyncOutputBuffer.loadStream). The patch layout is not in the repo:
	 * the per-key tables are made empty (no key has a sample, so no note sounds) and nothing of
	 * data is read (open gap).
	 */
	ModelHolder(byte[] data) {
		this.samples = new TransformableBlock[128];
		this.envelopes = new TerrainRenderer[128];
		this.exclusiveClasses = new int[128];
		java.util.Arrays.fill(this.exclusiveClasses, -1);
		this.volumes = new int[128];
		this.pans = new byte[128];
		this.pitchOffsets = new short[128];
	}

	/**
	 * Loads the samples of the keys the track uses (usedKeys[key] != 0) from the sound bank
	 * within the byte budget; true once all are in. Which sample a key uses comes from the patch
	 * file, whose layout is not in the repo, so no key names one and there is nothing to load
	 * (open gap).
	 */
	final boolean load(byte guard, TextureLoader3 bank, int[] budget, byte[] usedKeys) {
		return true;
	}

	/** Drops the samples this patch holds (MidiSynthesizer.stopVoices). */
	final void release(byte guard) {
		java.util.Arrays.fill(this.samples, null);
	}

	/**
	 * Run on every patch when a new track starts (MidiSynthesizer.resetPatches). What state a
	 * patch keeps between tracks is shown by nothing in the repo (open gap).
	 */
	final void resetState(int guard) {
	}

	/**
	 * Whether the tooltip box Texture3D2.drawLabel draws has its sprites and metrics: its
	 * corner sprite (Matrix.cachedArray), border, fill and text metrics. Nothing in the repo
	 * loads them yet.
	 */
	static final boolean checkReady(int guard) {
		return Matrix.cachedArray != null && Border.border != null && ByteArrayLoader.fillSprite != null && TimedEntry.cache != null;
	}

	/**
	 * Run by InterfaceEntity.applyState after it clears Matrix.cachedArray: where the box's
	 * sprites would be loaded again. Their archive and ids are not in the repo (open gap).
	 */
	static final void refresh(int guard) {
	}
}
