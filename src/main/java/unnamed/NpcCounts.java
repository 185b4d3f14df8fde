package unnamed;

class NpcCounts {
}
