/*
 * Singleton that holds news records fetched by BlogLoadTask and BlogUpdateTask, keyed by id in a
 * sorted map. The two parse methods turn decoded data, either a list of field maps or a map of
 * field maps, into BlogRecord objects. They drop any record with a null or bad field and track the
 * highest id kept in lastRecordId. refresh picks a full load while lastRecordId is -1 and an
 * update afterwards. showRecords builds UI records and then empties the map; writes to the map
 * hold the instance lock.
 */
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
    /**
     * Set true by the load and update tasks when their request ends, whether it succeeded or
     * failed.
     */
    boolean loadFinished = false;

    /**
     * -1 means no load has run and makes refresh choose a full load; the full-load path sets it to
     * 0, and parsing raises it to the largest id kept.
     */
    int lastRecordId = -1;
    
    /**
     * TreeMap keeps records in ascending id order; a second record with the same id replaces the
     * first.
     */
    SortedMap<Integer, BlogRecord> records = new TreeMap<Integer, BlogRecord>();
    
    private static BlogManager instance;
    
    private BlogManager()
    {
        
    }
    
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static BlogManager getInstance()
    {
        if (instance == null)
        {
            instance = new BlogManager();
        }
        
        return instance;
    }
    
    /**
     * Each element must be a Map, cast to HashMap; non-map elements are skipped. The keys header,
     * img, text, date and id are read and others ignored. A null value stops reading that record
     * and drops it. A cast or parse error also drops the record but keeps reading its fields.
     */
    void parseRecordList(ArrayList<Object> records)
    {
        Iterator recordIterator = records.iterator();
        
        while (recordIterator.hasNext())
        {
            Object item = recordIterator.next();
            
            if ((item != null) && (item instanceof Map))
            {
                Iterator fieldIterator = ((HashMap) item).entrySet().iterator();
                
                BlogRecord record = new BlogRecord();
                
                boolean ignored = false;
                
                while (fieldIterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry) fieldIterator.next();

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
                            // Going through the string form and parseDouble accepts a number or a
                            // numeric string, then truncates to long; 1.5E9 becomes 1500000000.
                            Double date = new Double(Double.parseDouble(String.valueOf(entry.getValue())));
                            
                            record.date = date.longValue();
                        }
                        else if (((String)entry.getKey()).equals("id"))
                        {
                            // Must be an Integer; a record with no id key keeps id 0 and is stored
                            // under key 0.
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

                    // With >=, lastRecordId ends as the largest id kept; an equal id leaves it
                    // unchanged.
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
    
    /**
     * Same conversion as parseRecordList, but records are the values of the outer map and its keys
     * are not used; null values are skipped. Here the first failed field stops reading that
     * record, and the id is taken from the map after the field loop.
     */
    void parseRecordMap(Map<String, Object> data)
    {
        Iterator recordIterator = data.entrySet().iterator();
        
        while (recordIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry) recordIterator.next();
            
            if (entry.getValue() == null)
            {
                continue;
            }
            
            // Each non-null value must be a HashMap; otherwise the ClassCastException leaves this
            // method, is caught by the calling task, and the remaining entries are not read.
            HashMap map = (HashMap) entry.getValue();
            
            Iterator fieldIterator = map.entrySet().iterator();
            
            BlogRecord record = new BlogRecord();
            
            boolean ignored = false;
            
            while (fieldIterator.hasNext())
            {
                Map.Entry field = (Map.Entry) fieldIterator.next();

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
                        Double date = new Double(Double.parseDouble(String.valueOf(field.getValue())));
                        
                        record.date = date.longValue();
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
                // The id must be present as an Integer; a missing id throws when unboxed, which
                // ends the whole parse in the calling task's catch.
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

    /**
     * lastRecordId -1 starts a full BlogLoadTask, and any other value starts a BlogUpdateTask,
     * each on a new thread.
     */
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
    
    /**
     * Holds the instance lock that the tasks also take when clearing or filling records. Builds a
     * BlogGRecord for each record in id order with the blog window's slider content, then installs
     * an empty map. lastRecordId is left as is, so the next refresh runs an update from that id.
     */
    public final synchronized void showRecords()
    {
        ArrayList<BlogGRecord> gRecords = new ArrayList();
        
        for (BlogRecord record : getInstance().records.values())
        {
            BlogGRecord gRecord = new BlogGRecord(record, BlogWindow.getInstance().getSliderContent());
        }
        
        this.records = null;
        
        this.records = new TreeMap();
    }
}
