package unnamed;

class NpcList {
}
