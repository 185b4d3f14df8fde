package unnamed;

class ObjectLayers {
}
