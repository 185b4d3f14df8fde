package unnamed;

class MenuState {
    static int mode;
    static NodeList entries = new NodeList();
}
