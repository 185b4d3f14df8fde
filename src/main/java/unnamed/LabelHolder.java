package unnamed;

class LabelHolder {
    static String text;
}
