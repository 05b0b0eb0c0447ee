/*
 * Carries a printer-library error either as an integer code with an eleven-entry message table or
 * as free text marked by code -1.
 */
package print.LabelPrintSDK;

public class printLibException extends Exception {

	private static final long	serialVersionUID	= 1L;
	
	private String[] errMessage = new String[11];
	private int merrCode;
	private String strMess;

	public printLibException() {
	}
	
	public	printLibException(int errCode) {
		errMessage[0] = "Assign local Bluetooth adapter not found";
		errMessage[1] = "Assign local WIFI adapter not found";
		errMessage[2] = "Local device adapter is no enabled";
		errMessage[3] = "No paird devices or device name repeat";
		errMessage[4] = "Connect device failed";
		errMessage[5] = "Send data failed";
		errMessage[6] = "Recv data failed";
		errMessage[7] = "Parameters error";
		errMessage[8] = "Printer not connected or printer status error";
		errMessage[9] = "No support";
		errMessage[10] = "Not in page mode";
		
		merrCode = errCode;
	}
	
	public	printLibException(String strCode) {
		strMess = strCode;
		merrCode = -1;
	}
	
	public	String	GetMessage () {
		
		// Codes 0..10 give their table entry, so 7 gives "Parameters error"; other codes give
		// strMess. The no-argument constructor leaves code 0 with no entries set, so the result is
		// null.
		return (merrCode >= 0 && merrCode < errMessage.length) ? errMessage[merrCode] : strMess;
	}

	public	int		GetCode () {		
		return merrCode;
	}
		
}
