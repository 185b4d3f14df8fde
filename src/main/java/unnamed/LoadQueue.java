package unnamed;

class LoadQueue {
    static NodeList2 instance = new NodeList2();
}
