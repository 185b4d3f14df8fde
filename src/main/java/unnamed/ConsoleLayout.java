package unnamed;

class ConsoleLayout {
	static int inputHeight;
}
