/*
 * Extends Listener without adding members, so only the type itself sets it apart.
 */
package unnamed;

interface StreamListener extends Listener {}
