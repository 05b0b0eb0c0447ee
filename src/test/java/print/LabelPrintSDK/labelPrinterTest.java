/*
 * Exercises labelPrinter over Robolectric's Bluetooth shadow. @Before builds a fresh
 * PrinterStandIn and connects to it by name, and each test drives the printer API and then drains
 * printerDevice.read(). ASCII-mode tests compare the exact hex of everything sent. Graphic-page
 * tests decode the raster into dots with bands() and probe the spots where shapes should or should
 * not be. Refusals are checked as printLibException codes through code().
 */
package print.LabelPrintSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static print.LabelPrintSDK.PrinterStandIn.anyDot;
import static print.LabelPrintSDK.PrinterStandIn.bands;
import static print.LabelPrintSDK.PrinterStandIn.hex;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.Code128Reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.LabelPrintSDK.labelPrinter.AlignType;
import print.LabelPrintSDK.labelPrinter.PrintMode;
import print.LabelPrintSDK.labelPrinter.VAlignType;
import rego.PrintLib.PrintOperation.asciiPrint;
import rego.PrintLib.PrintOperation.graphicPrint;

@RunWith(RobolectricTestRunner.class)
public class labelPrinterTest {
	PrinterStandIn printerDevice;
	labelPrinter printer;

	@Before
	public void connect() throws Exception {
		printerDevice = new PrinterStandIn();
		printer = new labelPrinter();
		assertTrue(printer.CON_ConnectDevice("MPT-II"));
	}

	/**
	 * Counts chars rather than bytes, so it fits only ASCII text, where the two are equal.
	 */
	static String text(String s) {
		return hex(s.getBytes(StandardCharsets.UTF_8), 0, s.length());
	}

	/**
	 * Returns the code of the printLibException the call throws; a call that returns normally
	 * fails the test, so the -1 is never returned.
	 */
	static int code(ThrowingCall call) {
		try {
			call.run();
		} catch (printLibException e) {
			return e.GetCode();
		}
		fail("no printLibException");
		return -1;
	}

	interface ThrowingCall {
		void run() throws printLibException;
	}

	@Test
	public void connectsByNameOrMacListsBoundDevicesAndCloses() throws Exception {
		assertTrue(printerDevice.socket.isConnected());
		assertEquals(Collections.singletonList("MPT-II"), printer.CON_GetBoundDevice());
		assertTrue(new labelPrinter().CON_ConnectDevice(PrinterStandIn.MAC));

		// A name or address that is not among the bonded devices is refused with code 2.
		assertEquals(2, code(() -> new labelPrinter().CON_ConnectDevice("OTHER-PRINTER")));
		assertEquals(2, code(() -> new labelPrinter().CON_ConnectDevice("11:22:33:44:55:66")));

		assertTrue(printer.CON_CloseConnect());
		assertFalse("closed already", printer.CON_CloseConnect());
		// After closing, sending is refused with code 7, the same code an unconnected printer
		// gives.
		assertEquals(7, code(() -> printer.ASCII_SendString("X", "utf-8")));
	}

	@Test
	public void printsFormattedTextInAsciiMode() throws Exception {
		printer.CON_PageStart(PrintMode._PM_ASCII, 0, 0);
		printer.ASCII_FormatString(true, false, true, false, false);
		printer.ASCII_AlignType(AlignType._AT_CENTER);
		printer.ASCII_SetLineSpace(0);
		printer.ASCII_SendString("FINE", "utf-8");
		printer.ASCII_PrintCRLF(2);
		printer.ASCII_SendTabString(new byte[] { 6 }, new ArrayList<String>(Arrays.asList("AB", "N500")), "utf-8");
		printer.ASCII_FeedLines(3);
		printer.CON_SetDensity(8);
		assertTrue(printer.CON_SetSpeed(labelPrinter.PrintSpeed._PS_SPEED_10));
		printer.ASCII_Reset();

		// The tab at column 6 pads "AB" with 4 spaces. Density 8 goes out as 1d4507, one lower
		// than asked, and the speed call adds no bytes. Hexing up to 1000 bytes covers the whole
		// output, so the comparison also proves nothing else was sent.
		assertEquals("1b53" + "1b2128" + "1d2110" + "1b6101" + "1b32" + text("FINE") + "0a0a"
				+ text("AB    N500") + "1b4a03" + "1d4507" + "1b40", hex(printerDevice.read(), 0, 1000));
	}

	@Test
	public void printsBarcodesAndQrCodesInAsciiMode() throws Exception {
		printer.ASCII_PrintBarcode(labelPrinter.BarcodeType._1D_CODE128, 2, 60, labelPrinter.BarcodeHRI._HRI_BELOW, "123");
		printer.ASCII_PrintQRCode("HELLO", 6, 49);
		printer.ASCII_PrintQRCode("\u4e2d", 6, 49);

		// The barcode data "{B123" is 5 bytes, hence 1d6b49 then 05. Each QR store length is
		// little-endian and counts 3 header bytes plus the data: 3 + 5 = 8 for HELLO, and 3 + 2 =
		// 5 for the Chinese character, which goes out as two bytes rather than UTF-8's three.
		assertEquals("1d7702" + "1d683c" + "1d4802" + "1d6b4905" + text("{B123")
				+ "1d286b0300314306" + "1d286b0300314531" + "1d286b0800315030" + text("HELLO") + "1d286b0300315130"
				+ "1d286b0300314306" + "1d286b0300314531" + "1d286b0500315030" + "d6d0" + "1d286b0300315130",
				hex(printerDevice.read(), 0, 1000));
	}

	@Test
	public void drawsOnAnAsciiPage() throws Exception {
		printer.CON_PageStart(PrintMode._PM_PAGEASCII, 384, 200);
		printer.ASCII_PrintLine(10, 20, 300, 20, 2);
		printer.ASCII_PrintRectangle(5, 5, 100, 50);
		printer.ASCII_PrintCircle(50, 60, 30);
		printer.CON_PageEnd();

		// Coordinates are 16-bit little-endian pairs: width 384 is 8001, height 200 is c800 and
		// 300 is 2c01. The circle at 50,60 with radius 30 therefore becomes 3200 3c00 1e00.
		assertEquals("1b531b4c" + "1b5700000000" + "8001c800" + "1b6c02" + "0a001400" + "2c011400"
				+ "1b6d" + "050005006400" + "3200" + "1b6f" + "32003c001e00" + "0c", hex(printerDevice.read(), 0, 1000));
	}

	@Test
	public void rastersAGraphicPageIntoBands() throws Exception {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLACK);

		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 200, 100);
		printer.DRAW_Rectangle(10, 10, 50, 40, 1, true);
		printer.DRAW_Line(60, 10, 60, 60, 2);
		printer.DRAW_Circle(120, 40, 20, 2, false);
		printer.DRAW_Oval(150, 10, 190, 30, 2, false);
		printer.DRAW_Text(10, 70, "AB", 24);
		printer.DRAW_Picture(picture, 150, 80);
		printer.CON_PageEnd();

		byte[] sent = printerDevice.read();
		assertEquals("graphic mode", "1b53", hex(sent, 0, 2));
		boolean[][] dots = bands(sent, 2, 200);
		// Pages go out in 24-row bands, so a height of 100 becomes five bands, 120 rows, and rows
		// 100 to 119 stay blank.
		assertEquals("height rounded up to whole bands", 120, dots.length);
		assertTrue(dots[25][30]);
		assertFalse(dots[5][5]);
		assertTrue(anyDot(dots, 59, 30, 61, 30));
		// The centre 120,40 with radius 20 puts the circle's right edge at x 140, and the 3x3 area
		// allows for where the 2-dot outline lands.
		assertTrue(anyDot(dots, 139, 39, 141, 41));
		assertFalse("a circle is not filled", dots[40][120]);
		assertTrue(anyDot(dots, 149, 19, 151, 21));
		assertTrue(anyDot(dots, 10, 70, 40, 94));
		// The 8x8 black picture at 150,80 covers x 150..157 and y 80..87.
		assertTrue(dots[84][154]);
		assertFalse(anyDot(dots, 0, 100, 140, 119));
	}

	@Test
	public void drawsCode128WithItsCheckSymbol() throws Exception {
		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 200, 48);
		printer.DRAW_Code128(20, 5, 1, 40, "ABC");
		printer.CON_PageEnd();

		boolean[][] dots = bands(printerDevice.read(), 2, 200);
		BitArray row = new BitArray(200);
		for (int x = 0; x < 200; x++)
			if (dots[20][x])
				row.set(x);
		assertEquals("ABC", new Code128Reader().decodeRow(20, row, null).getText());

		List<Integer> widths = new ArrayList<Integer>();
		int x = 20;
		// Measures alternating bar and space runs from the first bar at x 20. The space after the
		// last bar ends the loop through anyDot and is not counted.
		while (x < 200 && anyDot(dots, x, 20, 199, 20)) {
			int start = x;
			while (dots[20][x] == dots[20][start])
				x++;
			widths.add(x - start);
		}
		// start B, A, B, C, then the check symbol (104 + 33 + 2*34 + 3*35) % 103 = 1, drawn 222122
		assertEquals(Arrays.asList(2, 2, 2, 1, 2, 2), widths.subList(24, 30));
		// Start, A, B, C and the check symbol take 6 runs each and the stop pattern takes 7, so 5
		// x 6 + 7 = 37 and the check symbol is runs 24 to 29.
		assertEquals(37, widths.size());
	}

	@Test
	public void drawsTableRows() throws Exception {
		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 240, 120);
		// The table is x, y, width and height: 200 by 100 at 10,10 spans x 10..210 and y 10..110,
		// so the rows split at y 60 and the columns at x 110.
		printer.DRAW_Table(10, 10, 200, 100, 2, 2, null, null, 2);
		AlignType[] left = { AlignType._AT_LEFT, AlignType._AT_LEFT };
		VAlignType[] top = { VAlignType._VT_TOP, VAlignType._VT_TOP };
		assertTrue(printer.DRAW_TableRow(new boolean[] { true, true }, new String[] { "PLATE", "ABC" }, new int[] { 20, 20 }, left, top));
		// Flags {false, true} make one merged cell, so the row takes one text and one height.
		assertTrue(printer.DRAW_TableRow(new boolean[] { false, true }, new String[] { "TOTAL" }, new int[] { 20 }, left, top));
		assertFalse("the table has two rows", printer.DRAW_TableRow(new boolean[] { true, true }, new String[] { "A", "B" }, new int[] { 20, 20 }, left, top));
		printer.CON_PageEnd();

		boolean[][] dots = bands(printerDevice.read(), 2, 240);
		assertTrue("left border", anyDot(dots, 9, 30, 11, 30));
		assertTrue("line between the rows", anyDot(dots, 150, 59, 150, 61));
		assertTrue("first row split at 110", anyDot(dots, 109, 45, 111, 45));
		assertFalse("second row merged", anyDot(dots, 109, 80, 111, 100));
		assertTrue("text in the first cell", anyDot(dots, 13, 14, 100, 40));

		// The last two of three cells merge into one: x 80..220
		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 240, 48);
		// A width of 210 in three columns gives 70 each, with lines at 80 and 150. Flags {true,
		// false, false} keep the line at 80 and drop the one at 150, so two texts fill two cells.
		printer.DRAW_Table(10, 10, 210, 30, 1, 3, null, null, 2);
		assertTrue(printer.DRAW_TableRow(new boolean[] { true, false, false }, new String[] { "A", "N1500" }, new int[] { 20, 20 },
				left, top));
		printer.CON_PageEnd();
		dots = bands(printerDevice.read(), 2, 240);
		assertTrue("split at 80", anyDot(dots, 79, 25, 81, 25));
		assertFalse("none at 150", anyDot(dots, 149, 25, 151, 25));
		assertTrue("the text in the merged cell", anyDot(dots, 83, 14, 140, 38));
	}

	@Test
	public void rotatesABlock() throws Exception {
		// where the corner 0..30 x 0..10 of a 100 x 40 block at 20,20 lies turned by 90, 180 and 270 degrees, and unturned
		int[][] spots = { { 55, 40 }, { 105, 55 }, { 25, 105 }, { 40, 25 } };
		// Relies on values() listing the angles in the same order as spots, since angle a must
		// light only spot a.
		labelPrinter.RotatAngle[] angles = labelPrinter.RotatAngle.values();
		for (int a = 0; a < angles.length; a++) {
			printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 200, 120);
			assertTrue(printer.DRAW_CreateRotalBlock(20, 20, 100, 40, angles[a]));
			printer.DRAW_Rectangle(0, 0, 30, 10, 1, true);
			printer.CON_PageEnd();

			boolean[][] dots = bands(printerDevice.read(), 2, 200);
			for (int s = 0; s < spots.length; s++)
				assertEquals(angles[a] + " at " + s, a == s, dots[spots[s][1]][spots[s][0]]);
		}
	}

	@Test
	public void picturesThatCannotBeReadOrSavedAreReported() throws Exception {
		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 100, 24);
		// A missing file and three bytes that are not an image both return false and draw nothing,
		// so the single band stays blank.
		assertFalse(printer.DRAW_Picture("/no/such/picture.png", 0, 0));
		assertFalse(printer.DRAW_Picture(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 0, 0));
		printer.CON_PageEnd();
		assertFalse(anyDot(bands(printerDevice.read(), 2, 100), 0, 0, 99, 23));

		try {
			// Writing into a folder that does not exist must throw IOException; the empty catch is
			// the passing path.
			new graphicPrint(8, 8).saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "/no/such/folder/page.png");
			fail("saved");
		} catch (IOException e) {
		}
	}

	@Test
	public void queriesStatusAndVersion() throws Exception {
		// Queues the bytes 1 then 0. Each status query sends 1b76 and consumes one byte, with 1
		// giving 3 and 0 giving 0.
		shadowOf(printerDevice.socket).getInputStreamFeeder().write(new byte[] { 1, 0 });
		assertEquals(3, printer.CON_QueryPrinterStatus());
		assertEquals(0, printer.CON_QueryPrinterStatus());
		assertEquals("1b761b76", hex(printerDevice.read(), 0, 100));
		assertEquals("1.0.1", printer.CON_QuerySDKVersion());
	}

	@Test
	public void refusesCallsOutOfStateAndDensitiesOutOfRange() throws Exception {
		labelPrinter idle = new labelPrinter();
		assertEquals(7, code(() -> idle.ASCII_SendString("X", "utf-8")));
		assertEquals(7, code(() -> idle.CON_PageStart(PrintMode._PM_ASCII, 0, 0)));
		// An unconnected printer answers CON_SetDensity with false instead of throwing.
		assertFalse(idle.CON_SetDensity(0));

		assertEquals("not in page mode", 7, code(() -> printer.DRAW_Line(0, 0, 10, 10, 1)));
		assertEquals(7, code(() -> printer.CON_PageStart(PrintMode._PM_PAGEASCII, 0, 100)));
		printer.CON_PageStart(PrintMode._PM_PAGEGRAPHIC, 100, 24);
		assertEquals("no table", 7, code(() -> printer.DRAW_TableRow(new boolean[] { true }, new String[] { "A" }, new int[] { 20 },
				new AlignType[] { AlignType._AT_LEFT }, new VAlignType[] { VAlignType._VT_TOP })));
		printer.CON_PageEnd();
		assertEquals("page ended", 7, code(() -> printer.DRAW_Text(0, 0, "X", 20)));

		// Drains the bytes of the empty page, so the next read holds only the density command.
		printerDevice.read();
		assertEquals(7, code(() -> printer.CON_SetDensity(0)));
		assertEquals(7, code(() -> printer.CON_SetDensity(17)));
		// Densities run from 1 to 16 and are sent one lower, so 16 becomes 0f.
		assertTrue(printer.CON_SetDensity(16));
		assertEquals("1d450f", hex(printerDevice.read(), 0, 100));
	}

	@Test
	public void tabStringThatReachesItsTabIsRefused() {
		asciiPrint ascii = new asciiPrint();
		// A tab must lie beyond the text: "ABC" passes tab 2 and "AB" exactly reaches it, so both
		// give null, while tab 3 leaves room for one space.
		assertNull(ascii.makeTabString(new byte[] { 2 }, new ArrayList<String>(Arrays.asList("ABC", "D")), "utf-8"));
		assertNull(ascii.makeTabString(new byte[] { 2 }, new ArrayList<String>(Arrays.asList("AB", "D")), "utf-8"));
		List<byte[]> padded = ascii.makeTabString(new byte[] { 3 }, new ArrayList<String>(Arrays.asList("AB", "D")), "utf-8");
		assertArrayEquals(" ".getBytes(), padded.get(1));
		assertEquals(7, code(() -> printer.ASCII_SendTabString(new byte[] { 2 }, new ArrayList<String>(Arrays.asList("AB", "D")), "utf-8")));
	}
}
