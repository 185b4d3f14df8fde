package unnamed;

class LocalizedStrings {
    static LocalizedText levelLabel;
    static LocalizedText altLevelLabel;
    static LocalizedText combatOption;
    static LocalizedText altCombatOption;
    /** The line the chat log opens with (ClientState2.initializeMessages); its texts are not in the repo. */
    static LocalizedText chatOpening;
}
