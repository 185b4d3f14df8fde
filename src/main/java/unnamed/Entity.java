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
	 * Whether state is one of the lobby states (7 to 10, the group ModelRenderer.checkCode tests
	 * beside the login group of Cp1252Codec.isSupportedFormat): MenuStateHandler returns from there
	 * to the lobby, or to state 5 when no connection is open.
	 */
	static final boolean isState(int state, int guard) {
		return ModelRenderer.checkCode((byte) -61, state);
	}

	/**
	 * Called by SceneManager.loadScene after a reload, before the new root interface is installed.
	 * What it updates is not shown by anything in the repo (loadScene itself has no caller): open
	 * gap, nothing is done.
	 */
	static final void updateState(boolean flag) {
	}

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
