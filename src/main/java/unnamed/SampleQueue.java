package unnamed;

class SampleQueue {
	/** The mouse samples processTick packs as movement, oldest first (nothing records them yet). */
	static NodeList2 samples = new NodeList2();
}
