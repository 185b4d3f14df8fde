package unnamed;

class Text {
	static LocalizedText chatLabel;
	static LocalizedText chatLabel2;
}
