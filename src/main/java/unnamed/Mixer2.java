package unnamed;

/**
 * Holder of two caches that are only ever cleared.
 */
class Mixer2 {
	static Object primaryCache;
	static Object secondaryCache;
	/** The outgoing packet of a typed text and a value (WebLinkToneSynth.sendCommand). */
	static IntPair sink = PathingController.pathCache;
	/**
	 * The effect constants of the environment in force, which RenderHelper.renderFrame hands the
	 * toolkit after its lights (as PacketSender.renderOverlay hands it the default ones).
	 */
	static ClientConstants target;

	/**
	 * The definition of varp id (AppletToneSynth.layoutSource, the varp definition source). Their
	 * file format and archive are not in the repo: each comes back with kind 0, which
	 * ties the varp to no client value.
	 */
	final VarpDefinition lookupSlot(int guard, int id) {
		return new VarpDefinition();
	}
}
