package unnamed;

class LinkSettings {
    static boolean confirmLinks;
}
