package unnamed;

class LanguageSettings {
}
