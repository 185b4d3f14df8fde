package unnamed;

/**
 * Hash table or queue node holding one int value (a count, a size, an id), and for deletion
 * queues the native handle it refers to.
 */
public class ViewState extends BaseNode {
	static int count;
	static int height;
	static int lockState;
	static int mode;
	static int yaw;
	int value;
	long handle;

	ViewState(int value) {
		this.value = value;
	}
}
