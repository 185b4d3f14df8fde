package unnamed;

/**
 * The state that the sync blocks write their updates into, and the error report of the client:
 * a report writes the message and the exception to the error stream.
 */
public class ErrorReporter {
	static Config defaultReporter;
	static int renderX;
	static int viewWidth;
	boolean flag;
	byte mode;
	byte size;
	byte level;
	byte type;
	String text;

	/**
	 * Either the exception or the message may be null.
	 */
	static final void report(Throwable error, String message, int guard) {
		if (message != null) {
			System.err.println(message);
		}
		if (error != null) {
			error.printStackTrace();
		}
	}
}
