package unnamed;

class MenuEntries {
    static NodeList2 list = new NodeList2();
}
