package unnamed;

class MenuGroups {
    static int count;
}
