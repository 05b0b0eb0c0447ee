package rego.PrintLib.PrintOperation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import print.LabelPrintSDK.labelPrinter;

/**
 * Builds printer command byte arrays. Nothing here sends them.
 */
public class asciiPrint {

	/**
	 * Command IDs passed to cmdMake. The numbering has gaps, and the two QR settings sit at 1000
	 * and above.
	 */
	private static final int COMM_RESET = 0;
	private static final int COMM_FEEDLINE = 1;
	private static final int COMM_LEFTDIST = 2;
	private static final int COMM_AREAWIDTH = 3;
	private static final int COMM_OPPOSITECOLOR = 4;
	private static final int COMM_LINESPACE = 5;
	private static final int COMM_ALIGN = 6;
	private static final int COMM_DOUBLE = 7;
	private static final int COMM_BARCODE = 8;
	private static final int COMM_QUERYSTATUS = 9;
	private static final int COMM_BARWIDTH = 10;
	private static final int COMM_BARHEIGHT = 11;
	private static final int COMM_BARHRI = 12;
	private static final int COMM_PRINTLOCALPIC = 15;
	private static final int COMM_QRCODE = 16;
	private static final int COMM_QRCODE_BUILD = 17;
	private static final int COMM_CR = 18;
	private static final int COMM_LABEL = 26;
	private static final int COMM_CASHBOX = 27;
	private static final int COMM_CUT = 29;
	private static final int COMM_PAGEDIM = 31;
	private static final int COMM_DENSITY = 33;
	private static final int COMM_POSITION = 34;
	private static final int COMM_LINE = 36;
	private static final int COMM_RECT = 37;
	private static final int COMM_OVAL = 38;
	private static final int COMM_DIRECTION = 39;
	private static final int COMM_QRCODE_LEN = 1000;
	private static final int COMM_QRCODE_ECC = 1001;

	public asciiPrint() {
	}

	/**********************************************************************
	 * Description: set printer density.
	 ***********************************************************************/

	public byte[] makeDensity(int density) {
		labelPrinter.printDebug("asciiPrint:makeDensity...");
		return cmdMake.makeCommCmd(COMM_DENSITY, density, 0, 0, 0);
	}

	/**********************************************************************
	 * Description: set print position
	 * @param left, top position
	 * 
	 ***********************************************************************/

	public byte[] makePosition(int left, int top) {
		labelPrinter.printDebug("asciiPrint:makePosition...");

		return cmdMake.makeCommCmd(COMM_POSITION, left, top, 0, 0);
	}
	
	/**********************************************************************
	 * Description: repeats the carriage return/line feed command iTimes times.
	 *
	 ***********************************************************************/
	public byte[] makeCRLF(int iTimes) {
		labelPrinter.printDebug("asciiPrint:PrintCRLF...");

		byte [] data = cmdMake.makeCommCmd(COMM_CR,0,0,0,0);
		byte[] retBuf = new byte[data.length*iTimes];
      
		for(int i = 0; i < iTimes; i ++)
		{
			for(int j = 0; j < data.length; j ++)
			{
				retBuf[data.length*i+j] = data[j];
			}
		}

		return retBuf;
	}

	/**********************************************************************
	 * 
	 * Description: encode a string for the label printer.
	 * 
	 * @param strSend
	 *            String to send.
	 * @param codeType
	 *            Code type, may be: utf-8, unicode, gb18030...
	 * @return the encoded bytes, or null if the code type is not supported.
	 * 
	 ***********************************************************************/
	public byte[] makeString(String strSend, String codeType) {
		labelPrinter.printDebug("asciiPrint:PrintCRLF...");
		byte[] retCmd = null;
		try {
			retCmd = strSend.getBytes(codeType);		
		} catch (UnsupportedEncodingException e) {
			labelPrinter.printDebug("asciiPrint:PrintCRLF...");
		}

		return retCmd;
	}

	/*********************************************************
	 * Description: make cut command.
	 *********************************************************/
	public byte[] makeCut() {
		labelPrinter.printDebug("asciiPrint:PrintCRLF...");
		
		return cmdMake.makeCommCmd(COMM_CUT, 0, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: print a picture stored in the printer.
	 * @param picNum picture number; mode print mode
	 ***********************************************************************/
	public byte[] makeFlashPic(int picNum, int mode)
	{
		labelPrinter.printDebug("asciiPrint:PrintCRLF...");
		
		return cmdMake.makeCommCmd(COMM_PRINTLOCALPIC, picNum, mode, 0, 0);
	}

	/**********************************************************************
	 * 
	 * Description: make QR code commands: size, error correction level,
	 * data length, data and print.
	 * Returns an empty list if the data can't be encoded.
	 *          
	 ***********************************************************************/
	public ArrayList<byte[]> makePrintQRCode(String prtstr, String codeType,
			int size, int ecc) {
		labelPrinter.printDebug("asciiPrint:PrintQRCode...");

		byte [] data1 = cmdMake.makeCommCmd(COMM_QRCODE, size, 0, 0, 0);
		byte [] data2 = cmdMake.makeCommCmd(COMM_QRCODE_ECC, ecc, 0, 0, 0);
		// The length is the byte count of prtstr in codeType, set once it is encoded.
		byte [] data3 = null;

		byte[] data4 = null;
		byte [] data5 = cmdMake.makeCommCmd(COMM_QRCODE_BUILD, 0, 0, 0, 0);
		
		ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();

		try {
			data4 = prtstr.getBytes(codeType);

			if (null == data4) {
				return cmdlist;
			}
			data3 = cmdMake.makeCommCmd(COMM_QRCODE_LEN, data4.length, 0, 0, 0);
		} catch (UnsupportedEncodingException e) {
			labelPrinter.printDebug("asciiPrint:PrintQRCode error in code " + e.getMessage());

			return cmdlist;
		}
		
		cmdlist.add(data1);
		cmdlist.add(data2);
		cmdlist.add(data3);
		cmdlist.add(data4);
		cmdlist.add(data5);
		
		return cmdlist;
	}
	
	/**********************************************************************
	 * 
	 * Description: pad the strings with spaces up to the tab positions
	 * given in tabCtrl.
	 * Returns null if a string runs past the next tab position.
	 *          
	 ***********************************************************************/
	public ArrayList<byte[]> makeTabString(byte [] tabCtrl, ArrayList<String> strSend, String codeType) {
		labelPrinter.printDebug("asciiPrint:makeTabString...");
		byte [] data = null;
		ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
		
		int iTotLen = 0;
		int iIndex = 0;
		
		Iterator<String> iterator = strSend.iterator();
		while (iterator.hasNext())
		{
			try {
				data = iterator.next().getBytes(codeType);
				
				if(iIndex != 0)
				{
					// tabCtrl holds signed bytes, so a column above 127 reads as negative and ends
					// in null.
					int iGap = tabCtrl[iIndex-1];
					
					// Returns null if the text so far reaches or passes the next tab, including
					// landing exactly on it.
					if(iGap <= iTotLen)
					{
						cmdlist = null;
						break;
					}
					
					byte [] btEmpty = new byte[iGap-iTotLen];
					
					for(int i = 0; i < (iGap-iTotLen); i++)
						btEmpty[i] = 0x20;

					cmdlist.add(btEmpty);
					
					cmdlist.add(data);
					iTotLen = iGap + data.length;	
				}
				else
				{
					iTotLen += data.length;
					cmdlist.add(data);
				}
				
				iIndex ++;
			} catch (UnsupportedEncodingException e) {
				labelPrinter.printDebug("asciiPrint:makeTabString error " + e.getMessage());
			}
		}
		return cmdlist;
	}
	
	/**********************************************************************
	 * 
	 * Description: make reset command.
	 * 
	 ***********************************************************************/
	public byte[] makeReset() {
		labelPrinter.printDebug("asciiPrint:Reset...");

		return cmdMake.makeCommCmd(COMM_RESET, 0, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: make page reset
	 ***********************************************************************/

	public byte[] makePageReset() {
		labelPrinter.printDebug("asciiPrint:makePageReset...");
		
		return cmdMake.makeCommCmd(COMM_RESET, 0, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: feed the number of lines given by the parameter.
	 * 
	 ***********************************************************************/
	public byte[] makeFeedLines(int iNum) {
		labelPrinter.printDebug("asciiPrint:FeedLines...");
		
		return cmdMake.makeCommCmd(COMM_FEEDLINE, iNum, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: Set the left margin and the print area width.
	 * 
	 ***********************************************************************/
	public ArrayList<byte[]> makeSetPrintPosition(int iLeftMargin, int iWidth) {
		labelPrinter.printDebug("asciiPrint:SetPrintPosition...");
		byte [] data2;
		
		ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
		
		byte [] data1 = cmdMake.makeCommCmd(COMM_LEFTDIST, iLeftMargin, 0, 0, 0);
		cmdlist.add(data1);
		
		data2 = cmdMake.makeCommCmd(COMM_AREAWIDTH, iWidth, 0, 0, 0);
		cmdlist.add(data2);
		return cmdlist;
	}

	
	/**********************************************************************
	 * 
	 * Description: Set printing in opposite color mode
	 * @param bOpposite 
	 * true, opposite color on. 
	 * false, opposite color off.
	 * 
	 ***********************************************************************/
	public byte[] makeOppositeColor(boolean bOpposite) {
		labelPrinter.printDebug("asciiPrint:OppositeColor...");

		int iVal = 0;
		
		if(bOpposite)
			iVal = 1;

		return cmdMake.makeCommCmd(COMM_OPPOSITECOLOR, iVal, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: set print line space
	 * @param iLines 
	 * 0 sends the command with its second parameter set instead.
	 * 
	 ***********************************************************************/
	public byte[] makeSetLineSpace(int iLines) {
		labelPrinter.printDebug("asciiPrint:SetLineSpace...");
		byte[] data;
		
		// Zero is not sent as a spacing value; it becomes the parameter pair (0, 1).
		if(iLines == 0)
			data = cmdMake.makeCommCmd(COMM_LINESPACE, 0, 1, 0, 0);
		else
			data = cmdMake.makeCommCmd(COMM_LINESPACE, iLines, 0, 0, 0);

		return data;
	}
	
	/**********************************************************************
	 * 
	 * Description: set print Justification
	 * @param alignType 
	 * left, right, center
	 * 
	 ***********************************************************************/
	public byte[] makeAlignType(int alignType) {
		labelPrinter.printDebug("asciiPrint:SetLineSpace...");

		return cmdMake.makeCommCmd(COMM_ALIGN,alignType, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: Set the font format: double width, double height, bold,
	 * underline and small font.
	 * 
	 ***********************************************************************/
		public byte[] makeFormatString(boolean width, boolean height, boolean bold, boolean underline, boolean minifont) {
		labelPrinter.printDebug("asciiPrint:FormatString...");
		
		return cmdMake.makeFontCmd(width, height, bold, underline, minifont);
	}
	
	public byte[] makeDuplePrint(boolean bdup) {
		labelPrinter.printDebug("asciiPrint:FormatString...");

		int iVal = 0;
		
		if(bdup)
			iVal = 1;

		return cmdMake.makeCommCmd(COMM_DOUBLE, iVal, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: make label page command.
	 * 
	 ***********************************************************************/
	public byte[] makeLabelPage() {
		labelPrinter.printDebug("asciiPrint:makeLabelPage...");

		return cmdMake.makeCommCmd(COMM_LABEL,0, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: Set the page dimensions for page mode.
	 * 
	 ***********************************************************************/
	public byte[] makePageDim(int x, int y,int width, int height)
	{
		labelPrinter.printDebug("asciiPrint:makePageDim...");

		return cmdMake.makeCommCmd(COMM_PAGEDIM,x, y, width, height);
	}
	
	/**********************************************************************
	 * 
	 * Description: Print the barcode data.
	 * Width, height and HRI fall back to 2, 36 and 2 when out of range.
	 * Code 128 data is prefixed with "{B".
	 * 
	 ***********************************************************************/
	public  ArrayList<byte[]> makePrintBarcode(int iType, int iWidth,int iHeight, int hri, String strData ) {
		
		labelPrinter.printDebug("asciiPrint:PrintBarcode...");
		byte [] data3;
		ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
		
		if(iWidth <=0 || iWidth > 4)
			iWidth = 2;
		byte [] data1 = cmdMake.makeCommCmd(COMM_BARWIDTH, iWidth, 0, 0, 0);
		cmdlist.add(data1);
		
		if(iHeight <=0)
			iHeight = 0x24;
		byte [] data2 = cmdMake.makeCommCmd(COMM_BARHEIGHT, iHeight, 0, 0, 0);
		cmdlist.add(data2);

		if(hri < 0 || hri > 2)
			hri = 2;
		byte [] data3_HRI = cmdMake.makeCommCmd(COMM_BARHRI, hri, 0, 0, 0);
		cmdlist.add(data3_HRI);

		String strNew;
		
		System.out.println("BTP_barHRI " + data3_HRI.length);
		// This debug dump reads the first three bytes, so the HRI command must be at least 3 bytes
		// long.
		for(int i = 0; i < 3; i ++)
		{
			int hex = data3_HRI[i]&0xff;
			System.out.print(Integer.toHexString(hex) + " ");
		}
		System.out.println();
		
		if(labelPrinter.BarcodeType._1D_CODE128.getValue() == iType)
			strNew = MakeCodeSetBStr(strData);
		else
			strNew = strData;

		// The length includes the "{B" prefix, so "123" as Code 128 is sent as "{B123" with length
		// 5.
		data3 = cmdMake.makeCommCmd(COMM_BARCODE, iType, strNew.length(), 0, 0);
		cmdlist.add(data3);
			
		// Encodes with the platform default charset, whereas the length above counts characters.
		byte[] data4 = strNew.getBytes();
		cmdlist.add(data4);
		
        return cmdlist;
	}
	
	public byte[] makeLineCmd(int x0, int y0, int x1, int y1, int width)
	{
		// This overload takes the width first, then both end points.
		return cmdMake.makeCommCmd(COMM_LINE, width, x0, y0, x1, y1);
	}
	
	public byte[] makeRectCmd(int x, int y, int width, int height)
	{
		return cmdMake.makeCommCmd(COMM_RECT, x, y, width, height);
	}
	
	public byte[] makeOvalCmd(int x, int y, int r)
	{
		// The radius goes in the third parameter slot.
		return cmdMake.makeCommCmd(COMM_OVAL, x, y, r, 0);
	}
	
	public byte[] makeDirection(int value)
	{
		return cmdMake.makeCommCmd(COMM_DIRECTION, value, 0, 0, 0);
	}
	
	/*prefix the barcode data with "{B", which selects Code 128 code set B*/
	private String MakeCodeSetBStr(String strOlder)
	{
		return "{B" + strOlder;
	}

	/**********************************************************************
	 * 
	 * Description: Query the printer's status.
	 * 
	 ***********************************************************************/
	public byte[] makeQueryPrinterStatus() {
		labelPrinter.printDebug("asciiPrint:QueryPrinterStatus...");

		return cmdMake.makeCommCmd(COMM_QUERYSTATUS, 0, 0, 0, 0);
	}
	
	/**********************************************************************
	 * 
	 * Description: open the cash drawer.
	 * 
	 ***********************************************************************/
	public byte[] makeCashDraw() {
		labelPrinter.printDebug("asciiPrint:makeLabelPage...");

		return cmdMake.makeCommCmd(COMM_CASHBOX, 0, 0, 0, 0);
	}
 
}
