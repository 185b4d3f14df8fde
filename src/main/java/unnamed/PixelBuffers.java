/*
 * Holds two int arrays by reference. The first array argument becomes redBuffer and the second
 * becomes greenBuffer.
 */
package unnamed;

public class PixelBuffers extends BitFlagBase {

	PixelBuffers(int dummy, int another, int[] elementA, int[] elementB) {
		greenBuffer = elementB;
		redBuffer = elementA;
	}

	protected int[] greenBuffer;
	protected int[] redBuffer;
}
