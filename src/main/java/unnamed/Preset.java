package unnamed;

/** A render preset: the target that the live surface is bound to while the preset is applied. */
class Preset {
	Object target;

	/** Whether other is this preset or one with the same target. */
	final boolean sameAs(byte guard, Preset other) {
		return other == this || other != null && other.target == this.target;
	}
}
