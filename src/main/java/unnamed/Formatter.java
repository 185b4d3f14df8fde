/*
 * Declares one method that builds a String from an int, a long code, a Config and an int array.
 */
package unnamed;

interface Formatter {

	public abstract String format(int i, long code, Config config, int[] values);

}
