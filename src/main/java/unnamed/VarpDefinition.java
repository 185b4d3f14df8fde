package unnamed;

/**
 * A varp's definition: kind, the client code that says which client value follows the varp
 * (AppletToneSynth.updateSlot: 5 the click target, 6 Texture3D.lastMode); 0 for none.
 */
class VarpDefinition {
	int kind;
}
