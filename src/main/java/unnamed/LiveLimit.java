package unnamed;

class LiveLimit {
    static int limit;
}
