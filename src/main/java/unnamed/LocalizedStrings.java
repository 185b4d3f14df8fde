package unnamed;

class LocalizedStrings {
    static LocalizedText levelLabel = LocalizedText.NONE;
    static LocalizedText altLevelLabel = LocalizedText.NONE;
    static LocalizedText combatOption = LocalizedText.NONE;
    static LocalizedText altCombatOption = LocalizedText.NONE;
    /** The line the chat log opens with (ClientState2.initializeMessages); its texts are not in the repo. */
    static LocalizedText chatOpening = LocalizedText.NONE;
}
