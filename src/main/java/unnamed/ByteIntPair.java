/*
 * Pairs an int array with a byte array, both stored by reference.
 */
package unnamed;

public class ByteIntPair extends BaseNode {

	protected byte[] bytes;
	protected int[] values;

	ByteIntPair(int[] values, byte[] bytes) {
		this.values = values;
		this.bytes = bytes;
	}
}
