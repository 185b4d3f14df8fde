package unnamed;

class ChatSettings {
	static int lockMode;
}
