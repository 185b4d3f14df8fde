package unnamed;

class ObjectLayers {
    static int[] layerForType;
}
