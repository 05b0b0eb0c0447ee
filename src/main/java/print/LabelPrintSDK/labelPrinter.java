/*
 * Drives a label printer over a Bluetooth link by turning each API call into command bytes and
 * sending them through btOper. A session runs CON_ConnectDevice, then CON_PageStart, then text
 * (ASCII_) or drawing (DRAW_) calls, then CON_PageEnd. ASCII_ calls build bytes with asciiPrint
 * and send them at once. DRAW_ calls paint into a graphicPrint that CON_PageStart creates in
 * page-graphic mode, and CON_PageEnd renders that into one bitmap buffer and sends it. Shared
 * state ties the calls together: btOper.ST_STAUS must equal 2 before any send, btOper.pageMode
 * gates the DRAW_ calls, gbRotate carries a rotated block into later drawing, and mPrintMode picks
 * how a page ends or resets.
 */
package print.LabelPrintSDK;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import rego.PrintLib.PortOperation.btOperation;
import rego.PrintLib.PrintOperation.asciiPrint;
import rego.PrintLib.PrintOperation.barcode.Code128;
import rego.PrintLib.PrintOperation.cmdMake;
import rego.PrintLib.PrintOperation.graphicPrint;
import rego.PrintLib.PrintOperation.tablePrint;

public class labelPrinter {

	// print enum type
	
	public		enum		AlignType					// align type
	{
		_AT_LEFT (0),
		_AT_CENTER (1),
		_AT_RIGHT (2);
		private int iValue;
		private AlignType(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}
	
	public		enum		VAlignType					// vertical align type
	{
		_VT_TOP (0),
		_VT_MIDDLE (1),
		_VT_BOTTOM (2);
		private int iValue;
		private VAlignType(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}
	
	/**
	 * ASCII_Driection passes getValue unchanged to asciiPrint.makeDirection.
	 */
	public		enum		PrintDirection				// printDirection
	{
		_PD_NORMAL (0),
		_PD_90 (1),
		_PD_180 (2),
		_PD_270 (3);
		private int iValue;
		private PrintDirection(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}
	
	/**
	 * Only getValue reaches the printer, through ASCII_PrintBarcode to makePrintBarcode, so these
	 * numbers are sent exactly as written.
	 */
	public		enum		BarcodeType					// barcode type
	{
		_1D_UPCA (65),
		_1D_UPCE (66),
		_1D_EAN13 (67),
		_1D_EAN8 (68),
		_1D_CODE39 (69),
		_1D_ITF (70),
		_1D_CODABAR (71),
		_1D_CODE93 (72),
		_1D_CODE128 (73),
		
		_2D_PDF417 (0),
		_2D_QRCODE (1);
		
		private int intValue;
		private BarcodeType(int value)
		{
			this.intValue = value;
		}
		public int getValue()
		{
			return intValue;
		}
	}
	
	public		enum		BarcodeHRI					// HRI display Char
	{
		_HRI_NONE (0),
		_HRI_UNDER (1),
		_HRI_BELOW (2);

		private int intValue;
		private BarcodeHRI(int value)
		{
			this.intValue = value;
		}
		public int getValue()
		{
			return intValue;
		}
	}

	/**
	 * These numbers are never sent; DRAW_CreateRotalBlock maps each constant to 90, 180 or 270
	 * degrees instead.
	 */
	public		enum		RotatAngle					// rotate angle
	{
		_RA_90 (1),
		_RA_180 (2),
		_RA_270 (3);

		private int iValue;
		private RotatAngle(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}

	public		enum		EncodeType					// string encoding
	{
		_ET_GB2312	("gb2312"),
		_ET_UTF8	("utf-8"),
		_ET_SHIFTJIS("shift-jis");

		private String strValue;
		private EncodeType(String value)
		{
			this.strValue = value;
		}
		public String getValue()
		{
			return strValue;
		}
	}

	/**
	 * The number here is only a key; CON_SetSpeed maps each constant to its own delta value for
	 * btOper.SetPrintDelta.
	 */
	public		enum		PrintSpeed					// print speed
	{
		_PS_SPEED_DEFAULT	(0),
		_PS_SPEED_1			(1),
		_PS_SPEED_2			(2),
		_PS_SPEED_3			(3),
		_PS_SPEED_4			(4),
		_PS_SPEED_5			(5),
		_PS_SPEED_6			(6),
		_PS_SPEED_7			(7),
		_PS_SPEED_8			(8),
		_PS_SPEED_9			(9),
		_PS_SPEED_10		(10);

		private int iValue;
		private PrintSpeed(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}



	public		enum		PrinterStatus				// printer status
	{
		_PS_NORMAL	(0),
		_PS_PAPEROUT(1),
		_PS_PSERR	(2);

		private int iValue;
		private PrinterStatus(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}



	/**
	 * Chosen in CON_PageStart and kept in mPrintMode; page-graphic mode is the only one that turns
	 * on btOper.pageMode and so enables the DRAW_ calls.
	 */
	public		enum		PrintMode					// Print mode
	{
		_PM_ASCII		(0),
		_PM_PAGEASCII	(1),
		_PM_PAGEGRAPHIC	(2);

		private int iValue;
		private PrintMode(int value)
		{
			this.iValue = value;
		}
		public int getValue()
		{
			return iValue;
		}
	}



	
	
	
	public static final boolean Dbg = false;
	public static final String TAG = "REGOLIB";
	public static void printDebug (String msg) {
	}	
	
	// connector
	private btOperation btOper = null;

	// asciiPrint instead text-print
	private asciiPrint  ascPrint = null;
	// graphicPrint
	private graphicPrint graPrint = null;

	/**
	 * Replaced by each DRAW_Table call and read by DRAW_TableRow, so rows go to the latest table;
	 * null until the first table is made.
	 */
	private tablePrint tableprint = null;
	/**
	 * CON_PageStart sets this even when it sends nothing for the mode; CON_PageEnd and ASCII_Reset
	 * branch on it, and it is null before the first page.
	 */
	private PrintMode mPrintMode = null;



	
	/**
	 * Set by DRAW_CreateRotalBlock and passed to every later drawing call; only CON_PageEnd in
	 * page-graphic mode clears it again.
	 */
	private boolean	gbRotate;				// rotate mark
	
	private static final String SDK_VERSION = "1.0.1";


	/**
	 * graPrint is not made here; it comes only from CON_PageStart in page-graphic mode with
	 * non-zero size.
	 */
	public		labelPrinter()
	{
		btOper = new btOperation();
		ascPrint = new asciiPrint();

		gbRotate = false;
	}

	
	// return device type
	// 0--device name; 1--bluetooth; 2--wifi
	private int DeviceTypeFromName (String strPort)
	{
		// Classification only counts separators: exactly three dots and exactly one colon gives 2;
		// failing that, exactly five colons gives 1; any other string, such as a plain device
		// name, gives 0.
		int i, iNum1 = 0, iNum2 = 0;
		// WiFi "xxx.xxx.xxx.xxx:port"
		for (i=0; i<strPort.length(); i++)
		{
			if (strPort.charAt(i) == '.')
				iNum1++;
			if (strPort.charAt(i) == ':')
				iNum2++;
		}
		if (iNum1 == 3 && iNum2 == 1)
			return 2;
		
		iNum1 = 0;
		// BT "xx:xx:xx:xx:xx:xx"
		for (i=0; i<strPort.length(); i++)
		{
			if (strPort.charAt(i) == ':')
				iNum1++;
		}
		if (iNum1 == 5)
			return 1;

		return 0;
	}
	
	/**
	 * Returns null rather than an empty list when getLocalAdapter reports false.
	 */
	public	ArrayList<String>				CON_GetBoundDevice					() {
		return btOper.getLocalAdapter() == true ? btOper.GetBoundDevice() : null;
	}
	
	public		boolean							CON_ConnectDevice					(String strPort) throws printLibException{
		// Returns false without opening anything when getLocalAdapter is false.
		if (btOper.getLocalAdapter () == false)
			return false;
		
		// strMac starts as the port string so that case 1 can validate it directly when no name
		// lookup took place.
		String strMac = strPort;
		boolean	bRet = false;
		int		iRet = 0;

		// A WiFi-shaped port (type 2) reaches default, so the method returns false without opening
		// anything.
		switch (DeviceTypeFromName(strPort)) {
		case 0:		// device name, look up its MAC, then fall through
			strMac = btOper.GetBTDevicesMAC(strPort);
			if (strMac == null) {
				throw new printLibException (2);
			}
		case 1:		// BT
			if (!btOper.checkValidMac(strMac)) {
				throw new printLibException (2);
			}
			// open it
			iRet = btOper.openport(strMac);
			// Any nonzero result from openport is reported as code 3; only a zero result lets the
			// method return true.
			if (iRet != 0)
				throw new printLibException (3);
			bRet = true;
			break;
		default:
			break;
		}
		return bRet;
	}

	public		boolean							CON_CloseConnect					() throws printLibException{
		boolean	bRet = false;
		// Closing is tried only when the port state is 2; true means closeport returned 1, and any
		// other result gives false.
		if (btOper.ST_STAUS != 2)
			return bRet;
		if (btOper.closeport() == 1)
			bRet = true;
		return bRet;
	}

    public		boolean							CON_PageStart						(PrintMode pm, int width, int height) throws printLibException{
		Log.d("HEXVIEW", "CON_PageStart:");
		// Throws code 7 when the port state is not 2, before any mode command goes out.
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

        switch (pm) {
			case _PM_ASCII:
				btOper.sendbuffer(cmdMake.makeCommCmd(cmdMake.LP_ASCIIMODE,0,0,0,0));
				break;
			case _PM_PAGEASCII:
				// Page ASCII mode needs a size; LP_PAGEMODE has to go out before LP_PAGEDIM, which
				// carries width and height.
				if (width == 0 || height == 0) {
					throw new printLibException (7);
				} else {
					byte[] btData = cmdMake.makeCommCmd(cmdMake.LP_PAGEMODE,0,0,0,0);
					btOper.sendbuffer(btData);
					Log.d("HEXVIEW", byte2HexStr(btData));
					btData = cmdMake.makeCommCmd(cmdMake.LP_PAGEDIM,0,0,width,height);
					btOper.sendbuffer(btData);
					Log.d("HEXVIEW", byte2HexStr(btData));
				}
				break;
			case _PM_PAGEGRAPHIC:
				// With zero width or height nothing is sent and graPrint and pageMode keep their
				// old values, yet mPrintMode is still set below.
				if (width != 0 && height != 0) {
					graPrint = new graphicPrint (width, height);
					// pageMode is what opens the DRAW_ calls; the printer only receives the
					// ASCII-mode command, and the drawing stays local until CON_PageEnd sends it
					// as one bitmap buffer.
					btOper.pageMode = true;
					btOper.sendbuffer(cmdMake.makeCommCmd(cmdMake.LP_ASCIIMODE,0,0,0,0));
				}
				break;
			default:
				break;
        }

		mPrintMode = pm;

		return true;
	}

	public		boolean							CON_PageEnd							() throws printLibException{
		boolean	bRet = false;

		// 0x0C is the ASCII form-feed byte, sent to end a page in the two text modes.
		byte[] btGap = {0x0C};
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);
		
		if (mPrintMode == PrintMode._PM_PAGEGRAPHIC)
		{
			// Clearing gbRotate and pageMode here makes every later DRAW_ call throw code 7 until
			// the next page-graphic CON_PageStart.
			gbRotate = false;
			btOper.pageMode = false;
			if (graPrint != null) {
				// The whole page is rendered to one buffer and sent in a single sendbuffer call,
				// then the bitmap memory is freed while graPrint stays referenced.
				byte[] btSend = graPrint.PrintBitmap();
				btOper.sendbuffer(btSend);
				graPrint.FreeBmpMemroy();
			}
		}
		else
		{
			btOper.sendbuffer(btGap);
		}

		return bRet;
	}
	
	public		boolean							CON_SetSpeed						(PrintSpeed ps) throws printLibException{
		boolean	bRet = false;
		if (btOper.ST_STAUS != 2)
			return bRet;

		// Higher speed steps give smaller delta values, from 1060 at step 1 down to 10 at step 10;
		// the default and a null ps both leave 0.
		int iValue = 0;
		if (ps == PrintSpeed._PS_SPEED_DEFAULT)
			iValue = 0;
		else if (ps == PrintSpeed._PS_SPEED_1)
			iValue = 1060;
		else if (ps == PrintSpeed._PS_SPEED_2)
			iValue = 860;
		else if (ps == PrintSpeed._PS_SPEED_3)
			iValue = 660;
		else if (ps == PrintSpeed._PS_SPEED_4)
			iValue = 460;
		else if (ps == PrintSpeed._PS_SPEED_5)
			iValue = 260;
		else if (ps == PrintSpeed._PS_SPEED_6)
			iValue = 160;
		else if (ps == PrintSpeed._PS_SPEED_7)
			iValue = 60;
		else if (ps == PrintSpeed._PS_SPEED_8)
			iValue = 40;
		else if (ps == PrintSpeed._PS_SPEED_9)
			iValue = 20;
		else if (ps == PrintSpeed._PS_SPEED_10)
			iValue = 10;
		
		btOper.SetPrintDelta(iValue);
		bRet = true;

		return bRet;
	}
	
	public		boolean							CON_SetDensity						(int density) throws printLibException{
		boolean	bRet = false;

		// Density is 1-based for callers: 1 becomes 0 and 16 becomes 15 for makeDensity, while 0
		// or 17 fall outside 0..15 and throw code 7.
		int		i = density - 1;
		// The port check comes first, so a port state other than 2 returns false even for an
		// out-of-range density.
		if (btOper.ST_STAUS != 2)
			return bRet;

		if (i > 15 || i < 0) {
			throw new printLibException (7);
		}

		// send to printer
		byte[] btDensity = ascPrint.makeDensity(i);
		btOper.sendbuffer(btDensity);
		bRet = true;

		return bRet;
	}
	
	public		boolean							ASCII_PrintPosition					(int posLeft, int posTop) {
		Log.d("HEXVIEW", "ASCII_PrintPosition:");
		boolean bRet = false;
		// Unlike the other ASCII_ calls, a wrong port state makes this return false instead of
		// throwing.
		if (btOper.ST_STAUS != 2)
			return bRet;

		byte[] btPosition = ascPrint.makePosition(posLeft, posTop);
		btOper.sendbuffer(btPosition);
		Log.d("HEXVIEW", byte2HexStr(btPosition));
		bRet = true;

		return bRet;
	}

	public		boolean							ASCII_PrintCRLF						(int iTimes) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeCRLF(iTimes);
		btOper.sendbuffer(btSend);

		return true;
	}

	public		boolean							ASCII_SendString					(String strSend, String strCode) throws printLibException{
		Log.d("HEXVIEW", "ASCII_SendString:");
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);
		
		byte[] btSend = ascPrint.makeString(strSend, strCode);
		btOper.sendbuffer(btSend);
		Log.d("HEXVIEW", byte2HexStr(btSend));
		
	    return true;
	}
	
	public		boolean							ASCII_SendBuffer					(byte[] data, int iLeng) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		// iLeng may be shorter than the array but not longer; a null array or one shorter than
		// iLeng throws code 6.
		if (data == null || data.length<iLeng)
			throw new printLibException (6);
		
		if (data.length != iLeng)
		{
			// Only the first iLeng bytes are copied and sent: with a 10-byte array and iLeng 4,
			// bytes 0 to 3 go out.
			byte[] send = new byte[iLeng];
			for (int i=0; i < iLeng; i++)
				send[i] = data[i];
			btOper.sendbuffer(send);
		}
		else
			btOper.sendbuffer(data);
		
		return true;
	}

	public		boolean							ASCII_PrintFlashPic					(int			picNum,			// pic number
																					 int			mode) throws printLibException{		// print mode

		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeFlashPic(picNum, mode);
		btOper.sendbuffer(btSend);

		return true;
	}

	public 		boolean							ASCII_PrintQRCode					(String			prtstr,			// QRCode string
																					 int			size,			// module size
																					 int			ecc) throws printLibException{			// error correction level

		if (btOper.ST_STAUS != 2) {
			throw new printLibException(7);
		}

		// The QR text is always encoded as gb2312 here, and each command in the returned list is
		// sent in order.
		ArrayList<byte[]> btSendlist = ascPrint.makePrintQRCode(prtstr, "gb2312", size, ecc);
		for (byte[] btOne: btSendlist) {
			btOper.sendbuffer(btOne);
			Log.d("HEXVIEW", byte2HexStr(btOne));
		}
		return true;
	}

	public		boolean							ASCII_SendTabString					(byte[] tabCtrl, ArrayList<String> strSend, String codeType) throws printLibException
	{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		ArrayList<byte[]> btSendlist = ascPrint.makeTabString(tabCtrl, strSend, codeType);
		// A string that reaches its tab gives no list.
		if (btSendlist == null)
			throw new printLibException (7);
		// Each command is sent in its own sendbuffer call, in list order.
		for (byte[] btOne: btSendlist) {
			btOper.sendbuffer(btOne);
		}

		return true;
	}

	public		boolean							ASCII_Reset							() throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = null;
		// Only _PM_ASCII gets the plain reset; the page modes, and a null mode before any
		// CON_PageStart, get the page reset.
		if (mPrintMode == PrintMode._PM_ASCII)
			btSend = ascPrint.makeReset();
		else
			btSend = ascPrint.makePageReset();
		btOper.sendbuffer(btSend);

		return true;
	}
	
	public		boolean							ASCII_FeedLines						(int			iNum) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeFeedLines(iNum);
		btOper.sendbuffer(btSend);

		return true;
	}
	
	public		boolean							ASCII_SetPrintPosition				(int			iLeftMargin,		// print position(left)
																					 int			iWidth		) throws printLibException{		// print width

		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		// makeSetPrintPosition returns a list of commands, which go out one by one in list order.
		ArrayList<byte[]> btSendlist = ascPrint.makeSetPrintPosition (iLeftMargin, iWidth);
		for (byte[] btOne: btSendlist) {
			btOper.sendbuffer(btOne);
		}

		return true;
	}
	
	public		boolean							ASCII_OppositeColor					(boolean		bOpposite) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeOppositeColor(bOpposite);
		btOper.sendbuffer(btSend);

		return true;
	}
	
	public		boolean							ASCII_SetLineSpace					(int			iLines) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeSetLineSpace(iLines);
		btOper.sendbuffer(btSend);

		return true;
	}
	
	public		boolean							ASCII_AlignType						(AlignType		alignType) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		// A null alignType throws NullPointerException here, because getValue is called on it.
		byte[] btSend = ascPrint.makeAlignType(alignType.getValue());
		btOper.sendbuffer(btSend);

		return true;
	}
	
	public		boolean							ASCII_FormatString					(boolean		width,
																					 boolean		height,
																					 boolean		bold,
																					 boolean		underline,
																					 boolean		minifont) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeFormatString(width, height, bold, underline, minifont);
		btOper.sendbuffer(btSend);

		return true;
	}

	public		boolean							ASCII_DuplePrint					(boolean		bdup) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeDuplePrint(bdup);
		btOper.sendbuffer(btSend);

		return true;
	}

	public		boolean							ASCII_PrintBarcode					(BarcodeType	bcType,
																					 int			iWidth,
																					 int			iHeight,
																					 BarcodeHRI		hri,
																					 String			strData) throws printLibException{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		// Both enum numbers go to makePrintBarcode unchanged, and each command in the returned
		// list is sent in order.
		ArrayList<byte[]> btSendlist = ascPrint.makePrintBarcode(bcType.getValue(), iWidth, iHeight, hri.getValue(), strData);
		for (byte[] btSend: btSendlist)
			btOper.sendbuffer(btSend);

		return true;
	}

	public		boolean							ASCII_PrintLine						(int			x0,
																					 int			y0,
																					 int			x1,
																					 int			y1,
																					 int			width) throws printLibException
	{
		Log.d("HEXVIEW", "ASCII_PrintLine...");
		if (btOper.ST_STAUS != 2) {
			throw new printLibException(7);
		}

		byte[] btCmd = ascPrint.makeLineCmd(x0,y0,x1,y1,width);
		btOper.sendbuffer(btCmd);
		Log.d("HEXVIEW", byte2HexStr(btCmd));
		return true;
	}

	public		boolean							ASCII_PrintRectangle				(int			x,
																					 int			y,
																					 int			width,
																					 int			height) throws printLibException
	{
		Log.d("HEXVIEW", "ASCII_PrintRectangle...");
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btCmd = ascPrint.makeRectCmd(x,y,width,height);
		btOper.sendbuffer(btCmd);
		Log.d("HEXVIEW", byte2HexStr(btCmd));
		return true;
	}

	public		boolean							ASCII_PrintCircle					(int			x,
																					 int			y,
																					 int			r) throws printLibException
	{
		Log.d("HEXVIEW", "ASCII_PrintCircle...");
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btCmd = ascPrint.makeOvalCmd(x,y,r);
		btOper.sendbuffer(btCmd);

		Log.d("HEXVIEW", byte2HexStr(btCmd));
		return true;
	}

	public		boolean							ASCII_Driection						(PrintDirection pd) throws printLibException
	{
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btCmd = ascPrint.makeDirection(pd.getValue());
		btOper.sendbuffer(btCmd);

		return true;
	}

	public		int								CON_QueryPrinterStatus				() throws printLibException{
		int iRet = 0;
		if (btOper.ST_STAUS != 2)
			throw new printLibException (7);

		byte[] btSend = ascPrint.makeQueryPrinterStatus();
		btOper.sendbuffer(btSend);
		// One reply byte is read after the query: 0 gives 0, 1 gives 3, and any other byte leaves
		// the result at 0.
		byte[] szRecv = new byte[1];
		btOper.recvbuffer(szRecv);
		switch (szRecv[0]) {
			case 0:
				iRet = 0;
				break;
			case 1:
				iRet = 3;
				break;
			default:
				break;
		}
		return iRet;
	}
	
	public		String							CON_QuerySDKVersion					() {
		// Needs no connection; it only returns the fixed SDK_VERSION string.
		Log.d(TAG, "QuerySDKVersion...");

		return SDK_VERSION;
	}
	
	
	
	
	
	
	
	
	// graphic mode
	
	public		boolean							DRAW_CreateRotalBlock				(int			pos_x,
																					 int			pos_y,
																					 int			width,
																					 int			height,
																					 RotatAngle		rotate) throws printLibException{

		int		iRotate = 0;

		// The angle is checked before the connection.
		switch (rotate) {
			// Each constant becomes degrees for graphicPrint; a null rotate throws
			// NullPointerException from the switch before default is reached.
			case _RA_90:
				iRotate = 90;
				break;	
			case _RA_180:
				iRotate = 180;
				break;
			case _RA_270:
				iRotate = 270;
				break;
			default:
				throw new printLibException (7);
		}
		// graPrint is used only under pageMode, which CON_PageStart sets when it creates graPrint;
		// after this gbRotate stays true for every later DRAW_ call on the page.
		if (btOper.ST_STAUS == 2 && btOper.pageMode) {
			boolean bRet = graPrint.createRotalBlock(pos_x, pos_y, width, height, iRotate);
			gbRotate = true;
			return bRet;
		}

		throw new printLibException (7);
	}
	

	public		boolean							DRAW_Line							(int			x1,
																					 int			y1,
																					 int			x2,
																					 int			y2,
																					 int			width) throws printLibException{
		// Like every DRAW_ call below, this needs port state 2 and pageMode, or it throws code 7;
		// gbRotate tells graphicPrint whether DRAW_CreateRotalBlock ran on this page.
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawALine(x1, y1, x2, y2, width, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_DotLine						(int			x1,
																					 int			y1,
																					 int			x2,
																					 int			y2,
																					 int			lon,
																					 int			ltos,
																					 int			shor,
																					 int			stol,
																					 int			width,
																					 float			phase) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawADotLine(x1, y1, x2, y2, lon, ltos, shor, stol, width, phase, gbRotate);

		throw new printLibException (7);
	}

	public		boolean							DRAW_Circle							(int			x,
																					 int			y,
																					 int			r,
																					 int			width,
																					 boolean		fill) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawACircle(x, y, r, width, fill, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Rectangle						(int			x1,
																					 int			y1,
																					 int			x2,
																					 int			y2,
																					 int			width,
																					 boolean		fill) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawARectangle(x1, y1, x2, y2, width, fill, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Oval							(int			x1,
																					 int			y1,
																					 int			x2,
																					 int			y2,
																					 int			width,
																					 boolean		fill) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawAOval(x1, y1, x2, y2, width, fill, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Text							(int			x,
																					 int			y,
																					 String			text,
																					 int			size) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawText(x, y, text, size, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Picture						(String strPath,
																					 int x, int y) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawPicture(strPath, x, y, gbRotate);

		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Picture						(InputStream bmpStream,
																					 int x, int y) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawPicture(bmpStream, x, y, gbRotate);
		
		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Picture						(Bitmap bitmap,
																					 int x, int y) throws printLibException{
		if (btOper.ST_STAUS == 2 && btOper.pageMode)
			return graPrint.DrawPicture(bitmap, x, y, gbRotate);
		
		throw new printLibException (7);
	}
	
	public		boolean							DRAW_Code128						(int x, int y,
																					 int thickness,
																					 int height,
																					 String text) throws printLibException
	{
		boolean	bRet = false;

		// The Code128 object is built from graPrint before the state check, so it is created even
		// when the call then throws.
		Code128 code128 = new Code128(graPrint);

		if (btOper.ST_STAUS != 2 || !btOper.pageMode)
			throw new printLibException (7);

		code128.setThinkness(thickness);
		code128.setHeight(height);
		code128.DrawBarcode(text, x, y, gbRotate);

		return bRet;
	}

	public		boolean							DRAW_Table							(int			x,			// top_left
																					 int			y,
																					 int			width,		// width of table
																					 int			height,		// height of table
																					 int			row,		// rows and columns
																					 int			column,
																					 int[]			hRow,		// height of every row
																					 int[]			wColumn,	// width of every column
																					 int			wLine) throws printLibException	// width of every line
	{
		if (btOper.ST_STAUS == 2 && btOper.pageMode) {
			// Each call makes a new tablePrint over the current graPrint and rotation flag and
			// replaces any earlier table.
			tableprint = new tablePrint(graPrint, gbRotate);
			tableprint.makeTableCell(x, y, row, column, hRow, wColumn, width, height, wLine);
			return true;
		}

		throw new printLibException (7);
	}

	public		boolean							DRAW_TableRow						(boolean[]	bValid,			// valid index
																					 String[]  strCell,			// string of every cell
																					 int[]		fontSize,		// font size of every cell
																					 AlignType[]	align,			// align type of every cell
																					 VAlignType[]  valign) throws printLibException	// vertical align type of every cell
	{
		// Rows need an earlier DRAW_Table; CON_PageEnd does not clear tableprint, so a table made
		// on an earlier page still passes this check.
		if (btOper.ST_STAUS == 2 && btOper.pageMode && tableprint != null) {
			return tableprint.drawTableRow(bValid, strCell, fontSize, align, valign);
		}

		throw new printLibException (7);
	}

	/**
	 * Formats bytes as upper-case two-digit hex joined by spaces for the HEXVIEW logs: {0x1B, -1}
	 * becomes "1B FF", with & 0xFF turning negative bytes into 0..255.
	 */
	private String byte2HexStr(byte[] b)
	{
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n=0; n<b.length; n++)
		{
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length()==1)? "0"+stmp : stmp);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}
}
