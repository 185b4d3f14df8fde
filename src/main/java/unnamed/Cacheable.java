package unnamed;

class Cacheable {
	static AudioMixer2 gameCache;
}
