package unnamed;

class SampleIndexes {
	static ArchiveGroup sampleIndex;
}
