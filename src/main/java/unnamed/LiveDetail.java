package unnamed;

class LiveDetail {
    static int detail;
}
