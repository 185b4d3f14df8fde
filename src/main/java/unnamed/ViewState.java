package unnamed;

/**
 * Hash table or queue node holding one int value (a count, a size, an id); in the deletion
 * queues its handle is the native object and its value the size.
 */
public class ViewState extends BaseNode {
	static int height;
	static int lockState;
	static int mode;
	static int yaw;
	int value;

	ViewState(int value) {
		this.value = value;
	}
}
