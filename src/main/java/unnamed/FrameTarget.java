package unnamed;

/**
 * A framebuffer made of a colour target and a depth target.
 */
interface FrameTarget {
}
