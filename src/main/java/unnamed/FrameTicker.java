package unnamed;

/**
 * Holder of the frame tick state.
 */
public class FrameTicker {
	static ArchiveGroup tickState;
}
