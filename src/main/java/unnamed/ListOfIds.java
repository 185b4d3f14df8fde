package unnamed;

class ListOfIds {
    static int lastOffset;
}
