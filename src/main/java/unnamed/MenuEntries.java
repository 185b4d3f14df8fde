package unnamed;

class MenuEntries {
    static NodeList list = new NodeList();
}
