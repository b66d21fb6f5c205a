/*
 * Reports a single payment to the billing endpoint on its own thread. The constructor captures the
 * payment fields. run adds the player's network id, level and unique code, and signs the sorted
 * parameters with an MD5 over their key=value pairs plus the shared key. It sends everything as a
 * GET query string with seven-second timeouts.
 */
package com.calmevan.network.bank.billing;


import com.calmevan.network.NetworkConfig;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import calmevan.bigbusiness.gamelogic.logic.UserData;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

final class StatsSender implements Runnable {
	
	/*
	 * Переменные
	 */
	
	private final int paymentGameId;
	/**
	 * Sent as ramount via String.valueOf, so 0.99f appears as 0.99.
	 */
	private final float resourceAmount;
	private final int gameAmount;
	private final String order;

	/*
	 * Конструктор
	 */
	
	StatsSender(
			int gameId,
			float resourceAmount,
			int gameAmount,
			String order) {
		
		this.paymentGameId = gameId;
		this.resourceAmount = resourceAmount;
		this.gameAmount = gameAmount;
		this.order = order;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
	    try {
	        
	        // результат сравнения не используется
	        UserData.getInstance().getUniqueCode().equals("");
	        
	        StringBuilder md5 = new StringBuilder();

            String user = GameSettings.getNetworkId();
            
            /*
             * Параметры
             */

            Map<String, String> params = new TreeMap<String, String>();
            // The TreeMap keeps keys sorted, so both the signature and the query list them as
            // gamount, gid, id, level, order, ramount, user.
            params.put("gid", String.valueOf(this.paymentGameId));
            params.put("gamount", String.valueOf(this.gameAmount));
            params.put("ramount", String.valueOf(this.resourceAmount));
            params.put("order", order);
            params.put("user", user);
            params.put("level", UserData.getInstance().getLevel() + "");
            // A null unique code is sent as an empty id, so the id pair is still part of the
            // signature.
            params.put("id", UserData.getInstance().getUniqueCode() != null
            		? UserData.getInstance().getUniqueCode() : "");

            /*
             * Подпись
             */
            
            for (Map.Entry<String, String> entry : params.entrySet()) {
	            // Pairs are joined with no separator before the key is appended, giving for
	            // example gamount=100gid=5id=level=3 and so on, followed by the key.
	            md5.append(entry.getKey())
	            	.append("=")
	            	.append(entry.getValue());
            }

	        String sig = BillingStats.md5(md5.append(BillingStats.secretKey).toString());
	        
	        // sig is added after signing, so it is not part of its own input. As a TreeMap key it
	        // sorts between order and ramount, and it is left out entirely if md5 returned null.
	        if (sig != null) { params.put("sig", sig); }
	        
	        StringBuilder content = new StringBuilder();
	        
	        // Values go into the query as they are, without URL encoding.
	        for (Map.Entry<String, String> entry : params.entrySet()) {
	            content.append(entry.getKey())
	            	.append("=")
	            	.append(entry.getValue())
	            	.append("&");
            }
	        
	        // Drops the trailing ampersand; the map always holds at least seven pairs here, so
	        // there is one to drop.
	        content.deleteCharAt(content.length() - 1);
	        
	        String postContent = content.toString();
	        
        	URL url = new URL(NetworkConfig.url(
        			BillingStats.billingUrl + postContent));
        	
	        HttpURLConnection connection = 
	        		(HttpURLConnection) url.openConnection();
	        
	        connection.setReadTimeout(7000);	        
	        connection.setConnectTimeout(7000);	        
	        connection.setRequestMethod("GET");                
	        
	        // getInputStream sends the request; the body is then drained and discarded.
	        InputStream is = connection.getInputStream();
	        ByteArrayOutputStream responce = new ByteArrayOutputStream();
	        
	        int ch;
	        while ((ch = is.read()) != -1) { responce.write(ch); }
	        
	        responce.close();
	        is.close();
	        
	        connection.disconnect();
	        
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
		
}
