package unnamed;

class ConsoleInput {
	static boolean active;
}
