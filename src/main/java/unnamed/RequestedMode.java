package unnamed;

class RequestedMode {
	static int value;
}
