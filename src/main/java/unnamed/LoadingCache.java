package unnamed;

class LoadingCache {
    static ImageCache cache;
}
