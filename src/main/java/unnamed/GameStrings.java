package unnamed;

class GameStrings {
	static LocalizedText noSuchPlayerText;
}
