package unnamed;

class ClientMode {
	static int value;
}
