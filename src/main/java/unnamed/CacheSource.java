package unnamed;

class CacheSource {
}
