/*
 * Declares one method that is given a count of ticks.
 */
package unnamed;

interface Ticker {

	public abstract void tick(int ticks);

}
