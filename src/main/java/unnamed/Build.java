package unnamed;

class Build {
	static int cursor;
	static int countryToken;
	static Build pending;
}
