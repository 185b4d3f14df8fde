package unnamed;

class Sleeper {
	static final void sleep(long millis, boolean unused) {
		// An interrupt only ends the sleep early.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
		}
	}
}
