package unnamed;

/**
 * Holder of the per-pass head of the list of interactive, ready scene objects (linked through
 * nextAnimable, two passes), and two archives: one music tracks load from and one the music
 * player sends to.
 */
class Renderer3 {
	static Actor[] queues = new Actor[2];
	static ArchiveGroup queue;
	static ArchiveGroup pendingQueue;
}
