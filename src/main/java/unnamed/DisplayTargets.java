package unnamed;

/**
 * Stands in for the display target RippleEffect.flushCanvas binds its canvas to; nothing in the
 * repo makes one.
 */
class DisplayTargets {
	static DisplayTargets primary;
}
