/*
 * Downloads a friend's stored file on a worker thread. The URL path comes from a hash of the
 * friend id plus a salt: its first one, two, three and four characters form nested folders before
 * the full hash. The response starts with a file name ended by '&', then zip data. The task strips
 * the name, unzips the rest and may write the result under the save path. It reports onAssetLoaded
 * with the name and bytes, or onFinished when the data is empty or anything fails.
 */
package com.calmevan.network.friends;

import android.util.Log;

import com.calmevan.network.NetworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import calmevan.bigbusiness.game.BigBusinessActivity;
import calmevan.bigbusiness.gamelogic.model.GameSettings;

final class FriendDownloadTask implements Runnable {

    private final String friendId;
    private final AssetCallback callback;

    FriendDownloadTask(String friendId, AssetCallback callback) {
        this.friendId = friendId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        InputStream in = null;
        try {
            // A hash beginning 3fa9 gives the path 3/3f/3fa/3fa9/ followed by the full hash.
            String hash = SignedParams.md5(friendId + "YOUR_HASH_SALT");
            URL url = new URL(NetworkConfig.url("http://game-server.example/user/land/"
                    + hash.charAt(0) + "/" + hash.charAt(0) + hash.charAt(1)
                    + "/" + hash.charAt(0) + hash.charAt(1) + hash.charAt(2)
                    + "/" + hash.charAt(0) + hash.charAt(1) + hash.charAt(2)
                    + hash.charAt(3) + "/" + hash));
            URLConnection conn = url.openConnection();
            Log.d("DD", "http://game-server.example/user/land/"
                    + hash.charAt(0) + "/" + hash.charAt(0) + hash.charAt(1)
                    + "/" + hash.charAt(0) + hash.charAt(1) + hash.charAt(2)
                    + "/" + hash.charAt(0) + hash.charAt(1) + hash.charAt(2)
                    + hash.charAt(3) + "/" + hash);

            in = conn.getInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];

            // The file name and its '&' may arrive over several reads
            int readed = 0;
            int count;
            // Reads until a '&' appears, the stream ends or all 1024 bytes are filled, so the name
            // and its separator must fit in the first 1 KB.
            while (readed < buf.length && (count = in.read(buf, readed, buf.length - readed)) > 0) {
                readed += count;
                if (new String(buf, 0, readed).indexOf('&') >= 0)
                    break;
            }
            // Cut at the first '&'; with no '&', indexOf gives -1, substring throws, and the catch
            // calls onFinished.
            String filename = new String(buf);
            int nameLength = -1;
            filename = filename.substring(0, filename.indexOf("&"));

            nameLength = filename.length();

            // Bytes already read after the '&' belong to the zip data: with 600 bytes read and a
            // 10-character name, 589 bytes are kept from offset 11.
            bos.write(buf, nameLength + 1, readed - (nameLength + 1));

            buf = new byte[1024 * 32];

            // The rest of the stream is appended in 32 KB reads until read returns 0 or -1.
            while ((readed = in.read(buf)) > 0) {
                bos.write(buf, 0, readed);
            }

            // unzip reads only the first entry and, on an error, returns what it had read,
            // possibly empty; an empty result takes the onFinished branch.
            byte[] data = SaveManager.unzip(bos.toByteArray());
            bos.close();

            if (data != null && data.length > 0)
            {
                // The file is written only while GameSettings.musicEnabled is true; the callback
                // below gets the data either way.
                if (GameSettings.musicEnabled)
                {
                    try
                    {
                        String savePath = BigBusinessActivity.getInstance().getSavePath();
                        File target = new File(savePath + "/" + filename);
                        // A name that resolves outside the save folder, such as one containing
                        // "../", throws here; the error is logged and onAssetLoaded still receives
                        // the data.
                        if (!isInsideFolder(new File(savePath + "/"), target))
                        {
                            throw new IOException("Invalid file name: " + filename);
                        }
                        FileOutputStream fos = new FileOutputStream(target);
                        try {
                            fos.write(data);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e)
                    {
                        Log.d("DD", "Error saving friend", e);
                    }
                }
                
                callback.onAssetLoaded(filename, data);
            } else {
                callback.onFinished();
            }
        } catch (Exception e) {
            Log.d("DD", "error", e);
            callback.onFinished();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares canonical paths, with ".." and links resolved, and adds a trailing separator to the
     * base so that /save does not accept /save2/x.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
