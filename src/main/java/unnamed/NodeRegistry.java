package unnamed;

class NodeRegistry {
    static NodeList2 entries = new NodeList2();
}
