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
}
