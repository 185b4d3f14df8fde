package unnamed;

class AffiliateSettings {
	static String affiliate;
}
