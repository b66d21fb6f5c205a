/*
 * Plain holder for one news record, filled through package-private fields by BlogManager's parse
 * methods; only header, text and img have getters.
 */
package com.calmevan.network.blog;

public final class BlogRecord
{
    int id;
    
    String header;
    
    String text;
    
    long date;
    
    String img;
    
    public final String getHeader()
    {
        return this.header;
    }
    
    public final String getText()
    {
        return text;
    }
    
    public final String getImg()
    {
        return img;
    }
    
    @Override
    public final String toString()
    {
        return "[header:" + this.header + ", img:" + this.img + ", text:" + this.text + ", date:" + this.date + "]";
    }
}
