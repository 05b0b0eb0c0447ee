/*
 * Builds an application/x-www-form-urlencoded body from the pairs, POSTs it to WebServiceURL plus
 * the method name, and reads the whole reply into a UTF-8 string. The URL is read from Globals on
 * every call, so a change to WebServiceURL takes effect on the next request.
 */
package com.teldetra.inspector.util;

import com.teldetra.inspector.Globals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts form-encoded pairs to the web service method and returns the reply body.
 */
public class DoWebserviceProcess {

	/**
	 * A failed request or an HTTP error status throws IOException.
	 */
	public String MakeRequest(String method, List<NameValuePair> pairs) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// Puts '&' only between pairs, so an empty list sends an empty body.
			if (form.length() > 0)
				form.append('&');
			// A value not yet set is sent as empty.
			String value = pair.getValue() == null ? "" : pair.getValue();
			// Names and values are percent-encoded in UTF-8, so a value such as "a&b=c" is sent as
			// a%26b%3Dc and cannot split into extra fields.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(Globals.WebServiceURL + method).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Times are in milliseconds: 15 s to connect and 30 s to read. Past either, a
			// SocketTimeoutException, which is an IOException, ends the call.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// For a status of 400 or higher, getInputStream throws, which is how an HTTP error
			// reaches the caller.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				reply.write(buffer, 0, n);
			in.close();
			// All the bytes are gathered first and decoded once, so a multi-byte character split
			// across two 4096-byte reads still decodes correctly.
			return reply.toString("UTF-8");
		} finally {
			// Runs after a success and after any exception.
			conn.disconnect();
		}
	}
}
