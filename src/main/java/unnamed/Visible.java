/*
 * Declares one method that turns a visible flag on or off.
 */
package unnamed;

interface Visible {

	public abstract void setVisible(boolean visible);

}
