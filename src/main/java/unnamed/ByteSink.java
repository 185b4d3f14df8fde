/*
 * Declares writes of int and short values, a seek to an offset, and flush and skip calls that take
 * dummy arguments.
 */
package unnamed;

interface ByteSink {

	public abstract void flushBytes(byte dummy);

	public abstract void flush(int dummy);

	public abstract void seek(int offset);

	public abstract void skipBytes(byte dummy);

	public abstract void writeInt(int value);

	public abstract void writeShort(int value);

}
