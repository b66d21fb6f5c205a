package com.calmevan.network.blog;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import calmevan.bigbusiness.UI.standart.Blog.BlogGRecord;
import calmevan.bigbusiness.UI.standart.Blog.BlogWindow;

public final class BlogManager
{
    boolean loadFinished = false;

    int lastRecordId = -1;
    
    SortedMap<Integer, BlogRecord> records = new TreeMap<Integer, BlogRecord>();
    
    private static BlogManager instance;
    
    private BlogManager()
    {
        
    }
    
    public static BlogManager getInstance()
    {
        if (instance == null)
        {
            instance = new BlogManager();
        }
        
        return instance;
    }
    
    void parseRecordList(ArrayList<Object> records)
    {
        Iterator iterator = records.iterator();
        
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            
            if ((obj != null) && (obj instanceof Map))
            {
                Iterator i = ((HashMap) obj).entrySet().iterator();
                
                BlogRecord record = new BlogRecord();
                
                boolean ignored = false;
                
                while (i.hasNext())
                {
                    Map.Entry entry = (Map.Entry) i.next();

                    try
                    {
                        if (entry.getValue() == null)
                        {
                            ignored = true;
                            
                            break;
                        }
                        
                        if (((String)entry.getKey()).equals("header"))
                        {
                            record.header = (String) entry.getValue();
                        }
                        else if (((String)entry.getKey()).equals("img"))
                        {
                            record.img = (String) entry.getValue();
                        }
                        else if (((String)entry.getKey()).equals("text"))
                        {
                            record.text = (String) entry.getValue();
                        }
                        else if (((String)entry.getKey()).equals("date"))
                        {
                            Double d = new Double(Double.parseDouble(String.valueOf(entry.getValue())));
                            
                            record.date = d.longValue();
                        }
                        else if (((String)entry.getKey()).equals("id"))
                        {
                            record.id = (Integer) entry.getValue();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("NetworkError", "", e);

                        ignored = true;
                    }
                }
                
                Log.d("Blog", "ignored " + ignored);

                if (!ignored)
                {
                    Log.d("Blog", "recordId: " + record.id);

                    if (record.id >= lastRecordId)
                    {
                        lastRecordId = record.id;
                    }
                    
                    synchronized (this)
                    {
                        this.records.put(record.id, record);
                    }
                }
            }
        }
    }
    
    void parseRecordMap(Map<String, Object> data)
    {
        Iterator iterator = data.entrySet().iterator();
        
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            
            if (entry.getValue() == null)
            {
                continue;
            }
            
            HashMap map = (HashMap) entry.getValue();
            
            Iterator i = map.entrySet().iterator();
            
            BlogRecord record = new BlogRecord();
            
            boolean ignored = false;
            
            while (i.hasNext())
            {
                Map.Entry field = (Map.Entry) i.next();

                try
                {
                    if (field.getValue() == null)
                    {
                        ignored = true;

                        break;
                    }
                    
                    if (((String)field.getKey()).equals("header"))
                    {
                        record.header = (String) field.getValue();

                        continue;
                    }
                    
                    if (((String)field.getKey()).equals("img"))
                    {
                        record.img = (String) field.getValue();

                        continue;
                    }
                    
                    if (((String)field.getKey()).equals("text"))
                    {
                        record.text = (String) field.getValue();

                        continue;
                    }
                    
                    if (((String)field.getKey()).equals("date"))
                    {
                        Double d = new Double(Double.parseDouble(String.valueOf(field.getValue())));
                        
                        record.date = d.longValue();
                    }
                }
                catch (Exception e)
                {
                    Log.e("NetworkError", "Exception caught: ", e);

                    ignored = true;
                    
                    break;
                }
            }

            Log.d("Blog", "ignored: " + ignored);

            if (!ignored)
            {
                Integer recordId = (Integer) map.get("id");
                
                record.id = recordId.intValue();

                Log.d("Blog", "recordId: " + map);

                if (recordId >= lastRecordId)
                {
                    lastRecordId = recordId;
                }
                
                synchronized (this)
                {
                    this.records.put(recordId, record);
                }
            }
        }
    }

    public final void refresh()
    {
        if (lastRecordId != -1)
        {
            new Thread(new BlogUpdateTask(this)).start();
        }
        else
        {
            new Thread(new BlogLoadTask(this)).start();
        }
    }
    
    public final synchronized void showRecords()
    {
        ArrayList<BlogGRecord> gRecords = new ArrayList();
        
        for (BlogRecord record : getInstance().records.values())
        {
            BlogGRecord r = new BlogGRecord(record, BlogWindow.getInstance().getSliderContent());
        }
        
        this.records = null;
        
        this.records = new TreeMap();
    }
}
