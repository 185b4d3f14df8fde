package unnamed;

/**
 * Thrown when the Direct3D device is lost while presenting or rendering a frame.
 */
class DeviceLostException extends Exception {
	private static final long serialVersionUID = 1L;
}
