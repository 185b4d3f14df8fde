package unnamed;

class AdState {
	static long lastState;
	static boolean adsEnabled;
	/** y half of the 4096-entry flood-fill ring queue (the x half is RippleEffect.cosTable). */
	static int[] levelBits = new int[4096];
}
