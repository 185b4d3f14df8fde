package unnamed;

class LoaderSprites {
    static int groupId;
}
