package unnamed;

class GameStrings {
	static LocalizedText noSuchPlayerText = LocalizedText.NONE;
}
