/*
 * Declares a one-int transform and a two-int combine, both returning an int.
 */
package unnamed;

interface Combiner {

	public abstract int transform(int value, byte dummy);

	public abstract int combine(int first, int second);

}
