package unnamed;

class StringTable {
}
