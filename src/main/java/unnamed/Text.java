package unnamed;

class Text {
	static LocalizedText chatLabel = LocalizedText.NONE;
	static LocalizedText chatLabel2 = LocalizedText.NONE;
}
