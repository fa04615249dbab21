/*
 * Sends a string as the body of an HTTP POST and returns a cleaned-up form of the reply. post
 * writes the body in UTF-8 and reads the reply line by line. On any exception it prints the stack
 * trace and returns "N" instead of a reply.
 */
package com.garletec.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpPoster {
	public static String post(String serverURL, String jsparam) {
		StringBuilder reqBuf = new StringBuilder();
		StringBuilder resBuf = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(serverURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			
			// jsparam is written exactly as given, so callers must supply it already form-encoded
			// to match the content type set above.
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter wr = new OutputStreamWriter(os, "utf-8");
			PrintWriter out = new PrintWriter(wr);
			out.write(jsparam);
			out.flush();
			
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader in = new BufferedReader(isr);
			String inputLine = "";
			int i = 0;
			// The first response line is skipped; the rest is joined into the result.
			while ((inputLine = in.readLine()) != null) {
				reqBuf.append(inputLine + "\n");
				if (i > 0) {
					resBuf.append(inputLine);
				}
				i++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "N";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Because readLine drops line ends, the kept lines are joined with no separator. Example:
		// reply lines "head" and "<nurit>A B</nurit>" give "AB". The first line is dropped, the
		// tags are removed, and every space is stripped, including spaces inside values.
		return resBuf.toString().replaceAll("<nurit>", "").replaceAll("</nurit>", "")
				.replaceAll("\r\n", "").replaceAll("\r", "").trim().replaceAll(" ", "");
	}
}
