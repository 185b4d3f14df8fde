package unnamed;

class LimitStore {
    static int limit;
}
