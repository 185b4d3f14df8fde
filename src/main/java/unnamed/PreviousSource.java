package unnamed;

class PreviousSource {
	static Decoder PREVIOUS_SOURCE = BlendOff.currentArg;
}
