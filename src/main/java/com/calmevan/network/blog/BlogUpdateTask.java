/*
 * Fetches news for later refreshes on a worker thread. It shows the blog window via the UI thread
 * and requests NetworkConfig.newsUrl with the manager's current lastRecordId. It decodes the
 * response and merges the records into BlogManager without clearing them first. It then marks
 * loading finished, waits 500 ms and calls showRecords. BlogManager.refresh starts it once
 * lastRecordId is no longer -1.
 */
package com.calmevan.network.blog;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import com.calmevan.network.NetworkConfig;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.codec.AmfReader;

final class BlogUpdateTask implements Runnable
{
    final BlogManager manager;
    
    BlogUpdateTask(BlogManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        BigBusinessActivity.getInstance().runOnUiThread(new BlogShowTask(manager));
        
        // Read once before the request; parsing may raise lastRecordId later, but the query has
        // already used this value.
        int recordId = manager.lastRecordId;
        
        // True selects the merge branch below, which adds records to the existing map and keeps
        // lastRecordId.
        boolean breakFlag = true;
        
        // Runs once: every path through the try ends in break.
        while (true)
        {
            InputStream in = null;
            
            try
            {
                StringBuilder query = new StringBuilder();
    
                query.append(NetworkConfig.newsUrl).append(recordId);
    
                Log.d("BLOG", "URL: " + query.toString());
    
                URL url = new URL(NetworkConfig.url(query.toString()));
    
                URLConnection conn = url.openConnection();
    
                // 10-second connect and read limits; a timeout throws into the catch, which logs
                // it and ends the fetch.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                
                in = conn.getInputStream();
    
                ByteBuffer buffer = null;
    
                byte[] buf = new byte[1024];
    
                int readed = 0;
    
                // Builds the response by allocating old capacity plus each chunk, copying the old
                // bytes and appending; 1024 then 500 bytes give 1524. An empty stream leaves
                // buffer null, and the decode throws into the catch.
                while ((readed = in.read(buf)) >= 0)
                {
                    if (buffer == null)
                    {
                        buffer = ByteBuffer.allocate(readed);
                    }
                    else
                    {
                        ByteBuffer temp = ByteBuffer.allocate(buffer.capacity() + readed);
    
                        temp.put(buffer.array());
    
                        buffer = temp;
                    }
    
                    buffer.put(buf, 0, readed);
                }
    
                ArrayList<Object> records = null;
                
                Map<String, Object> recordData = null;
    
                Object data = new AmfReader().read(new DataInputStream(new ByteArrayInputStream(buffer.array())));
                
                // A Map result goes to parseRecordMap; anything else is cast to ArrayList and goes
                // to parseRecordList.
                if (data instanceof Map)
                {
                    recordData = (Map<String, Object>) data;
                }
                else
                {
                    records = (ArrayList<Object>) data;
                }
                
                Log.d("Blog", "data: " + data.getClass());
    
                if (data == null)
                {
                    throw new NullPointerException();
                }
    
                if (breakFlag)
                {
                    if (records != null)
                    {
                        manager.parseRecordList(records);
                    }
                    else if (recordData != null)
                    {
                        manager.parseRecordMap(recordData);
                    }
                }
                else
                {
                    manager.lastRecordId = 0;
    
                    synchronized (manager)
                    {
                        manager.records.clear();
                    }
                    
                    if (records != null)
                    {
                        manager.parseRecordList(records);
                    }
                    else if (recordData != null)
                    {
                        manager.parseRecordMap(recordData);
                    }
                }
    
                break;
            }
            catch (Exception e)
            {
                Log.e("NetworkError", "Exception caught: ", e);
                
                break;
            }
            finally
            {
                try
                {
                    // Set on every exit, so loadFinished reads true after success or failure.
                    manager.loadFinished = true;
                    
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        
        try
        {
            manager.loadFinished = true;
        }
        catch (Exception e)
        {
        }
        
        try
        {
            // showRecords follows this pause even when the fetch failed.
            Thread.sleep(500);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        
        try
        {
            // Errors while building UI records are logged instead of ending the thread abruptly.
            manager.showRecords();
        }
        catch (Exception e)
        {
            Log.e("Blog", "Exception caught: ", e);
        }
    }
}
