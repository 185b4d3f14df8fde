package unnamed;

class ConstantSource {
	static Decoder CONSTANT_SOURCE = FlagHolder.factorArg;
}
