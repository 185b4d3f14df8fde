/*
 * Plain data holder of protected size, offset and mode fields; only baseValue is set explicitly,
 * to zero.
 */
package unnamed;

public class FrameHeader3 {

	protected short heightB;
	protected int heightA;
	protected short depthA;
	protected int offsetX;
	protected int offsetY;
	protected byte modeFlag;
	protected short heightC;
	protected short widthB;
	protected int baseValue = 0;
	protected int sizeValue;
	protected short lengthValue;

}
