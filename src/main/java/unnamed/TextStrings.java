package unnamed;

class TextStrings {
	static LocalizedText defaults;
	static LocalizedText menuTitle;
	static LocalizedText friendListFull;
	static LocalizedText alreadyOnListSuffix;
	static LocalizedText removeIgnorePrefix;
	static LocalizedText removeIgnoreSuffix;
	static LocalizedText cannotAddSelf;
}
