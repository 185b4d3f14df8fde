package unnamed;

/** A render preset: the target that the live surface is bound to while the preset is applied. */
class Preset {
	Object target;
}
