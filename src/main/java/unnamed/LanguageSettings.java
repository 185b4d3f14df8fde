package unnamed;

class LanguageSettings {
    static int language;
}
