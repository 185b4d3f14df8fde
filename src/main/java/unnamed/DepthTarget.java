package unnamed;

/**
 * A depth buffer that a frame target can use.
 */
interface DepthTarget {
}
