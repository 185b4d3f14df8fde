package unnamed;

class ThreadConfig {
	static boolean multiThreaded;
}
