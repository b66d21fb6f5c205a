/*
 * Describes one stats request: the HTTP method, the query string appended to the server URL, an
 * optional gzip-compressed body, and two flags. One flag runs the request on a background thread;
 * the other adds it to the request storage when sending fails. It is Serializable, and it is held
 * as an element of the Serializable request storage.
 */
package com.elravo.gistat2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

final public class Dev2DevStatRequest implements Serializable {

    public enum Dev2DevStatRequestMethod {GET, POST}

    private static final long serialVersionUID = 1L;

    protected Dev2DevStatRequestMethod Method;
    protected String RequestString;
    protected boolean StorageOnFail;
    protected byte[] PostData = null;
    protected boolean RunInTheBackground;


    /**
     * Shorthand for a GET request, which leaves PostData null.
     */
    protected Dev2DevStatRequest(String requestString, boolean runInTheBackground, boolean storageOnFail){
        this(Dev2DevStatRequestMethod.GET, requestString, runInTheBackground, storageOnFail);
    }

    protected Dev2DevStatRequest(Dev2DevStatRequestMethod method, String requestString, boolean runInTheBackground, boolean storageOnFail){
        this.Method = method;
        this.RequestString = requestString;
        this.RunInTheBackground = runInTheBackground;
        this.StorageOnFail = storageOnFail;
    }

    protected void setPostData(String someString) throws IOException{
        // getBytes uses the platform default charset.
        setPostData(someString.getBytes());
    }

    /**
     * Keeps only the compressed form of the bytes. close writes the GZIP trailer, so toByteArray
     * must come after it to get a complete stream.
     */
    protected void setPostData(byte[] postData) throws IOException{

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final GZIPOutputStream zos = new GZIPOutputStream(baos);
        zos.write(postData);
        zos.flush();
        zos.close();
        PostData = baos.toByteArray();
        baos.close();
    }
}
