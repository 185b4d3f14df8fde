package unnamed;

class ObjectTable {
    static ObjectDefinition objectDefs;
}
