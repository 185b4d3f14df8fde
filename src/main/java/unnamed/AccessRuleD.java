package unnamed;

class AccessRuleD {
	static int baseY;
}
