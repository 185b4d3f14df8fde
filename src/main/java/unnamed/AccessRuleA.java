package unnamed;

class AccessRuleA {
	static int g;
}
