/*
 * Declares a single method that returns an int code for a byte argument.
 */
package unnamed;

interface Indexed {

	public abstract int getCode(byte code);

}
