/*
 * Declares a readiness test, processing for an int code, and an enable switch.
 */
package unnamed;

interface StateHandler {

	public abstract boolean isReady(int dummy);

	public abstract void process(int code);

	public abstract void setEnabled(boolean enabled, int code);

}
