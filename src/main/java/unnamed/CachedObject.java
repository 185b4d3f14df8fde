package unnamed;

class CachedObject {
}
