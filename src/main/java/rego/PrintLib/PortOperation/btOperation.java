/*
 * Connects to a printer over a Bluetooth RFCOMM socket and moves bytes through the socket's
 * streams, which are held in mmInStream and mmOutStream. getLocalAdapter must run first, because
 * openport, GetBoundDevice and GetBTDevicesMAC use the adapter it stores. ST_STAUS tracks the
 * state: 0 before an enabled adapter is found, 1 once one is found or after closeport, and 2 after
 * a successful connect. sendPage replays the byte arrays queued in comList through sendbuffer.
 */
package rego.PrintLib.PortOperation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import print.LabelPrintSDK.labelPrinter;

public class btOperation extends portOp {
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket mmSocket;
	private BluetoothDevice mmDevice;
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final String pMACAddr = "00:02:5B:";
	public String devMac = null;
	public boolean pageMode = false;
	
	private int comLength;
	private ArrayList<byte []> comList;
	
	private int printDelta = 100;
	private boolean bSetSpeed = false;
	
	/* below is public function */
	public btOperation()// constructor
	{
		ST_STAUS = 0;
	}

	/*设置蓝牙两次打印数组发送的间隔，由客户定义。
	 *
	 */
	public void SetPrintDelta(int iValue)
	{
		// A nonzero value applies only to the next sendbuffer call, which resets bSetSpeed. Zero
		// restores the built-in delays.
		if(iValue != 0)
		{
			printDelta = iValue;
			bSetSpeed = true;
		}
		else
			bSetSpeed = false;
	}
	
	@Override
	public int openport(String strPort) {
		labelPrinter.printDebug("btOperation:openport...");

		int iRet = 0;
		try {
			// An invalid address makes getRemoteDevice throw IllegalArgumentException, which
			// returns 6. A failure to create the socket returns 3.
			mmDevice = mBluetoothAdapter.getRemoteDevice(strPort);
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
		} catch (IllegalArgumentException e) {
			labelPrinter.printDebug("btOperation:openport --> IllegalArgumentException "
					+ e.getMessage());
			iRet = 6;
		}

		catch (IOException e) {
			labelPrinter.printDebug("btOperation:openport --> IOException "
					+ e.getMessage());
			iRet = 3;

		} finally {
			// Discovery is cancelled whether or not the socket was created. The return inside
			// finally stops the connect attempt after either failure.
			mBluetoothAdapter.cancelDiscovery();

			if (iRet != 0) 
				return iRet;

			try {
				mmSocket.connect();
				mmInStream = mmSocket.getInputStream();
				mmOutStream = mmSocket.getOutputStream();
				labelPrinter
						.printDebug("btOperation:openport --> verify printer success");
				
				ST_STAUS = 2;
			} catch (IOException e) {
				labelPrinter
						.printDebug("btOperation:openport --> connect IOException  "
								+ e.getMessage());
				// A failed connect closes the socket so it is not left half-open. Errors from
				// close are ignored.
				try {
					mmSocket.close();
				} catch (IOException e2) {
				}
				iRet = 3;
			}
		}
		return iRet;
	}

	@Override
	public int closeport() {
		labelPrinter.printDebug("btOperation:closeport...");
		// Returns 1 on success and sets the state back to 1, the adapter-ready state. Returns 0 if
		// close throws.
		int bRet = 1;
		try {
			mmSocket.close();
			ST_STAUS = 1;
		} catch (IOException e) {
			labelPrinter.printDebug("btOperation:closeport..." + e.getMessage());
			bRet = 0;
		}
		return bRet;
	}

	@Override
	public int sendbuffer(byte[] szBuffer) {
		labelPrinter.printDebug("btOperation:sendbuffer Num{"+szBuffer.length+"}");
		int iWriteNum = 0;
		int sleep;
		
		// Without a custom delay, the pause between blocks depends on buffer size: an 80000-byte
		// buffer waits 100 ms per block, a 2000-byte buffer waits 60 ms.
		if(bSetSpeed)
		{
			sleep = printDelta;
			bSetSpeed = false;
			labelPrinter.printDebug("btOperation:sendbuffer send speed is Clint value "+String.valueOf(sleep));
		}
		else
		{
			if(szBuffer.length > 70000)
				sleep = 100;
			else
				sleep = 60;
			labelPrinter.printDebug("btOperation:sendbuffer send speed is System value "+String.valueOf(sleep));
		}
		
		try {
			
			int block = 512;
			int totNum = szBuffer.length;
			int sendNum = 0;
			// Data goes out in 512-byte blocks with a pause after each. For example, 1300 bytes
			// are written as 512 and 512, then a final 276. Exactly 1024 bytes give one 512-byte
			// block in the loop and a final 512. An empty buffer ends in a single zero-length
			// write.
			while (totNum > block) {
				mmOutStream.write(szBuffer, sendNum, block);
				sendNum += block;
				totNum -= block;
				try {
					Thread.sleep(sleep);				
				} catch (InterruptedException e) {
					// Stops sending, keeps the interrupt and returns what was sent.
					Thread.currentThread().interrupt();
					return sendNum;
				}
			}
			
			mmOutStream.write(szBuffer, sendNum, totNum);
			sendNum += totNum;
			totNum -= totNum;			
		 
			// An IOException leaves this at 0 even if some blocks were already written, so callers
			// cannot tell how much was sent.
			iWriteNum = sendNum;
		} catch (IOException e) {
			labelPrinter.printDebug("btOperation:sendbuffer error "+ e.getMessage());
		}

		return iWriteNum;
	}

	@Override
	public int recvbuffer(byte[] szBuffer) {
		labelPrinter.printDebug("btOperation:recvbuffer...");
		int iRet = 0;
		try {
			// Returns the byte count read, -1 at end of stream, or 0 after an IOException.
			iRet = mmInStream.read(szBuffer, 0, szBuffer.length);
		} catch (IOException e) {
			labelPrinter.printDebug("btOperation:recvbuffer errors "
					+ e.getMessage());
		}

		return iRet;
	}

	@Override
	public boolean getLocalAdapter() {
		boolean bRet = true;
		
		// Runs only in state 0. Once an adapter is found, later calls return true without checking
		// it again.
		if(ST_STAUS == 0)
		{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				ST_STAUS = 0;
				bRet = false;
			}
			else
				ST_STAUS = 1;
		}
		
		return bRet;
	}
	
	public ArrayList<String> GetBoundDevice()
	{
		ArrayList<String> strValue = new ArrayList<String>();
	 
		if (null != mBluetoothAdapter) {
		
			Set<BluetoothDevice> btdevice = mBluetoothAdapter.getBondedDevices();
			Iterator<BluetoothDevice> it = btdevice.iterator();
			BluetoothDevice btDevice;
			while (it.hasNext()) {
				btDevice = it.next();
				strValue.add(btDevice.getName());
			}
	 }
		return strValue;
	}
	
	/**
	 * @param btName
	 *            - bluetooth device name
	 * @return strMac - bluetooth device mac address for the given name
	 */
	public String GetBTDevicesMAC(String btName) {
		labelPrinter.printDebug("btOperation:GetBTDevicesMAC...");

		String strMac = null;
		int iFinded = 0;
		if (null != mBluetoothAdapter) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();

			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// Devices with null names are skipped. If two bonded devices share the name,
					// the count reaches 2 and null is returned.
					if (device.getName() != null && device.getName().equals(btName)) {
						iFinded++;
						strMac = device.getAddress();
					}
				}

				if (iFinded == 1) {
					labelPrinter
							.printDebug("btOperation:GetBTDevicesMAC(Find OK, find the only one bonded device)");
				} else {
					strMac = null;
				}
			} else {
				labelPrinter
						.printDebug("btOperation:GetBTDevicesMAC(No bonded bluetooth device)");
			}
		} else {
			labelPrinter
					.printDebug("btOperation:GetBTDevicesMAC(can't find bluetooth adapter)");
		}
		return strMac;
	}

	public boolean checkValidMac(String strMac) {
		boolean bRet = false;
        
		if(strMac.contains(pMACAddr))
			bRet = true;

		return bRet;
	}
	public boolean sendPage() {
		boolean bRet = false;

		// Returns false when nothing is queued. A short send returns false at once and leaves the
		// whole queue in place, so arrays already sent would be sent again on a retry.
		if(comLength !=0)
		{
		for(byte[] sendBuff:comList)
		{
			int sent = sendbuffer(sendBuff);
			
			if(sent != sendBuff.length)
				return bRet;
		}
			
			bRet = true;
			comLength = 0;
			comList.clear();
		}
		return bRet;
	}
}
