package com.garletec.nuri;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Class FileUploader.
 */
public final class FileUploader {
	/**
	 * Upload file.
	 *
	 * @param serverURL the URL
	 * @param filePath the file path
	 * @param token the token
	 * @return the string
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static String uploadFile(String serverURL, String filePath, String token) throws IOException {
		String boundary = "*****";

		// The extension is the text after the last dot: "b.jpg" and "a.tmp/b.jpg" give "jpg".
		String[] nameParts = filePath.split("\\.");
		FileInputStream fis = null;

		// 1. 파일 InputStream을 준비한다.
		fis = new FileInputStream(filePath);

		// 2. HttpURLConnection 초기화.
		HttpURLConnection conn = null;
		URL url = new URL(serverURL);
		conn = (HttpURLConnection) url.openConnection();
		// Connecting and reading each give up after 3 seconds.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(3000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

		// 3. 서버로 데이터 전송 준비 및 요청.
		DataOutputStream os = null;
		os = new DataOutputStream(conn.getOutputStream());
		os.writeBytes("--" + boundary + "\r\n");
		os.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";" + "filename=\"" + token + "." + nameParts[nameParts.length - 1] + "\"" + "\r\n");
		os.writeBytes("\r\n");

		// 4. 파일을 읽어서 쓰기 위한 버퍼를 만든다.
		int bufferAvailable = fis.available();
		// Each pass reads at most 1024 bytes, sized by what available() reports.
		int bufferReadSize = Math.min(bufferAvailable, 1024);
		byte[] buffer = new byte[bufferReadSize];
		int readedBytes = fis.read(buffer, 0, bufferReadSize);

		Log.d("FileUpload", "image byte is " + readedBytes);

		// 5. 파일을 서버로 업로드 한다.
		while (readedBytes > 0) {
			os.write(buffer, 0, bufferReadSize);
			bufferAvailable = fis.available();
			bufferReadSize = Math.min(bufferAvailable, 1024);
			readedBytes = fis.read(buffer, 0, bufferReadSize);
		}
		os.writeBytes("\r\n");
		os.writeBytes("--" + boundary + "--"+"\r\n");
		Log.e("FileUpload", "File is written");
		fis.close();
		os.flush();

		// 6. 서버의 응답 데이터를 읽을  InputStream.
		InputStream is = conn.getInputStream();
		StringBuffer result = new StringBuffer();
		int c = 0;
		while ((c = is.read()) != -1) {
			result.append((char) c);
		}
		String response = result.toString();
		Log.e("FileUpload", "result = " + response);
		is.close();
		os.close();
		return response;
	}
}
