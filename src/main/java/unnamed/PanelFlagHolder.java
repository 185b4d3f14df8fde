package unnamed;

class PanelFlagHolder {
    static boolean flagEnabled;
}
