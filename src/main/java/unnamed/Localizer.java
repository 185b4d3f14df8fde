package unnamed;

class Localizer {
    static LocalizedText text = LocalizedText.NONE;
}
