package unnamed;

class ExchangeOffer {
	static int friendListStatus;
	/** The offer's state byte; 0 (the empty offer) is never decoded, the packet makes a blank one. */
	byte status;

	ExchangeOffer() {
	}

	/**
	 * An offer from its packet body, which starts with the non-zero state byte (the exchange offer
	 * packet steps back over it before handing the buffer on).
	 */
	ExchangeOffer(ByteBuffer buffer) {
		this.status = buffer.readByte();
	}
}
