package unnamed;

/**
 * Base of NetworkProcessor; holder of the login slot state and of argument, clip and pause
 * indices.
 */
public class LocalState {
	static LoginSlot state;
	static int argIndex;
	static int clipY;
	static int height;
	static int pauseIndex;
}
