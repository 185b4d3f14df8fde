package unnamed;

class ExchangeOffer {
	static int friendListStatus;
}
