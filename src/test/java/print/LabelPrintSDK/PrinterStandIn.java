/*
 * Simulates the bonded printer for Robolectric tests. The constructor bonds one named device and
 * routes its socket's output into an in-memory pipe, and read() drains what the app has written so
 * far. The static helpers turn those bytes back into checkable forms: bands() rebuilds a graphic
 * page as a dot grid, anyDot() probes a rectangle of that grid, and hex() renders bytes for exact
 * comparison.
 */
package print.LabelPrintSDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The MPT-II label printer as Robolectric's Bluetooth shadow: a bonded device whose shared socket
 * keeps every byte the app writes.
 */
public class PrinterStandIn {
	public static final String MAC = "00:02:5B:11:22:33";
	public final BluetoothSocket socket;
	/**
	 * Every byte written between two calls to read() must fit in this 1 MiB buffer, because a full
	 * pipe makes the writer wait for a reader.
	 */
	private final PipedInputStream written = new PipedInputStream(1 << 20);

	public PrinterStandIn() throws IOException {
		ShadowBluetoothDevice.reset();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName("MPT-II");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		shadowOf(socket).setOutputStream(new PipedOutputStream(written));
	}

	/** The bytes written since the last call. */
	public byte[] read() throws IOException {
		// available() counts only bytes already in the pipe, so the loop never waits, and with
		// nothing written it returns an empty array.
		byte[] data = new byte[written.available()];
		int n = 0;
		while (n < data.length)
			n += written.read(data, n, data.length - n);
		return data;
	}

	/**
	 * Decodes the ESC * bands of a graphic page that starts at data[from] into dots, [row][column].
	 */
	public static boolean[][] bands(byte[] data, int from, int width) {
		assertEquals("ESC 3 0 opens the page", "1b3300", hex(data, from, 3));
		List<boolean[]> rows = new ArrayList<boolean[]>();
		int i = from + 3;
		// If the bytes run out before ESC 2, hex() returns a short string and the next assert
		// fails, so the loop never reads past the end.
		while (!hex(data, i, 2).equals("1b32")) {
			boolean[][] band = new boolean[24][width];
			// A blank band comes as a 3-byte feed and is kept as 24 rows of false.
			if (hex(data, i, 3).equals("1b4a18")) {
				i += 3;
			} else {
				assertEquals("1b2a21", hex(data, i, 3));
				// The column count is little-endian, so the bytes c8 00 give 200 columns.
				int columns = (data[i + 3] & 0xff) + (data[i + 4] & 0xff) * 256;
				i += 5;
				// Each column carries three bytes, upper byte first, and within a byte the high
				// bit is the upper dot: bit 0x80 of byte 1 is row 8.
				for (int x = 0; x < columns; x++)
					for (int b = 0; b < 3; b++) {
						int v = data[i++] & 0xff;
						for (int bit = 0; bit < 8; bit++)
							band[b * 8 + bit][x] = (v & (0x80 >> bit)) != 0;
					}
				assertEquals(0x0a, data[i++]);
			}
			rows.addAll(Arrays.asList(band));
		}
		assertEquals("ESC 2 closes the page", data.length, i + 2);
		return rows.toArray(new boolean[0][]);
	}

	public static boolean anyDot(boolean[][] dots, int x0, int y0, int x1, int y1) {
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (dots[y][x])
					return true;
		return false;
	}

	public static String hex(byte[] data, int from, int length) {
		StringBuilder sb = new StringBuilder();
		// Stops at the end of data, so a length past it, such as the tests' 1000, gives the hex of
		// every remaining byte.
		for (int i = from; i < from + length && i < data.length; i++)
			sb.append(String.format("%02x", data[i] & 0xff));
		return sb.toString();
	}
}
