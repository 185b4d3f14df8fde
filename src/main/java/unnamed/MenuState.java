package unnamed;

class MenuState {
    static int friendCount;
    static int mode;
    static int entryCount;
    static NodeList entries = new NodeList();
}
