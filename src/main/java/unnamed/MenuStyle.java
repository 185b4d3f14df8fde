package unnamed;

class MenuStyle {
    static boolean alternate;
}
