/*
 * Declares fetching a PlayerAnimationSelector entry and mapping an int key to an index.
 */
package unnamed;

interface Lookup {

    public abstract PlayerAnimationSelector getEntry(byte dummy);

    public abstract int getIndex(int key);

}
