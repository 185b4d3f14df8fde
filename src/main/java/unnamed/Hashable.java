/*
 * Declares an equality test at an index against another Hashable, and a long hash taken at an
 * index.
 */
package unnamed;

interface Hashable {

	public abstract boolean equalsAt(int index, Hashable other);

	public abstract long hashOf(int index);

}
