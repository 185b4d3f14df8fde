package unnamed;

class SampleQueue {
	/** The mouse samples processTick packs as movement, oldest first (it records one a tick). */
	static NodeList2 samples = new NodeList2();
}
