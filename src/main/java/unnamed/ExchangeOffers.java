package unnamed;

class ExchangeOffers {
	static ExchangeOffer[] slots = new ExchangeOffer[6];
}
