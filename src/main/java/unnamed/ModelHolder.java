package unnamed;

/**
 * Holder of UI layout values (the side panel width, the menu x, a screen region size), the model
 * shown by the last applied frame, a camera step minimum, a mode, and the packed specular texture
 * data.
 */
class ModelHolder extends BaseNode {
	static int panelWidth;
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

	/** Per key the sample's id in the sound bank, doubled, plus 1 for a vorbis sample; -1 for none. */
	int[] sampleIds;

	/**
	 * A patch from its file (AsyncOutputBuffer.loadStream): the base volume (a byte), then for
	 * each key 0..127 its sample (an unsigned short, 0 for none, else 1 + the id doubled, plus 1
	 * for a vorbis sample, archive 14, rather than a synth one, archive 4), volume and pan (bytes),
	 * tuning (a short) and exclusive class (a signed byte). Every key has the plain envelope (no
	 * vibrato, decay or envelope points).
	 */
	ModelHolder(byte[] data) {
		this.samples = new TransformableBlock[128];
		this.envelopes = new TerrainRenderer[128];
		this.exclusiveClasses = new int[128];
		this.volumes = new int[128];
		this.pans = new byte[128];
		this.pitchOffsets = new short[128];
		this.sampleIds = new int[128];
		ByteBuffer buffer = new ByteBuffer(data);
		this.baseVolume = buffer.readUnsignedByte();
		TerrainRenderer envelope = new TerrainRenderer();
		for (int key = 0; key < 128; key++) {
			this.sampleIds[key] = buffer.readUnsignedShort() - 1;
			this.volumes[key] = buffer.readUnsignedByte();
			this.pans[key] = buffer.readByte();
			this.pitchOffsets[key] = (short) buffer.readShort();
			this.exclusiveClasses[key] = buffer.readByte();
			this.envelopes[key] = envelope;
		}
	}

	/**
	 * Loads the samples of the keys the track uses (usedKeys[key] != 0) from the sound bank
	 * within the byte budget; true once all are in.
	 */
	final boolean load(byte guard, TextureLoader3 bank, int[] budget, byte[] usedKeys) {
		boolean loaded = true;
		for (int key = 0; key < 128; key++) {
			if (usedKeys[key] != 0 && this.sampleIds[key] >= 0 && this.samples[key] == null) {
				int id = this.sampleIds[key] >> 1;
				this.samples[key] = (this.sampleIds[key] & 1) == 0 ? bank.fetchTexture(false, budget, id) : bank.fetchSprite(budget, (byte) -31, id);
				if (this.samples[key] == null) {
					loaded = false;
				}
			}
		}
		return loaded;
	}

	/** Drops the samples this patch holds (MidiSynthesizer.stopVoices). */
	final void release(byte guard) {
		java.util.Arrays.fill(this.samples, null);
	}

	/**
	 * Run on every patch when a new track starts (MidiSynthesizer.resetPatches). What state a
	 * patch keeps between tracks is shown by nothing in the repo.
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
	 * sprites would be loaded again. Their archive and ids are not in the repo.
	 */
	static final void refresh(int guard) {
	}
}
