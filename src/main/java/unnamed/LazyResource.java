package unnamed;

// A resource built on first use; loadResult returns null until it can be built.
abstract class LazyResource {
    abstract Object loadResult(boolean ready);
}
