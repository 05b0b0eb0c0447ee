/*
 * Drives real activities under Robolectric against a local HTTP service that each test starts on a
 * free port, using copies of the stubs data files, so every test gets fresh data and its own
 * tickets file. Background threads are awaited by polling: waitFor idles the main looper and
 * sleeps until a condition holds or about 30 s pass. Helpers chain the login, menu, search and
 * fines screens, building each next activity from the Intent the previous one started, because
 * Robolectric records starts without launching them. The printer tests read the bytes sent to
 * PrinterStandIn and compare the dots with the saved screen capture.
 */
package com.teldetra.inspector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.teldetra.inspector.util.SessionManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import print.LabelPrintSDK.PrinterStandIn;
import stubs.WebService;

/**
 * The inspector's jobs, from the screen each starts on, against the web service stand-in from
 * stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectorJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer service;
	Path data;

	@Before
	public void startService() throws Exception {
		// The files are copied, not used in place, so a test that writes tickets never changes the
		// shared stubs files.
		data = folder.getRoot().toPath();
		for (String name : new String[] { "users.txt", "service.txt", "policies.txt" })
			Files.copy(Paths.get("stubs", name), data.resolve(name));
		// Port 0 lets the system choose a free port; the real port is then written into Globals so
		// that every request in the test reaches this service.
		service = WebService.start(0, data);
		Globals.WebServiceURL = "http://127.0.0.1:" + service.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once.
		service.stop(0);
		// Quits worker threads that prepared loopers, so they do not outlive the test and run into
		// the next one.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				looper.quit();
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// 1500 tries of 20 ms give about 30 s before the test fails.
		for (int i = 0; i < 1500; i++) {
			// Idling runs the work posted to the main thread, such as runOnUiThread calls from
			// workers, so the condition can see its effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getMessage returns a CharSequence; String.valueOf turns it into a String so equals can
		// compare it.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForDialog(String message) throws InterruptedException {
		waitFor("the dialog \"" + message + "\"", () -> message.equals(dialogMessage()));
	}

	static Intent waitForStart(Activity from, Class<?> screen) throws InterruptedException {
		Intent[] started = new Intent[1];
		// The array lets the lambda hand back the Intent it found; getNextStartedActivity consumes
		// each start, so it is read only once.
		waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails if the screen that started is not the one expected.
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden views and everything under them are skipped, so the list holds only what a user
		// would see.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	static boolean loading() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	/** Whether every thread that prepared a Looper, the main one aside, has ended. */
	static boolean workersEnded() {
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
				return false;
		return true;
	}

	/** What the printer was sent, once a page's closing ESC 2 has come. */
	static byte[] waitForPage(PrinterStandIn printerDevice) throws InterruptedException {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		waitFor("the page's end", () -> {
			try {
				// Each poll appends one byte from the printer, since write(int) keeps only the low
				// byte.
				sent.write(printerDevice.read());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			byte[] all = sent.toByteArray();
			// The page ends with ESC '2' (0x1b 0x32); the length check stops that end test from
			// matching within the 7-byte header alone.
			return all.length > 9 && all[all.length - 2] == 0x1b && all[all.length - 1] == 0x32;
		});
		return sent.toByteArray();
	}

	static DoLogin logIn(String username, String password) {
		DoLogin login = Robolectric.buildActivity(DoLogin.class).setup().get();
		login.txtUsername.setText(username);
		login.txtPassword.setText(password);
		login.btnOK.performClick();
		return login;
	}

	static void signIn() throws InterruptedException {
		// Credentials that the copied users file accepts.
		DoLogin login = logIn("adaeze", "ticket-2026");
		waitForStart(login, Launch.class);
	}

	/** Opens the menu entry and the search screen it starts. */
	static DoSearch openSearch(int entry) throws InterruptedException {
		Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
		// The click makes Launch start DoSearch, and that Intent then builds the search screen.
		shadowOf((ListView) launch.findViewById(R.id.lstMenu)).performItemClick(entry);
		return Robolectric.buildActivity(DoSearch.class, waitForStart(launch, DoSearch.class)).setup().get();
	}

	static Details search(DoSearch search, String number) throws InterruptedException {
		search.txtSearch.setText(number);
		search.btnOK.performClick();
		return Robolectric.buildActivity(Details.class, waitForStart(search, Details.class)).setup().get();
	}

	@Test
	public void logsInKeepingTheOfficersSession() throws Exception {
		// Blank or whitespace-only usernames are refused before any network call, and then an
		// empty password is refused.
		DoLogin login = logIn("  ", "");
		assertEquals("Enter your username.", dialogMessage());
		login.txtUsername.setText("adaeze");
		login.btnOK.performClick();
		assertEquals("Enter your password.", dialogMessage());

		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the login stops with a connectivity message; the original
		// NetworkInfo is saved so it can be restored afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		login.txtPassword.setText("wrong");
		login.btnOK.performClick();
		assertTrue(dialogMessage().startsWith("The device is not connected."));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		login.btnOK.performClick();
		// A wrong password keeps the user on DoLogin and hides the loading panel, and the login
		// thread must end before the next try.
		waitForDialog("Invalid Login Credentials.");
		waitFor("the loading panel to hide", () -> login.linLoadingLogin.getVisibility() == View.GONE);
		assertFalse(login.isFinishing());
		waitFor("the login thread to end", InspectorJobsTest::workersEnded);

		login.txtPassword.setText("ticket-2026");
		login.btnOK.performClick();
		waitForStart(login, Launch.class);
		// A good login finishes DoLogin.
		assertTrue(login.isFinishing());
		// A separate SessionManager sees the session, so it outlives the login screen.
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		assertTrue(session.isLoggedIn());
		assertEquals("Adaeze Okafor", session.getUserDetails().get(SessionManager.KEY_NAME));
		assertEquals("Lagos State", session.getUserDetails().get(SessionManager.KEY_STATE_NAME));
		assertEquals("7", session.getUserDetails().get(SessionManager.KEY_USER_ID));

		// With the service stopped the request fails; the error is shown with the EXC prefix and
		// the loading panel hides.
		service.stop(0);
		DoLogin offline = logIn("adaeze", "ticket-2026");
		waitFor("the failure to be told", () -> String.valueOf(dialogMessage()).startsWith("EXC : "));
		assertEquals(View.GONE, offline.linLoadingLogin.getVisibility());
	}

	@Test
	public void launchMenuOpensTheSearchForInsuranceOrFines() throws Exception {
		// Without a session, Launch sends the user to DoLogin.
		Launch outsider = Robolectric.buildActivity(Launch.class).setup().get();
		waitForStart(outsider, DoLogin.class);

		signIn();
		DoSearch insurance = openSearch(0);
		// Launch's checkLogin has already loaded the session into Globals.
		assertEquals("Adaeze Okafor", Globals.globalFullname);
		assertEquals("Insurance", insurance.lblPageTitle.getText().toString());
		assertFalse(Globals.isFinesClicked);

		DoSearch fines = openSearch(1);
		assertEquals("Fines", fines.lblPageTitle.getText().toString());
		assertTrue(Globals.isFinesClicked);
	}

	@Test
	public void verifiesInsuranceByRegistrationOrPolicyNumber() throws Exception {
		signIn();
		DoSearch search = openSearch(0);
		// Empty search text brings a prompt built from the caption.
		search.btnOK.performClick();
		assertEquals("Enter Registration or Policy Number", dialogMessage());

		// Lowercase input comes back uppercased in the title and in the rows.
		Details details = search(search, "abc123xy");
		assertEquals("Insurance Status (ABC123XY)", details.lblPageTitle.getText().toString());
		List<String> rows = new ArrayList<String>();
		// Only TableRow children count; each row's value is read from its second cell.
		for (int i = 0; i < details.tbTable3.getChildCount(); i++)
			if (details.tbTable3.getChildAt(i) instanceof TableRow)
				rows.add(((TextView) ((TableRow) details.tbTable3.getChildAt(i)).getChildAt(1)).getText().toString());
		assertEquals(List.of("PolicyNumber :  POL-1001", "RegistrationNumber :  ABC123XY", "Make :  Toyota",
				"Insurer :  Harbour Mutual Assurance", "StartDate :  2026-01-10", "ExpiryDate :  2099-01-09"), rows);
		details.btnCancel.performClick();
		assertTrue(details.isFinishing());

		// Switches the spinner to its second choice, used here with a policy number; idling lets
		// the selection take effect before the search.
		search.spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(search(search, "POL-2001").tbTable3).contains("RegistrationNumber :  LND789EK"));
		search.btnCancel.performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void insuranceReplyTellsExpiredAndUnknownPolicies() throws Exception {
		signIn();
		DoSearch search = openSearch(0);
		Details expired = search(search, "kja456lg");
		// An expired policy shows a status message and a table that is visible but empty.
		assertEquals("Policy EXPIRED!", expired.lblResponse.getText().toString());
		assertEquals("Reg. No.: KJA456LG      |", expired.lblReg.getText().toString());
		assertEquals(View.VISIBLE, expired.tbTable3.getVisibility());
		assertEquals(0, expired.tbTable3.getChildCount());

		// A number the service does not know gives its own status message.
		Details unknown = search(search, "NOSUCH1");
		assertEquals("Policy Not Found", unknown.lblResponse.getText().toString());
	}

	@Test
	public void searchReportsRefusedEmptyAndUnreadableReplies() throws Exception {
		signIn();
		DoSearch search = openSearch(0);
		// Saves the real password and restores it in finally, so the later steps use the right
		// account.
		String servicePass = Globals.globalPass;
		Globals.globalPass = "not-the-service-pass";
		try {
			search.txtSearch.setText("ABC123XY");
			search.btnOK.performClick();
			waitForDialog("ERROR: the service account was refused");
			assertEquals("ERROR: the service account was refused", search.lblError.getText().toString());
		} finally {
			Globals.globalPass = servicePass;
		}

		String[] reply = { "" };
		// A second server on loopback serves whatever reply[0] holds, letting each step choose its
		// reply.
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body for an empty reply, which the search reports as no
			// response.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		Globals.WebServiceURL = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
		try {
			search.btnOK.performClick();
			waitForDialog("No response received.");

			// The InsuranceInfo element is left unclosed, so parsing throws: the search shows the
			// error, stops loading and opens no Details.
			reply[0] = "<message><InsuranceInfo><Status>1</Status></message>";
			search.btnOK.performClick();
			waitFor("the parse error", () -> search.lblError.getText().toString().startsWith("ERROR : <message>"));
			assertTrue(dialogMessage().startsWith("ERROR : "));
			assertEquals(View.GONE, search.linLoading.getVisibility());
			assertTrue(shadowOf(search).getNextStartedActivity() == null);

			// A reply with no Response element still reaches Details.
			reply[0] = "<message><Status>2</Status></message>";
			assertEquals("Policy EXPIRED!", search(search, "ABC123XY").lblResponse.getText().toString());

			// With a Response element, its code and message are copied into Globals.
			reply[0] = "<message>\n <Response>\n  <ResponseCode>1</ResponseCode>\n  <ResponseMessage>Found</ResponseMessage>\n </Response>\n"
					+ " <InsuranceInfo><Status>2</Status></InsuranceInfo>\n</message>";
			search(search, "ABC123XY");
			assertEquals("1", Globals.ResponseCode);
			assertEquals("Found", Globals.ResponseMessage);
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void finesAVehicleAndPostsTheTicket() throws Exception {
		signIn();
		DoSearch search = openSearch(1);
		search.txtSearch.setText("ABC123XY");
		search.btnOK.performClick();
		// From the Fines menu, the search opens Fines instead of Details and finishes itself.
		Fines fines = Robolectric.buildActivity(Fines.class, waitForStart(search, Fines.class)).setup().get();
		assertTrue(search.isFinishing());

		fines.chkNoCCaution.performClick();
		fines.chkExpiredMOT.performClick();
		// Two ticks add 1,000 and 500, shown as N1,500.00.
		assertEquals("N1,500.00", fines.lblFines.getText().toString());
		fines.txtComment.setText("Parked on the kerb");
		fines.btnSubmitFines.performClick();
		waitForStart(fines, Notification.class);
		assertTrue(fines.isFinishing());

		String ticket = Files.readString(data.resolve("tickets.txt"));
		// The stub service records the posted ticket in tickets.txt, with the plate, a list of
		// offence codes, the officer ID and the comment.
		assertTrue(ticket, ticket.contains("|ABC123XY|1;10;|7|Parked on the kerb"));
		// Each list ends every item with '#', the format that Globals.split reads back.
		assertEquals("No C- Caution#Expired MOT#", Globals.globalFines);
		assertEquals("N1000.0#N500.0#", Globals.globalAmountList);
		assertEquals("1500.0", Globals.globalFinesAmount);
	}

	@Test
	public void untickingAnOffenceTakesItOffTheBill() throws Exception {
		// Fines is built without a search, so the plate is set in Globals directly.
		Globals.globalThisSearchNo = "ABC123XY";
		ActivityController<Fines> screen = Robolectric.buildActivity(Fines.class).setup();
		Fines fines = screen.get();
		fines.chkNoCCaution.performClick();
		fines.chkExpiredMOT.performClick();
		fines.chkNoMOT.performClick();
		// Unticking Expired MOT takes off its 500 while No MOT stays ticked, so the total stays at
		// 1,500.
		fines.chkExpiredMOT.performClick();
		assertEquals("N1,500.00", fines.lblFines.getText().toString());

		fines = screen.recreate().get(); // the device turned: the ticks and the bill stay
		assertTrue(fines.chkNoMOT.isChecked());
		assertEquals("N1,500.00", fines.lblFines.getText().toString());
		fines.btnSubmitFines.performClick();
		assertEquals("No C- Caution#No MOT#", Globals.globalFines);
		assertEquals("N1000.0#N500.0#", Globals.globalAmountList);

		// Unticking everything brings the bill to zero, and submitting then is refused with a
		// message.
		fines.chkNoCCaution.performClick();
		fines.chkNoMOT.performClick();
		assertEquals("N0.00", fines.lblFines.getText().toString());
		fines.btnSubmitFines.performClick();
		assertEquals("No fines have been selected.", dialogMessage());
	}

	@Test
	public void splitDropsEmptyPieces() {
		// The trailing empty piece is dropped, and so are leading and doubled ones.
		assertArrayEquals(new String[] { "A", "B" }, Globals.split("A#B#", "#"));
		assertArrayEquals(new String[] { "A", "B" }, Globals.split("#A##B", "#"));
		assertEquals(0, Globals.split("", "#").length);
	}

	@Test
	public void printsTheTicket() throws Exception {
		// Made before the ticket screen, which connects as soon as it is set up.
		PrinterStandIn printerDevice = new PrinterStandIn();
		signIn();
		// Globals are filled as Fines would leave them; the lowercase plate is shown uppercased.
		Globals.globalThisSearchNo = "abc123xy";
		Globals.globalFines = "No C- Caution#Expired MOT#";
		Globals.globalAmountList = "N1000.0#N500.0#";
		Globals.globalFinesAmount = "1500.0";
		Globals.OfficerComment = "Parked on the kerb";

		ActivityController<Notification> screen = Robolectric.buildActivity(Notification.class).setup();
		Notification ticket = screen.get();
		waitForDialog("Connected to printer successfully");
		List<String> shown = texts(ticket.findViewById(R.id.linearLayoutNotification));
		for (String text : new String[] { "DATE:", "OFFICER: ", "ADAEZE OKAFOR", "PLATE NUMBER: ", "ABC123XY", "NO C- CAUTION",
				"N1000.0", "EXPIRED MOT", "N500.0", "TOTAL AMOUNT: N1500.0", "COMMENT: PARKED ON THE KERB", "Lagos State" })
			assertTrue(text + " in " + shown, shown.contains(text));

		ticket.btnPrint.performClick();
		byte[] all = waitForPage(printerDevice);
		// The page starts with a 7-byte header, checked here as hex.
		assertEquals("reset, graphic page, density 15", "1b40" + "1b53" + "1d450e", PrinterStandIn.hex(all, 0, 7));
		// bands decodes the dot data from byte 7 onward into rows 384 dots wide.
		boolean[][] dots = PrinterStandIn.bands(all, 7, 384);

		Bitmap picture = BitmapFactory.decodeFile(ticket.FileLocation);
		boolean[][] expected = new boolean[dots.length][384];
		int dark = 0;
		for (int y = 0; y < picture.getHeight(); y++)
			for (int x = 0; x < picture.getWidth() && x + 2 < 384; x++) {
				int c = picture.getPixel(x, y);
				// Gray is 0.3 R + 0.59 G + 0.11 B, and a pixel prints when gray is 95 or less:
				// pure red gives 76 and prints, while pure green gives 150 and does not.
				int gray = (int) (((c >> 16) & 0xff) * 0.3 + ((c >> 8) & 0xff) * 0.59 + (c & 0xff) * 0.11);
				// The printed image sits 2 dots down and 2 dots right of the capture.
				expected[y + 2][x + 2] = gray <= 95;
				dark += gray <= 95 ? 1 : 0;
			}
		assertTrue("the ticket has ink", dark > 500);
		// The capture height plus 20 extra rows, rounded up to whole 24-row bands: a 300-pixel
		// capture gives (300 + 20 + 23) / 24 * 24 = 336.
		assertEquals((picture.getHeight() + 20 + 23) / 24 * 24, dots.length);
		for (int y = 0; y < dots.length; y++)
			assertArrayEquals("row " + y, expected[y], dots[y]);
		waitFor("the print thread to end", InspectorJobsTest::workersEnded);

		ticket.btnBack.performClick();
		// Back asks for confirmation, and the positive button confirms and closes the screen.
		assertEquals("Are you sure?\nEnsure to print ticket before you go back", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("YES to close the ticket", ticket::isFinishing);
		screen.pause().stop().destroy();
		// Destroying the screen must close the printer connection.
		assertFalse("the printer let go", printerDevice.socket.isConnected());
	}

	@Test
	public void ticketScreensTellAPrinterTheyCannotReach() throws Exception {
		Globals.globalThisSearchNo = "abc123xy";
		Globals.globalFines = "No C- Caution#Expired MOT#";
		Globals.globalAmountList = "N1000.0#";
		Globals.globalFinesAmount = "1500.0";
		Globals.OfficerComment = "";
		PrinterStandIn printerDevice = new PrinterStandIn();
		printerDevice.socket.close(); // the printer is off
		// The expected failure text is taken from printLibException(3) rather than written out.
		String off = new print.LabelPrintSDK.printLibException(3).GetMessage();

		// no officer in the session, and an amount short
		Notification ticket = Robolectric.buildActivity(Notification.class).setup().get();
		waitForDialog(off);
		// No loading dialog may still be showing once the failure is reported.
		assertFalse(loading());
		assertTrue(texts(ticket.findViewById(R.id.linearLayoutNotification)).contains("EXPIRED MOT"));

		// Keeps the previous dialog so the wait below notices a new one from the copy screen, not
		// the old one with the same text.
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildActivity(CopyOfNotification.class).setup();
		waitFor("the copy to tell it", () -> ShadowAlertDialog.getLatestAlertDialog() != told && off.equals(dialogMessage()));
		assertFalse(loading());

		// With Bluetooth off, the screen reports a different message.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Robolectric.buildActivity(Notification.class).setup();
		waitForDialog("Could not connect to printer");
		assertFalse(loading());
	}

	@Test
	public void printsTheTicketFromTheCopy() throws Exception {
		PrinterStandIn printerDevice = new PrinterStandIn();
		Globals.globalFullname = "Adaeze Okafor";
		Globals.globalThisSearchNo = "abc123xy";
		Globals.globalFines = "No C- Caution#";
		Globals.globalAmountList = "N1000.0#";
		Globals.globalFinesAmount = "1000.0";
		Globals.OfficerComment = "";

		ActivityController<CopyOfNotification> screen = Robolectric.buildActivity(CopyOfNotification.class).setup();
		CopyOfNotification ticket = screen.get();
		waitForDialog("Connected to printer: MPT-II");

		ticket.btnPrint.performClick();
		byte[] page = waitForPage(printerDevice);
		Bitmap picture = BitmapFactory.decodeFile(ticket.FileLocation);
		// The copy's page has no 20 extra rows: a 300-pixel capture gives (300 + 23) / 24 * 24 =
		// 312 rows.
		assertEquals("the page is the screen's capture", (picture.getHeight() + 23) / 24 * 24,
				PrinterStandIn.bands(page, 7, 384).length);
		waitFor("the loading dialog to close", () -> !loading());
		waitFor("the print thread to end", InspectorJobsTest::workersEnded);

		screen.pause().stop().destroy();
		assertFalse("the printer let go", printerDevice.socket.isConnected());
	}

	@Test
	public void returnsToLogin() throws Exception {
		// GetNewApp's button goes back to DoLogin and finishes its own screen.
		GetNewApp screen = Robolectric.buildActivity(GetNewApp.class).setup().get();
		screen.btnBackToLogIn.performClick();
		waitForStart(screen, DoLogin.class);
		assertTrue(screen.isFinishing());
	}
}
