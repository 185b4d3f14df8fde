package unnamed;

// Hands out object definitions by id to ModelData3.buildModel.
interface ObjectSource {
    ObjectDefinition3 getDefinition(byte check, int id);
}
