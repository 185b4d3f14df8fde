/*
 * Returns x, orientation, or 7 minus one of them, picked by the low two bits of angle; angle 6
 * with x 2 gives 5.
 */
package unnamed;

public class OrientationRotator {

	static int rotateCalls;
	static int spareValue = 0;
	static int defaultValue;

	static final int rotateOrientation(int x, int orientation, byte b, int angle) {
		rotateCalls++;
		int rotation = angle & 0x3;

		if (~rotation == -1) return x;
		else if (rotation == 1) return 7 - orientation;

		if (b < 124) rotateOrientation(82, -34, (byte) -4, 119);

		if (~rotation == -3) return 7 + -x;

		return orientation;
	}

}
