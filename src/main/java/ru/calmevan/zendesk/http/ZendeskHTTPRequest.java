/*
 * Sends HTTP requests to a support service and returns each response body as a trimmed string.
 * URLs come from a request builder that combines a configured host with a base path. GET goes
 * through doConnect, which retries the connection. POST opens its own connection, writes a
 * form-encoded body and then reads the reply. Both read the body with doReceiveData.
 */
package ru.calmevan.zendesk.http;

import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class ZendeskHTTPRequest 
{
	private static final String TAG = "Acme.Zendesk.HTTPRequest";
	
	private ZendeskHTTPRequestBuilder mRequestBuilder;
	private HttpURLConnection mConnection;
	
	public ZendeskHTTPRequest(String basePath)
	{			
		mRequestBuilder = new ZendeskHTTPRequestBuilder(NetworkConfig.url("https://support.example/"), "" + basePath);
	}
	
	private InputStream doConnect(String method, String query) throws IOException
	{
		URL url = new URL(mRequestBuilder.toString(method, query));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setAllowUserInteraction(false);
		connection.setConnectTimeout(16000);
		connection.setReadTimeout(16000);
		connection.setDoInput(true);

		boolean fail = true;
		
		// Try to connect for 3 times
		for(int i=0; i<3; i++)
		{
			try
			{
				connection.connect();
				fail = false;			
			}
			catch(Exception ex)
			{
				Log.w(TAG, "Connection failed: " + ex.toString());
				fail = true;
			}
			
			if(!fail)
				break;
		}
		
		// If we failed to connect
		if(fail) {
			throw new IOException("Connection to host " + connection.getURL() + " failed");
		}
		
		return connection.getInputStream();
	}
	
	private String doReceiveData(InputStream is)
	{
		int nextByte;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer baf = new ByteArrayBuffer(0);
        for(;;)
        {
        	try
        	{
        		 // Reads one byte at a time through the buffered stream; zero bytes are dropped
        		 // and never reach the result.
        		 nextByte = bis.read();
        		 if(nextByte == -1)
        			 break;
        		 else if(nextByte == 0)
        			 continue;
        		 	
        		 baf.append(nextByte);
        	}
        	catch(Exception ex){
        		// A read error is logged and yields null rather than a partial body.
        		Log.e(TAG, "", ex);
        		return null;
        	}
        }

        // buffer() returns the whole backing array, whose unused tail is zero bytes; trim() drops
        // those along with surrounding whitespace. The bytes are decoded with the platform default
        // charset.
        return (new String(baf.buffer())).trim();		
	}
	
	public String doGETRequest(String method, String query) throws IOException
	{
		InputStream input = doConnect(method, query);
		try {
			return doReceiveData(input);
		} finally {
			input.close();
		}
	}
	
	public String doPOSTRequest(String method, String query, String data) throws IOException
	{
		return doPOSTRequest(method, query, data.getBytes());
	}
	
	public String doPOSTRequest(String method, String query, byte[] data) throws IOException
	{
		mConnection = (HttpURLConnection) new URL(mRequestBuilder.toString(method, query)).openConnection();
		mConnection.setRequestMethod("POST");
		mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		// Content-Length counts bytes, not characters, matching what output.write sends.
		mConnection.setRequestProperty("Content-Length",String.valueOf(data.length)); 
		mConnection.setUseCaches(false);
		mConnection.setDoInput(true);
		mConnection.setDoOutput(true);
				
		DataOutputStream output = new DataOutputStream(mConnection.getOutputStream ());
		try {
			output.write(data);
			output.flush();
		} finally {
			output.close();
		}
		
		InputStream input = mConnection.getInputStream();
		
		try {
			return doReceiveData(input);
		} finally {
			input.close();
			mConnection.disconnect();
		}
	}
	
	public ZendeskHTTPRequestBuilder getRequestBuilder() { return mRequestBuilder; }
}
