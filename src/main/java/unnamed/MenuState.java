package unnamed;

class MenuState {
    static int friendCount;
    static int mode;
    static NodeList entries = new NodeList();
}
