package unnamed;

class Notifications {
    static LinkedNodeList queue = new LinkedNodeList();
}
