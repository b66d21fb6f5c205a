/*
 * Fetches the friend list on a worker thread. It builds a signed query from SignedParams and sends
 * a GET whose user agent ends in GameClientAndroid. It reads the whole body as a string and passes
 * it to onResponse. A body of exactly "0" or any exception is reported through onFailed.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FriendsListTask implements Runnable {

    private final SignedParams params;
    private final ResponseCallback callback;

    FriendsListTask(SignedParams params, ResponseCallback callback)
    {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        try
        {
            URL url = new URL(NetworkConfig.url("http://game-server.example/mobile/friend.php?" + params.toSignedQueryString("YOUR_SIGNING_KEY")));
            
            Log.d("FriendsList", "url = http://game-server.example/mobile/friend.php?" + params.toSignedQueryString("YOUR_SIGNING_KEY"));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Appends a client marker to the platform's default agent string taken from the
            // http.agent property.
            connection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " GameClientAndroid");

            InputStream in = connection.getInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024 * 32];

            int read = 0;

            while ((read = in.read(buffer)) > 0)
            {
                bos.write(buffer, 0, read);
            }
            in.close();

            // Decoded with the platform default charset.
            String response = new String(bos.toByteArray());
            
            if(response != null){
                // Only "0" is treated as failure; any other text, including an empty body, goes to
                // onResponse.
                if(!response.equals("0")){
                    if(callback != null)callback.onResponse(response);
                } else if(callback != null)callback.onFailed("Server Error");
            } else if(callback != null)callback.onFailed("Server Error");
        }
        catch (Exception ex)
        {
            Log.e("DD","ex",ex);
            callback.onFailed("No internet connection: " + ex.getMessage());
        }
    }
}
