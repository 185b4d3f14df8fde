/*
 * Maps integer ids to presets registered in the static initializer, where 11845 gets type 0; get
 * returns null for unknown ids, and applyTo copies only the type and waveform that were set onto a
 * ChannelSettings.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PresetRegistry {
	
	private static final Map<Integer, Preset> presets = new HashMap<>();
	
	static {
		register(11845)
				.setType(0);
	}
	
	private static Preset register(int id) {
		Preset preset = new Preset();
		presets.put(id, preset);
		return preset;
	}
	
	public static Preset get(int id) {
		return presets.get(id);
	}
	
	public static final class Preset {
		public Integer type;
		public Integer waveform;
		public void applyTo(ChannelSettings settings) {
			if (this.type != null) {
				settings.type = this.type;
			}
			if (this.waveform != null) {
				settings.waveform = this.waveform;
			}
		}
		
		public Preset setType(int type) {
			this.type = type;
			return this;
		}
	}
}
