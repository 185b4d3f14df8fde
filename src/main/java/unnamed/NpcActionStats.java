package unnamed;

class NpcActionStats {
    static int count;
}
