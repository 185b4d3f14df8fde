/*
 * Declares reads of a long, an int and a count, and a copy of bytes into an array.
 */
package unnamed;

interface DataSource {

	public abstract long readLong(int offset);

	public abstract int readInt(int offset);

	public abstract int readCount(byte dummy);

	public abstract void readBytes(int position, int offset, byte[] bytes, int length);

}
