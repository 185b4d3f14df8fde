package unnamed;

class LazyResource {
}
