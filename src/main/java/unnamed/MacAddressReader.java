/*
 * Finds the hardware address of the network interface bound to the local host address and formats
 * it as six uppercase hex pairs joined by hyphens. Addresses whose first three bytes match a fixed
 * prefix table are replaced by the local host's string form.
 */
package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MacAddressReader {

	/**
	 * Only the first three bytes, the vendor prefix, are compared. A null array counts as not
	 * matching.
	 */
	private static boolean isVirtualAdapter(byte[] mac) {
		if (null == mac)
			return false;

		byte invalidMacs[][] = {
			{ 0x00, 0x05, 0x69 }, // VMware
			{ 0x00, 0x1C, 0x14 }, // VMware
			{ 0x00, 0x0C, 0x29 }, // VMware
			{ 0x00, 0x50, 0x56 }, // VMware
			{ 0x08, 0x00, 0x27 }, // VirtualBox
			{ 0x0A, 0x00, 0x27 }, // VirtualBox
			{ 0x00, 0x03, (byte) 0xFF }, // Virtual PC
			{ 0x00, 0x15, 0x5D } // Hyper-V
		};

		for (byte[] invalid : invalidMacs) {
			if (invalid[0] == mac[0] && invalid[1] == mac[1] && invalid[2] == mac[2])
				return true;
		}

		return false;

	}

	/**
	 * Returns null when no interface matches, it has no hardware address, or the address is not 6
	 * bytes. %02X on a Byte prints its unsigned two's-complement form, so bytes 1A 2B 3C 4D 5E 6F
	 * give 1A-2B-3C-4D-5E-6F, and a negative byte such as -1 prints FF. A Throwable thrown while
	 * formatting leaves result null. One thrown later keeps the address already built.
	 */
	public static String getMacAddress() throws SocketException, UnknownHostException {
		InetAddress localhost = InetAddress.getLocalHost();
		NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localhost);
		if (networkInterface == null)
			return null;
		byte[] mac = networkInterface.getHardwareAddress();
		String result = null;
		if (mac == null)
			return null;
		if (mac.length != 6)
			return null;
		if (isVirtualAdapter(mac))
			return "" + localhost;
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				sb.append(String.format("%02X%s", new Object[] { Byte.valueOf(mac[i]), (i < mac.length - 1) ? "-" : "" }));
			}

			result = sb.toString();
			String os = System.getProperty("os.name").toLowerCase();

			// Windows 7 gets a fixed placeholder address
			if (os.contains("windows 7"))
				result = "00-00-00-00-00-00";

			System.out.println(result + " lenght: " + mac.length);
		} catch (Throwable ex) {
			System.out.println("Illegal State");
			ex.printStackTrace();
		}

		return result;
	}
}
