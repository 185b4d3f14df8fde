package unnamed;

// Per-thread scratch slots that WorkerThread hands to FontRenderer.process with each actor.
class MapCache2Placeholder {
}
