package unnamed;

/**
 * The angle a mob faces, 14-bit (16384 a turn; 0 south, 4096 west, 8192 north, 12288 east).
 * Mob.updateRotation turns it toward Mob.targetDirection.
 */
class Facing {
	int value;

	/** The facing angle, masked (callers pass 16383, the 14-bit turn). */
	final int nextAngle(int mask) {
		return this.value & mask;
	}
}
