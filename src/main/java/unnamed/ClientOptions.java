package unnamed;

class ClientOptions {
	static int fogMode;
}
