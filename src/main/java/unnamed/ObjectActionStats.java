package unnamed;

class ObjectActionStats {
    static int count;
}
