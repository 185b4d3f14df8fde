package unnamed;

class LanguageState {
}
