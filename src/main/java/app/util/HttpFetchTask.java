/*
 * Runs one HTTP request off the UI thread and hands the body text to the creating activity.
 * args[0] is the URL; a URL ending in php, PHP, cgi or CGI is sent as a POST whose body is
 * args[1..] joined with &, and any other URL as a GET. Failures of every kind end as an empty
 * string. onPostExecute delivers the result with the request id to the activity, which must
 * implement HttpRequester.ResultListener.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpFetchTask extends AsyncTask<String,Void,String> {
	
	@SuppressLint("StaticFieldLeak")
	private final Activity activity;
	private final int requestId;
	
	HttpFetchTask(final Activity mainActivity, int requestId) {
		super();
		this.activity = mainActivity;
		this.requestId = requestId;
	}

	@SuppressLint("NewApi")
	@Override
	protected String doInBackground(String... args) {
		try {
			String strUrl = args[0];
			Logger.info("URL:"+strUrl);
			// POST形式かGET形式か判定する
			String urlSuffix = strUrl.substring(strUrl.length() - 3);
			// Only the last three characters decide, so a URL ending in .Php, or with a query
			// string after .php, is sent as a GET.
			if(urlSuffix.equals("php") || urlSuffix.equals("PHP") || urlSuffix.equals("cgi") || urlSuffix.equals("CGI")){
				Logger.info("HTTP POST [" + strUrl + "]");
			}
			else{
				Logger.info("HTTP GET [" + strUrl + "]");
				HttpGet httpGet = new HttpGet(strUrl);
				DefaultHttpClient httpClient = new DefaultHttpClient();

				try {
					httpGet.setHeader("Connection", "Keep-Alive");
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int status = httpResponse.getStatusLine().getStatusCode();
					if(status == HttpStatus.SC_OK) {
						Logger.info("HTTP STATUS : OK");
						HttpEntity entity = httpResponse.getEntity();
						// The entity is read fully here, before the finally block shuts the
						// connection manager down, and every space in the body is removed.
						return EntityUtils.toString(entity, "UTF-8").replaceAll(" ","");
					}
					else {
						Logger.info("HTTP STATUS : NOT OK(" + status + ")");
						return "";
					}
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}

			HttpURLConnection con = null;
    		BufferedReader reader = null;
    		String rst = "";
    		String resStr = "";
    		try {
    			URL urlobj = new URL(strUrl);
    			con = (HttpURLConnection) urlobj.openConnection();
    			con.setRequestMethod("POST");
    			// Redirects are not followed, so a 3xx reply is not HTTP_OK and the result stays
    			// empty.
    			con.setInstanceFollowRedirects(false);
    			con.setDoOutput(true);
    			con.setReadTimeout(10000);
    			con.setConnectTimeout(20000);
    			con.connect();
    			StringBuilder parameter = new StringBuilder();
    			OutputStream os = con.getOutputStream();
    			// With args {url, "a=1", "b=2"} the body is a=1&b=2; with only the URL it is
    			// empty.
    			for(int i = 1; i < args.length; i++) {
    				parameter.append(args[i]);
    				if(i + 1 != args.length) {
    					parameter.append("&");
    				}
    			}
    			Logger.info("POST DATA : "+parameter);
    			os.write(parameter.toString().getBytes(StandardCharsets.UTF_8));
    			os.flush();
    			os.close();
    			final int status = con.getResponseCode();
    			String strResponseMessage = con.getResponseMessage();
    			if (status == HttpURLConnection.HTTP_OK ){
    				rst = "HTTP_OK";


    				final InputStream in = con.getInputStream();
    				reader = new BufferedReader(new InputStreamReader(in));
    				StringBuilder sb = new StringBuilder();
    				String line;
    				// readLine drops line breaks, so a multi-line reply comes back as one joined
    				// line.
    				while((line = reader.readLine()) != null) {
    					sb.append(line);
    				}
    				Logger.info("OUTPUT : "+sb.toString());
    				resStr = sb.toString();

    			} //if
    			else{
    				rst = "status=" + status;
    			}
    			Logger.info("RESULT : "+rst);
    			Logger.info("RESPONSE MESSAGE:"+ strResponseMessage);
    		} catch (Exception e) {
    			e.printStackTrace();
    			return "";
    		} finally {
    			try {
    				if (reader != null) reader.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    			if (con != null) con.disconnect();
    		} // try
			return resStr;
		} catch (RuntimeException e) {
			Logger.error(e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Logger.error(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Logger.error(e.toString());
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	protected void onPostExecute(String result) {
		((HttpRequester.ResultListener)activity).onResult(requestId, result);
	}
}
