package unnamed;

class NpcTable {
}
