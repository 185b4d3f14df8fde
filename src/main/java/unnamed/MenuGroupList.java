package unnamed;

class MenuGroupList {
    static NodeList groups = new NodeList();
}
