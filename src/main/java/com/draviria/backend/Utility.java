/*
 * Performs the app's HTTP requests to its server, and adds stream, JSON-array, hashing, hex and
 * RSA helpers. readFromUrl and readFromUrlStream share one retry loop. It adds a request counter
 * on the first attempt and sends an optional form-encoded POST body. It turns status 421 into an
 * IOException and reads the body through DoneHandlerInputStream. Each IOException is classified as
 * a ConnectionErrorType, which drives networkMonitor and AndroidCustomLogger. State shared across
 * calls is TIMEOUT_TIME (raised after every socket timeout), serverRequestCount (mirrored in a
 * user preference), the static networkMonitor and a StringBuilder pool guarded by synchronizing on
 * it. SerialExecutor.shouldRetry is read and cleared here, and it can restart the retry budget
 * once a round has failed.
 */
package com.draviria.backend;

import android.content.Context;

import com.badlogic.gdx.utils.Pool;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.json.JsonWrapper;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	
	private static String TAG = "Backend:Utility";
	/**
	 * Local copy of the persisted "server_request_count" preference. It is reloaded from the
	 * preference before each increment, so the stored preference, not this field, carries the
	 * count across runs.
	 */
	private static long serverRequestCount = 0;
	/**
	 * Assigned elsewhere and may stay null; every use below checks for null. Without it, requests
	 * still run, but no popup is shown or hidden and error types are not refined by connectivity.
	 */
	public static NetworkMonitor networkMonitor;
	/**
	 * Connect and read timeout in milliseconds for the three retry loops. Each
	 * SocketTimeoutException adds 30 000, so after one timeout every later request allows 75 s and
	 * after two 105 s; nothing here lowers it again.
	 */
	public static int TIMEOUT_TIME = 45 * 1000;// 45 sec
	
	/**
	 * Touched only inside synchronized(stringBuilderPool) blocks, because readFromUrl may run on
	 * several threads at once.
	 */
	private static StringBuilderPool stringBuilderPool = new StringBuilderPool();
	
	/**
	 * Status codes the server uses for special conditions; value is compared directly with
	 * getResponseCode().
	 */
	public static enum ConnectionErrorCode {
		MULTI_DEVICE_CONNECTION(421);
		
		public int value;
		ConnectionErrorCode(int _value) {
			this.value = _value;
		}
	}

	/**
	 * Stores an Integer offset by Config.OBFS_NUMBER, and getNumber subtracts what setNumber
	 * added. The round trip returns the input even if the addition overflows, because int addition
	 * and subtraction wrap consistently. A new instance reads as 0, and setNumber(null) throws
	 * NullPointerException on unboxing.
	 */
	public static class ObfuscatedInteger {
		private Integer number;
		
		public ObfuscatedInteger() {
			number = Config.OBFS_NUMBER;
		}
		
		public Integer getNumber() {
			return number - Config.OBFS_NUMBER;
		}

		public void setNumber(Integer number) {
			this.number = number + Config.OBFS_NUMBER;
		}
	}
	
	/**
	 * put adds Config.OBFS_NUMBER and get removes it, and null values pass through as null. Only
	 * these two methods translate, so values(), entrySet() and other inherited methods expose the
	 * stored, offset numbers.
	 */
	public static class ObfuscatedIntegerMap<K> extends HashMap<K, Integer> {
		public ObfuscatedIntegerMap() {
			super();
		}

		@Override
		public Integer put(K key, Integer value) {
			return super.put(key, (value != null) ? (value + Config.OBFS_NUMBER) : value );
		}

		@Override
		public Integer get(Object key) {
			// An absent key and a key mapped to null both give null.
			return (super.get(key) != null) ? (super.get(key) - Config.OBFS_NUMBER) : (super.get(key)); 
		}
	}
	
	/**
	 * Iterates over JSONArray and searches for matching key,value pair and returns the matching JsonObject and null if not found
	 * 
	 * @param string - property name
	 * @param str - property value
	 * @param obj - the JSONArray to loop over
	 * @return - the JsonObject with matching key,value pair, null if pair is not found
	 */
	public static JSONObject findByProperty(String string, String str, JSONArray obj) {
		// An entry that is not an object, or lacks the property, makes getJSONObject or getString
		// throw JSONException. That exception is printed and the loop goes on, so such entries are
		// skipped. The first match wins, and a null str throws NullPointerException.
		for(int i=0;i<obj.length();i++){
			try {
				JSONObject obj1 = obj.getJSONObject(i);
				if(str.equals(obj1.getString(string))){
					return obj1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * On a match the result equals str itself, so callers can use non-null as a membership test.
	 * Elements that getString rejects are printed and skipped.
	 */
	public static String findInArray(JSONArray obj, String str) {
		for(int i=0;i<obj.length();i++){
			try {
				String obj1 = obj.getString(i);
				if(obj1.equals(str)){
					return obj1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String readTextFile(InputStream inputStream) {
        // Copies the stream in 1 KB chunks, closes both streams, and decodes the bytes with the
        // platform default charset. If a read fails, the bytes gathered so far are still returned
        // as text.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return outputStream.toString();
    }
	
	public static void writeTextFile(OutputStream os, String value) {
		try {
			// println appends the line separator, so the written text always ends with one.
			// Closing the PrintStream also closes os. PrintStream records its own write errors
			// instead of throwing them, so only the explicit os.close can reach the catch.
			PrintStream p = new PrintStream(os);
			p.println(value);
			p.close();
		    os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public static String readFromUrl(String urlString) throws IOException {
		// No body means a GET request, with network-monitor handling enabled.
		return readFromUrl(urlString, null, true);
	}
	
	
	public static String readFromUrl(String urlString, String batchedUrlsData) throws IOException {
		return readFromUrl(urlString, Config.MAX_SYNC_RETRIES, batchedUrlsData, true);
	}
	
	public static <T> T readFromUrlStream(String urlString, String batchedUrlsData, Type dataType) throws IOException {
		return readFromUrlStream(urlString, Config.MAX_SYNC_RETRIES, batchedUrlsData, true, dataType);
	}

	public static String readFromUrl(String urlString, String batchedUrlsData, boolean monitorEnable) throws IOException {
		return readFromUrl(urlString, Config.MAX_SYNC_RETRIES, batchedUrlsData, monitorEnable);
	}
	
	/**
	 * Makes maxCount + 1 attempts per round: with maxCount 2, attempts run at 2, 1 and 0, sleeping
	 * Config.RETRY_INTERVAL after the first two failures. After the last failure it reports the
	 * error. If SerialExecutor.shouldRetry is set, a new round of Config.MAX_SYNC_RETRIES_ON_RETRY
	 * + 1 attempts starts. Otherwise maxCount drops to -1 and the loop ends in the exception at
	 * its foot.
	 */
	private static String readFromUrl(String urlString, int maxCount, String batchedUrlsData,
														boolean monitorEnable) throws IOException {
		StringBuilder outputStingBuilder;
		URL url;
		// Declared outside the loop, so the catch classifies by the last status actually received,
		// even when the current attempt failed before getting one.
		int requestResponseCode = HttpURLConnection.HTTP_OK;// 200
		while (maxCount >= 0) {
			try {
				if (batchedUrlsData != null && !(batchedUrlsData.trim() == "")) {
					try {
						// Runs only on the first attempt of a call entered with the default
						// budget, so retries do not bump the counter again. Any exception in this
						// step is ignored and the request proceeds with the URL unchanged.
						if (maxCount == Config.MAX_SYNC_RETRIES) {
							serverRequestCount = Long.parseLong(Utilities
									.getUserPreferences().getString(
											"server_request_count", "0"));
							Utilities.getUserPreferences().put(
									"server_request_count",
									String.valueOf(++serverRequestCount));
							// An existing parameter has its value replaced by 1. Otherwise the new
							// count is appended after '&', so the URL is expected to already carry
							// a query string.
							if (urlString.contains("server_request_count=")) {
								urlString = urlString.replaceAll(
										"server_request_count=\\d+",
										"server_request_count=1");
							} else {
								urlString = urlString
										+ "&server_request_count="
										+ serverRequestCount;
							}
						}
					} catch (Exception e) {
					}
				}
				Log.d(TAG, Thread.currentThread().getName() + " readFromUrl "+ urlString + " " + maxCount);
				
				synchronized (stringBuilderPool) {
					outputStingBuilder = stringBuilderPool.obtain();	
				}
				
				// A pooled builder may still hold text from an earlier request, so it is emptied
				// before use.
				outputStingBuilder.setLength(0);
				url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_TIME);
				urlConnection.setReadTimeout(TIMEOUT_TIME);
				
				// A body turns the request into a form POST. Content-Length is the character
				// count, which matches the bytes written only when the body is single-byte text
				// such as URL-encoded form data.
				if (batchedUrlsData != null && !(batchedUrlsData.trim() == "")) {
					Log.d(TAG, batchedUrlsData);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length",
							"" + batchedUrlsData.length());
					OutputStreamWriter wr = new OutputStreamWriter(
							urlConnection.getOutputStream());
					wr.write(batchedUrlsData);
					wr.flush();
					wr.close();
					Log.d(TAG, "\n Batched url data: " + batchedUrlsData);
				}

				// getResponseCode sends the request and waits for the status line, so connection
				// failures surface here as IOException and enter the retry path.
				requestResponseCode = urlConnection.getResponseCode();
				
				// Throwing 421 as an IOException routes it through the same retry path, where the
				// catch labels it MULTI_DEVICE_CONNECTION.
				if (requestResponseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value){
					throw new IOException("Multi Device Connection Detected for current UserId");
				}
				
				// Only 421 is checked here; for error statuses HttpURLConnection.getInputStream
				// throws, which also lands in the catch.
				InputStream doneHandlerStream = new DoneHandlerInputStream(urlConnection.getInputStream());
				BufferedReader in = new BufferedReader(new InputStreamReader(doneHandlerStream));
				String line;
	
				// readLine drops line terminators, so a multi-line body comes back joined without
				// separators.
				while ((line = in.readLine()) != null) {
					outputStingBuilder.append(line);
				}
				in.close();
				// A success after an earlier failure dismisses the error popup the monitor is
				// showing.
				if (monitorEnable && networkMonitor != null
						&& networkMonitor.isConnectionError()) {
					networkMonitor.hideConnectionErrorPopup();
				}
				
				// Read before the builder goes back to the pool, where another thread may reuse it.
				String output = outputStingBuilder.toString();
				// A builder obtained on an attempt that then throws is not freed either; a later
				// obtain simply creates a new one.
				if (outputStingBuilder.length() < 1000){
					//Only small string builders go back to the pool;
					//larger ones are left for GC so the pool never
					//keeps very large buffers around
					synchronized (stringBuilderPool) {
						stringBuilderPool.free(outputStingBuilder);
					}
				}
				return output;
				
			} catch (IOException ioex) {
				// A timeout ends the retries at once. maxCount becomes 0, so the else branch below
				// reports the failure in this same pass.
				if (ioex instanceof SocketTimeoutException) {
					TIMEOUT_TIME += 30 * 1000;
					maxCount = 0;// stop retrying
				}
				// Later checks override earlier ones. The default is SERVER_IMPROPER_RESPONSE, the
				// monitor's connectivity refines it, socket-level exceptions force NETWORK, and a
				// last status of 421 forces MULTI_DEVICE_CONNECTION. So a timeout following an
				// earlier 421 is still labelled MULTI_DEVICE_CONNECTION.
				ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
				if (monitorEnable && networkMonitor != null) {
					if(networkMonitor.isNetworkConnected()){
						errorType = ConnectionErrorType.SERVER_NO_RESPONSE;
					} else {
						errorType = ConnectionErrorType.NETWORK;
					}
				}
				if (ioex instanceof UnknownHostException
						|| ioex instanceof SocketException
						|| ioex instanceof SocketTimeoutException) {
					// Problem with internet connectivity
					errorType = ConnectionErrorType.NETWORK;
				}
				if (requestResponseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
					errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
				}
				if (maxCount > 0) {
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxCount--;
				} else {
					ioex.printStackTrace();
					Log.d(TAG, "ConnectionError: " + errorType
							+ " in retryReadFromURL for URL : " + urlString);

					if (batchedUrlsData != null
							&& !(batchedUrlsData.trim() == "")) {
						Log.d(TAG, "batch data => " + batchedUrlsData);
					}

					// Pure connectivity failures are not sent to the crash logger; every other
					// type is logged with URL, body, status and exception class.
					if (errorType != ConnectionErrorType.NETWORK) {
						AndroidCustomLogger.getInstance().log(
								"Failed server url: URL=" + urlString
										+ "\nPOST data=" + batchedUrlsData
										+ "\nHTTP Response Code = "
										+ requestResponseCode + "\nException= "
										+ ioex.getClass().getSimpleName());
						AndroidCustomLogger.getInstance().handleException(ioex,
								LogEventType.SERVER_ERROR);
					}

					if (monitorEnable && networkMonitor != null) {
						// Runs before shouldRetry is read below, so a flag set during this call
						// takes effect in the same pass.
						networkMonitor.blockOnConnectionError(errorType);
					}
					// The flag is consumed here, so one setting grants exactly one extra round.
					if (SerialExecutor.shouldRetry) {
						SerialExecutor.shouldRetry = false;
						maxCount = Config.MAX_SYNC_RETRIES_ON_RETRY;
					} else {
						maxCount--;
					}
				}
			}
		}
		// Reached once maxCount falls below 0, which is how every exhausted round ends, or at once
		// when the call starts with a negative count.
		throw new IOException("ReadFromURL called with NEGATIVE max count");
	}

	/**
	 * Uses the same counter, POST, retry and classification flow as readFromUrl. It differs in two
	 * ways: any status other than 200 is logged and thrown, and the body is handed to JsonWrapper
	 * as a reader instead of being collected into a pooled builder.
	 */
	public static <T> T readFromUrlStream(String urlString, int maxCount, String batchedUrlsData,
														boolean monitorEnable, Type dataType) throws IOException {
		URL url;
		int requestResponseCode = HttpURLConnection.HTTP_OK;// 200
		while (maxCount >= 0) {
			try {
				if (batchedUrlsData != null && !(batchedUrlsData.trim() == "")) {
					try {
						if (maxCount == Config.MAX_SYNC_RETRIES) {
							serverRequestCount = Long.parseLong(Utilities
									.getUserPreferences().getString(
											"server_request_count", "0"));
							Utilities.getUserPreferences().put(
									"server_request_count",
									String.valueOf(++serverRequestCount));
							if (urlString.contains("server_request_count=")) {
								urlString = urlString.replaceAll(
										"server_request_count=\\d+",
										"server_request_count=1");
							} else {
								urlString = urlString
										+ "&server_request_count="
										+ serverRequestCount;
							}
						}
					} catch (Exception e) {
					}
				}
				Log.d(TAG, Thread.currentThread().getName() + " readFromUrl "+ urlString + " " + maxCount);
				url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_TIME);
				urlConnection.setReadTimeout(TIMEOUT_TIME);
				if (batchedUrlsData != null && !(batchedUrlsData.trim() == "")) {
					Log.d(TAG, batchedUrlsData);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", "" + batchedUrlsData.length());
					OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
					wr.write(batchedUrlsData);
					wr.flush();
					wr.close();
					Log.d(TAG, "\n Batched url data: " + batchedUrlsData);
				}

				requestResponseCode = urlConnection.getResponseCode();

				if (requestResponseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value){
					throw new IOException("Multi Device Connection Detected for current UserId");
				}

				// Checked after the 421 test, so 421 keeps its own message and label. Other
				// non-200 statuses are logged here on every attempt, and again when the round
				// fails unless labelled NETWORK.
				if(requestResponseCode != HttpURLConnection.HTTP_OK){
					AndroidCustomLogger
							.getInstance()
							.log("HTTP Bad Response - "
									+ requestResponseCode
									+ " : URLDATA : "+batchedUrlsData);
					throw new IOException("HTTP Bad Response - "+requestResponseCode);
				}

				InputStream doneHandlerStream = new DoneHandlerInputStream(urlConnection.getInputStream());
				BufferedReader in = new BufferedReader(new InputStreamReader(doneHandlerStream));
				
				T gResponse = JsonWrapper.getInstance().fromJson(in, dataType);
				in.close();
				if (monitorEnable && networkMonitor != null
						&& networkMonitor.isConnectionError()) {
					networkMonitor.hideConnectionErrorPopup();
				}
				return gResponse;
			} catch (IOException ioex) {
				if (ioex instanceof SocketTimeoutException) {
					TIMEOUT_TIME += 30 * 1000;
					maxCount = 0;// stop retrying
				}
				ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;
				if (monitorEnable && networkMonitor != null) {
					if(networkMonitor.isNetworkConnected()){
						errorType = ConnectionErrorType.SERVER_NO_RESPONSE;
					} else {
						errorType = ConnectionErrorType.NETWORK;
					}
				}
				if (ioex instanceof UnknownHostException
						|| ioex instanceof SocketException
						|| ioex instanceof SocketTimeoutException) {
					// Problem with internet connectivity
					errorType = ConnectionErrorType.NETWORK;
				}
				if (requestResponseCode == ConnectionErrorCode.MULTI_DEVICE_CONNECTION.value) {
					errorType = ConnectionErrorType.MULTI_DEVICE_CONNECTION;
				}
				// Same budget as readFromUrl: maxCount + 1 attempts per round, with the same
				// shouldRetry extension.
				if (maxCount > 0) {
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxCount--;
				} else {
					ioex.printStackTrace();
					Log.d(TAG, "ConnectionError: " + errorType
							+ " in retryReadFromURL for URL : " + urlString);

					if (batchedUrlsData != null
							&& !(batchedUrlsData.trim() == "")) {
						Log.d(TAG, "batch data => " + batchedUrlsData);
					}

					if (errorType != ConnectionErrorType.NETWORK) {
						AndroidCustomLogger.getInstance()
								.log("Failed server url: URL=" + urlString + "\nPOST data=" + batchedUrlsData + "\nHTTP Response Code = "
										+ requestResponseCode + "\nException= "
										+ ioex.getClass().getSimpleName());
						AndroidCustomLogger.getInstance().handleException(ioex, LogEventType.SERVER_ERROR);
					}

					if (monitorEnable && networkMonitor != null) {
						networkMonitor.blockOnConnectionError(errorType);
					}
					if (SerialExecutor.shouldRetry) {
						SerialExecutor.shouldRetry = false;
						maxCount = Config.MAX_SYNC_RETRIES_ON_RETRY;
					} else {
						maxCount--;
					}
				}
			}
		}
		throw new IOException("ReadFromURL called with NEGATIVE max count");
	}

	public static String executeServerUrl(String urlString) throws IOException {
		return executeServerUrl(urlString, Config.MAX_SYNC_RETRIES);
	}

	/**
	 * Plain GET with no body, no monitor and no crash reporting. The loop runs while maxCount > 0,
	 * so it makes at most maxCount attempts and sleeps after each failure, including the last.
	 * With maxCount 2 that is two attempts, then the IOException below. The status is only logged,
	 * and error statuses surface through getInputStream throwing.
	 */
	public static String executeServerUrl(String urlString, int maxCount) throws IOException {
		StringBuffer output;
		URL url;
		while (maxCount > 0) {
			try {
				android.util.Log.d("URL:", "ExecuteServerUrl - server url is " + urlString);
				output = new StringBuffer();
				url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_TIME);
				urlConnection.setReadTimeout(TIMEOUT_TIME);

				int requestResponseCode = urlConnection.getResponseCode();
				android.util.Log.d("URL:", "ExecuteServerUrl - url response is " + requestResponseCode);

				InputStream doneHandlerStream = new DoneHandlerInputStream(urlConnection.getInputStream());
				BufferedReader in = new BufferedReader(new InputStreamReader(doneHandlerStream));
				String line;

				while ((line = in.readLine()) != null) {
					output.append(line);
				}
				in.close();
				return output.toString();
			} catch (IOException ioex) {
				// Zeroing maxCount ends the loop after this pass.
				if (ioex instanceof SocketTimeoutException) {
					TIMEOUT_TIME += 30 * 1000;
					maxCount = 0;// stop retrying
				}
				ConnectionErrorType errorType = ConnectionErrorType.SERVER_IMPROPER_RESPONSE;

				if (ioex instanceof UnknownHostException
						|| ioex instanceof SocketException
						|| ioex instanceof SocketTimeoutException) {
					// Problem with internet connectivity
					errorType = ConnectionErrorType.NETWORK;
				}

				if (maxCount > 0) {
					try {
						Thread.sleep(Config.RETRY_INTERVAL);
						android.util.Log.d("URL:", "ExecuteServerUrl - sleeping for "+Config.RETRY_INTERVAL+" seconds");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxCount--;
				} else {
					ioex.printStackTrace();
					android.util.Log.d("URL:", "ExecuteServerUrl - server url - "+ urlString + " HAS been retried and Still FAILED");
				}
			}
		}
		// Reached when the attempts run out or maxCount starts at 0 or below.
		throw new IOException("ReadFromURL called with NEGATIVE max count");
	}
	
	public static void downloadFile(String urlString,String filePath) throws IOException
	{
		// Buffers the whole body in memory, starting from a 50-byte buffer that grows as needed.
		// The output file is opened only after the download completes, so a failed read leaves an
		// existing file untouched, and a completed download replaces it.
		URL url = new URL(urlString);
	    URLConnection urlConnection = url.openConnection();

        // create a File object for the output file
        File file = new File(filePath);
        
        // download the file
        InputStream is = urlConnection.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);

        
        ByteArrayBuffer baf = new ByteArrayBuffer(50);
        int current = 0;
        // Single-byte reads are served from BufferedInputStream's buffer rather than the
        // connection each time.
        while ((current = bis.read()) != -1) {
                baf.append((byte) current);
        }
        
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(baf.toByteArray());
        fos.close();
	}
	
	private static boolean logCrashEvent = false;
	
	public static void setLogCrashEvent(boolean flag){
		logCrashEvent = flag;
	}
	
	/**
	 * Fire-and-forget form POST: the response is ignored and every exception is swallowed, so
	 * callers cannot tell whether it reached the server.
	 */
	public static void updateServerPost(final String url,
			final List<NameValuePair> nameValuePairs) {
		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(httppost);
		} catch (Exception e) {
			if (logCrashEvent) {
				logCrashEvent = false;
			}
		}
		return;
	}
	
	/**
	 * Appends each pair as name=value& straight onto url, then strips the final '&'. For example,
	 * url "x?" with pairs a=1 and b=2 becomes "x?a=1&b=2". The caller supplies the '?' or '&' and
	 * any URL encoding. The response is opened and closed unread, and errors are swallowed.
	 */
	public static void updateServerGet(final String url,
			final List<NameValuePair> nameValuePairs) {
		try {
			String targetUrl = new String(url);
			for (NameValuePair nameValuePair : nameValuePairs) {
				targetUrl = targetUrl + nameValuePair.getName() + "=";
				targetUrl = targetUrl + nameValuePair.getValue() + "&";
			}
			// drop the trailing '&'
			if (!nameValuePairs.isEmpty()) {
				targetUrl = targetUrl.substring(0, targetUrl.length() - 1);
			}

			URL tickerServer = new URL(targetUrl);
			BufferedReader in = new BufferedReader(new InputStreamReader(tickerServer.openStream()));
			in.close();

		} catch (Exception e) {
		}
	}
	
	/**
	 * Falls back to the fixed text if writing the trace fails.
	 */
	public static String stackToString(Exception e) {
		String s = "Bad stackToString";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s = sw.toString();
		} catch (Exception ex) {
		}
		return s;
	}

	public static String getCurrentTimeAsText() {
		// Uses the default time zone and locale; a fresh formatter per call means no formatter
		// state is shared between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date now = new Date();
		return dateFormat.format(now);
	}
	
	public static String getMD5(String s) throws NoSuchAlgorithmException
	{
		MessageDigest  md5Digest = MessageDigest.getInstance("MD5");
		// getBytes uses the platform default charset, so non-ASCII input depends on it. The result
		// is 32 lowercase hex characters.
		return toHex(md5Digest.digest(s.getBytes()));
	}
	
	private static String toHex(byte[] bytes) {
	    // Treats the bytes as one unsigned number and zero-pads to two digits per byte, so leading
	    // zero bytes survive. For example, {0x00, 0x0f} is 15, and %04x formats it as "000f".
	    BigInteger bi = new BigInteger(1, bytes);
	    return String.format("%0" + (bytes.length << 1) + "x", bi);
	}

	/**
	 * Returns the body with line breaks removed, or null on any failure, including a malformed
	 * address or a timeout. timeOut is in milliseconds and applies to both connect and read.
	 */
	public static String getContentFromUrl(String address, int timeOut){
		StringBuffer output;
		URL url;
		URLConnection connection;
		try {
			output = new StringBuffer();
			url = new URL(address);
			connection = url.openConnection();
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);

			InputStream doneHandlerStream = new DoneHandlerInputStream(connection.getInputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(doneHandlerStream));
			String line;

			while ((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			return output.toString();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}
	
	public static String getCountryCode(String address, int timeOut){
		String code = getContentFromUrl(address, timeOut);
		// Null or blank content falls back to "ZZ"; otherwise the trimmed body is returned.
		if(code != null && !code.trim().equalsIgnoreCase("")){
			return code.trim();
		} 
		return "ZZ";
	}
	
   public static String encryptUsingPublicKey(Context context, String text, String keyFilePath) {
	try {
	   // The buffer size comes from openFd, which needs the asset stored uncompressed. The bytes
	   // are parsed as an X.509-encoded RSA public key.
	   InputStream dis = context.getAssets().open(keyFilePath);
	   byte[] keyBytes = new byte[(int) context.getAssets().openFd(keyFilePath).getLength()];
	   dis.read(keyBytes);
	   dis.close();
	
	   X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
	   KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	   RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
	
	   Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
	   cipher.init(Cipher.ENCRYPT_MODE, pubKey);
	   
	   // encrypt in 245-byte blocks, each hex block followed by "#####"
	   byte[] resultBytes  = text.getBytes();
	   String outputString="";
	   int i;
	   // Encrypts the default-charset bytes in 245-byte chunks, and the loop stops once 245 or
	   // fewer remain. For 500 bytes, the loop takes 0–245 and 245–490, and 490–500 goes after it.
	   // Exactly 245 bytes skip the loop and form one chunk, and empty text still yields one
	   // block.
	   for (i = 0; i < resultBytes.length-245 ; i += 245) {
		   byte[] resultEnBytes = cipher.doFinal(resultBytes,i,245);
		   outputString += toHex(resultEnBytes) + "#####";
	   }
	   byte[] resultEnBytes = cipher.doFinal(resultBytes,i,resultBytes.length - i);
	   // Every block, the last included, ends with "#####", so the output always ends with the
	   // separator. toHex pads each block to twice its ciphertext length.
	   outputString += toHex(resultEnBytes) + "#####";
	
	   return outputString;
	
	} catch (Exception e) {
	   e.printStackTrace();
	}
	// On any failure null comes back, never the unencrypted input.
	return null; // failure
   }
	
	/**
	 * Creates an empty builder whenever the pool has none free.
	 */
	private static class StringBuilderPool extends Pool<StringBuilder> {
		@Override
		protected StringBuilder newObject() {
			return new StringBuilder();
		}
	}
	
	/**
	 * Writes two lowercase hex digits per byte, and negative bytes print unsigned. For example,
	 * {0x0a, (byte) 0xff} gives "0aff".
	 */
	public static String byteToHex(byte[] hash){
		Formatter formatter = new Formatter();
		for (byte b : hash) {
			formatter.format("%02x", b);
        }
		String result = formatter.toString();
        formatter.close();
		return result;
	}

	/**
	 * Hashes the UTF-8 bytes. It returns the empty string if the algorithm or charset is
	 * unavailable, so "" marks failure.
	 */
	public static String getSHA1(String str) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(str.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}
	
	/**
	 * Same as getSHA1 but with SHA-256, giving 64 hex characters on success.
	 */
	public static String getSHA256(String str) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-256");
			crypt.reset();
			crypt.update(str.getBytes("UTF-8"));
			sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}
	
	/**
	 * Once the wrapped stream reports end of data, every later bulk read returns -1 without
	 * calling it again. Only the three-argument read is overridden; single-byte read() and skip
	 * pass straight through.
	 */
	public static final class DoneHandlerInputStream extends FilterInputStream {
        private boolean done;

        public DoneHandlerInputStream(InputStream stream) {
            super(stream);
        }

        @Override
        public int read(byte[] bytes, int offset, int count) throws IOException {
            if (!done) {
                int read = super.read(bytes, offset, count);
                if (read != -1) {
                    return read;
                }
            }
            done = true;
            return -1;
        }
    }

}
