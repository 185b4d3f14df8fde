/*
 * Declares stepping an index forward and back, setting an index, seeking to a long value, a reset
 * and a flag setter.
 */
package unnamed;

interface Cursor {

	public abstract int nextIndex(int i);

	public abstract void setIndex(int value);

	public abstract int previousIndex(int dummy);

	public abstract boolean seekTo(boolean first, long value);

	public abstract void reset(int code);

	public abstract void setFlag(boolean flag, byte code);

}
