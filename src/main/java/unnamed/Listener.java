/*
 * Declares setting a usage from a DrawCommand and switching an active flag.
 */
package unnamed;

interface Listener {

    public abstract void setUsage(byte dummy, DrawCommand command);

    public abstract void setActive(boolean active);

}
