package unnamed;

class LocalizedStrings {
    static LocalizedText levelLabel;
    static LocalizedText altLevelLabel;
    static LocalizedText combatOption;
    static LocalizedText altCombatOption;
}
