/*
 * Declares five abstract lookups: four take an int index and return an int, long, char or count,
 * and one maps a boolean to an int.
 */
package unnamed;

interface Accessor {

	public abstract int getSize(int index);

	public abstract long getTime(int index);

	public abstract char getChar(int index);

	public abstract int getCount(int index);

	public abstract int getMode(boolean btn);

}
