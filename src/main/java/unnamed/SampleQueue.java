package unnamed;

class SampleQueue {
	static NodeList2 samples;
}
