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
		// String concatenation turns a null basePath into the text "null".
		mRequestBuilder = new ZendeskHTTPRequestBuilder(NetworkConfig.url("https://support.example/"), "" + basePath);
	}
	
	private InputStream doConnect(String method, String urli) throws IOException
	{
		URL url = new URL(mRequestBuilder.toString(method, urli));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setAllowUserInteraction(false);
		connection.setConnectTimeout(16000);
		connection.setReadTimeout(16000);
		connection.setDoInput(true);

		// Up to three attempts of up to 16 s each, so an unreachable host can take about 48 s to
		// fail.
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
		
		// HttpURLConnection throws IOException here for error status codes (400 and above).
		return connection.getInputStream();
	}
	
	/**
	 * Read errors return null instead of throwing, so doGETRequest can yield null.
	 */
	private String doReceiveData(InputStream is)
	{
		int data;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer baf = new ByteArrayBuffer(0);
        for(;;)
        {
        	try
        	{
        		 data = bis.read();
        		 // Zero bytes are dropped, so every NUL left in the string comes from the buffer's
        		 // unused capacity.
        		 if(data == -1)
        			 break;
        		 else if(data == 0)
        			 continue;
        		 	
        		 baf.append(data);
        	}
        	catch(Exception ex){
        		Log.e(TAG, "", ex);
        		return null;
        	}
        }

        // buffer() returns the whole backing array; trim() strips its zero padding and any
        // surrounding whitespace. Uses the default charset.
        return (new String(baf.buffer())).trim();		
	}
	
	public String doGETRequest(String method, String urli) throws IOException
	{
		InputStream ins = doConnect(method, urli);
		try {
			return doReceiveData(ins);
		} finally {
			ins.close();
		}
	}
	
	public String doPOSTRequest(String method, String urli, String data) throws IOException
	{
		return doPOSTRequest(method, urli, data.getBytes());
	}
	
	public String doPOSTRequest(String method, String urli, byte[] data) throws IOException
	{
		mConnection = (HttpURLConnection) new URL(mRequestBuilder.toString(method, urli)).openConnection();
		mConnection.setRequestMethod("POST");
		mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
		mConnection.setRequestProperty("Content-Length",String.valueOf(data.length)); 
		mConnection.setUseCaches(false);
		mConnection.setDoInput(true);
		mConnection.setDoOutput(true);
				
		DataOutputStream wr = new DataOutputStream(mConnection.getOutputStream ());
		try {
			wr.write(data);
			wr.flush();
		} finally {
			wr.close();
		}
		
		InputStream inst = mConnection.getInputStream();
		
		try {
			return doReceiveData(inst);
		} finally {
			inst.close();
			mConnection.disconnect();
		}
	}
	
	public ZendeskHTTPRequestBuilder getRequestBuilder() { return mRequestBuilder; }
}
