/*
 * Abstract port that subclasses implement for one transport; they share the stream fields and the
 * status field declared here.
 */
package rego.PrintLib.PortOperation;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transport base for a printer port. ST_STAUS tracks the link: 0 means no usable adapter, 1 means
 * the adapter is ready or the port is closed, and 2 means connected.
 */
public abstract class portOp {
	/**
	 * Public and mutable, so callers may read or change the link state directly.
	 */
	public int ST_STAUS = 0;
	protected InputStream mmInStream = null;
	protected OutputStream mmOutStream = null;

	/**
	 * Returns an int result code whose meaning each implementation decides.
	 */
	public abstract int openport(String strPort);

	public abstract int closeport();

	public abstract int sendbuffer(byte[] szBuffer);

	public abstract int recvbuffer(byte[] szBuffer);

	public abstract boolean getLocalAdapter();
}
