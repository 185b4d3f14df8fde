/*
 * Moves a position towards a target with constant acceleration. stepTowards adds or removes step
 * from velocity on each call, caps speed at limit when limit is non-zero, and advances position by
 * the mean of the old and new velocity. getPosition reads it masked to 0..16383. The statics hold
 * shared rendering state and checkBounds, which projects three points and tests them together.
 */
package unnamed;

public class SmoothScroller {
	static Renderer3 renderer;
	static int clampCount;
	static ObjectPool pool;
	static int state;
	static int[] buffer;
	static int setCount;
	static int moveCount;
	static int readCount;
	static int lastIndex;
	static int checkCount;
	static boolean dirtyFlag;
	static int scratchA;

	public static void release(int i) {
		renderer = null;
		pool = null;
		int quotient = -66 / ((45 - i) / 58);
		buffer = null;
	}

	static final boolean checkBounds(int x0, int x1, int x2, int x3, int y0, byte guard, int y1, int y2, int z0, int z1) {
		checkCount++;
		if (guard != 89)
			release(91);
		// Each projectPoint call leaves its result in MidiSynthesizer.scratchBuffer, so the
		// coordinates must be copied out before the next projection overwrites them. Any failed
		// projection ends the test with false.
		if (!ToneCurveFilter.projectPoint(x1, (byte) 1, y0, z0))
			return false;
		int p0Y = MidiSynthesizer.scratchBuffer[1];
		int p0Z = MidiSynthesizer.scratchBuffer[2];
		int p0X = MidiSynthesizer.scratchBuffer[0];
		if (!ToneCurveFilter.projectPoint(y1, (byte) 1, x2, x0))
			return false;
		int p1X = MidiSynthesizer.scratchBuffer[0];
		int p1Y = MidiSynthesizer.scratchBuffer[1];
		int p1Z = MidiSynthesizer.scratchBuffer[2];
		if (!ToneCurveFilter.projectPoint(y2, (byte) 1, x3, z1))
			return false;
		int p2Y = MidiSynthesizer.scratchBuffer[1];
		int p2X = MidiSynthesizer.scratchBuffer[0];
		return BaseNode.verifyBounds(p0X, p0Y, MidiSynthesizer.scratchBuffer[2], (byte) -42, p1Z, p2Y, p2X, p1Y, p0Z, p1X);
	}

	static {
		dirtyFlag = false;
		buffer = new int[8];
		state = 0;
		lastIndex = -1;
		pool = new ObjectPool(4);
	}

	protected int position;

	private int velocity;

	final void clampPosition(boolean clamp) {
		clampCount++;
		if (clamp)
			position &= 0x3fff;
	}

	final int getPosition(int i) {
		if (i != 16383)
			stepTowards(27, -51, 39, -81);
		readCount++;
		return position & 0x3fff;
	}

	final void setPosition(byte b, int position) {
		this.position = position;
		setCount++;
		if (b >= 46)
			velocity = 0;
	}

	// Accelerates towards the target and brakes early enough to stop on it
	final boolean stepTowards(int target, int limit, int check, int step) {
		moveCount++;
		int oldVelocity = velocity;
		if (target == position && velocity == 0)
			return false;
		boolean moving;
		// At rest, a target within one step is snapped to and reported as no movement; for
		// example, position 0, target 7 and step 10 snaps straight to 7.
		if (~velocity == -1) {
			if ((~target < ~position && ~target >= ~(step + position)) || (position > target && ~(-step + position) >= ~target)) {
				position = target;
				return false;
			}
			moving = true;
		} else if (velocity > 0 && ~position > ~target) {
			// Keeps accelerating only while the stopping point, position + v²/(2·step), stays
			// short of the target.
			int brakeDist = velocity * velocity / (2 * step) + position;
			if (target > brakeDist && brakeDist >= position)
				moving = true;
			else
				moving = false;
		} else if (velocity < 0 && target < position) {
			int brakeDist = velocity * velocity / (2 * step);
			int stopPos = position + -brakeDist;
			if (~target > ~stopPos && stopPos <= position)
				moving = true;
			else
				moving = false;
		} else
			moving = false;
		if (check != -21712)
			setPosition((byte) -95, -89);
		// With check -21712, position 0, velocity 0, target 100, step 10 and limit 0, velocity
		// becomes 10. The stopping distance 100/20 = 5 stays short of 100, and position advances
		// by (10+0)>>1 = 5. The braking divisions need a non-zero step.
		if (moving) {
			if (target > position) {
				velocity += step;
				if (~limit != -1 && ~limit > ~velocity)
					velocity = limit;
			} else {
				velocity -= step;
				if (~limit != -1 && -limit > velocity)
					velocity = -limit;
			}
			// An increase that would carry the stopping point past the target is undone.
			if (velocity != oldVelocity) {
				int brakeDist = velocity * velocity / (2 * step);
				if (~target >= ~position) {
					if (position > target && position + -brakeDist < target)
						velocity = oldVelocity;
				} else if (~(brakeDist + position) < ~target)
					velocity = oldVelocity;
			}
		} else if (~velocity < -1) {
			velocity -= step;
			if (~velocity > -1)
				velocity = 0;
		} else {
			velocity += step;
			if (velocity > 0)
				velocity = 0;
		}
		position += velocity + oldVelocity >> 1;
		return moving;
	}
}
