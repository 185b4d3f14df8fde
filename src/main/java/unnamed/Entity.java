package unnamed;

/**
 * A particle drawn as a camera-facing quad. Position and size are fixed point with 12 fractional
 * bits; color is ARGB; group is the texture (negative for none); flipped picks the draw target.
 * It sits in two lists at once: its emitter's LinkedNodeList through the LinkedNode links, and the
 * scene's NodeList3 of particles to draw through the secondary links.
 */
class Entity extends LinkedNode {
	int posX;
	int posY;
	int posZ;
	int color;
	int scale;
	int group;
	boolean flipped;
	Entity nextSecondary;
	Entity previousSecondary;

	/**
	 * Takes the entity out of the scene list; an entity that is in none is left as it is.
	 */
	final void detachSecondary(boolean unused) {
		if (this.previousSecondary != null) {
			this.previousSecondary.nextSecondary = this.nextSecondary;
			this.nextSecondary.previousSecondary = this.previousSecondary;
			this.nextSecondary = null;
			this.previousSecondary = null;
		}
	}
}
