package unnamed;

class NoticeList {
    static LinkedNodeList entries = new LinkedNodeList();
}
