package unnamed;

class PreviousSource {
	static Decoder PREVIOUS_SOURCE;
}
