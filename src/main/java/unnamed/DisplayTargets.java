package unnamed;

/**
 * Stands in for the display target RippleEffect.flushCanvas binds its canvas to; nothing in the
 * repo makes one (open gap).
 */
class DisplayTargets {
	static DisplayTargets primary;
}
