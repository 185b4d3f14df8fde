/*
 * Holds a frame's edge coordinates, stride and depth; index starts at -1.
 */
package unnamed;

public class FrameHeader {
    protected short right;
    protected short stride;
    protected int index = -1;
    protected byte depth;
    protected short bottom;
    protected short left;
    protected short top;
}
