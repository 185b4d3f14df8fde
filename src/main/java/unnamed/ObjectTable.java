package unnamed;

class ObjectTable {
    static ObjectDefinition2 objectDefs;
}
