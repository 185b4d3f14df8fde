package unnamed;

class TextStrings {
	static LocalizedText defaults = LocalizedText.NONE;
	static LocalizedText menuTitle = LocalizedText.NONE;
	static LocalizedText friendListFull = LocalizedText.NONE;
	static LocalizedText alreadyOnListSuffix = LocalizedText.NONE;
	static LocalizedText removeIgnorePrefix = LocalizedText.NONE;
	static LocalizedText removeIgnoreSuffix = LocalizedText.NONE;
	static LocalizedText cannotAddSelf = LocalizedText.NONE;
}
