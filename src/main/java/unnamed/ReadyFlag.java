package unnamed;

class ReadyFlag {
	static boolean ready;
}
