// Stand-in for jaclib's native CPU query: this machine's figures from the JVM and, where the system has it, /proc/cpuinfo.
package jaclib.hardware_info;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class HardwareInfo {

	/**
	 * Seven entries: [2] family, [3] logical core count, [4] cache size in KB, [5] stepping,
	 * [6] model. [0] and [1] are not read by the client and stay 0. Figures that the system does
	 * not give are 0.
	 */
	public static int[] getCPUInfo() {
		int[] info = new int[7];
		info[3] = Runtime.getRuntime().availableProcessors();
		Path cpuinfo = Paths.get("/proc/cpuinfo");
		if (Files.isReadable(cpuinfo)) {
			try {
				List<String> lines = Files.readAllLines(cpuinfo);
				info[2] = field(lines, "cpu family");
				info[4] = field(lines, "cache size");
				info[5] = field(lines, "stepping");
				info[6] = field(lines, "model");
			} catch (IOException e) {
				// keeps the zeros
			}
		}
		return info;
	}

	/** The leading number of the first "name : value" line for name, or 0. */
	private static int field(List<String> lines, String name) {
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
				String value = line.substring(colon + 1).trim();
				int end = 0;
				while (end < value.length() && Character.isDigit(value.charAt(end))) {
					end++;
				}
				return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
			}
		}
		return 0;
	}
}
