/*
 * Builds one blog entry row from an inflated layout, fills its header and HTML-rendered message
 * from a BlogRecord, and loads its picture over HTTP on a background thread. The constructor must
 * call create before changeItem, because changeItem writes to the views that create looks up.
 * Attaching the row to its parent and updating the picture both go through runOnUiThread, while
 * the download itself runs on the worker thread that changeItem starts.
 */
package calmevan.bigbusiness.UI.standart.Blog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevan.network.blog.BlogRecord;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import calmevan.bigbusiness.R;
import calmevan.bigbusiness.UI.FontManager;
import calmevan.bigbusiness.game.BigBusinessActivity;

public class BlogGRecord {
    private TextView Header;
    private TextView Message;
    ImageView Image;

    /**
     * Only the addView step is posted to the UI thread; building and filling the row run on
     * whichever thread calls the constructor.
     */
    public BlogGRecord(BlogRecord item, ViewGroup group2) {
        final View view = create();
        changeItem(item);

        final ViewGroup group = group2;
        BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                group.addView(view);
            }
        });

    }

    /**
     * Runs on the worker thread from changeItem. A malformed URL is logged and nothing else
     * happens; an IOException while connecting or reading is logged and the picture is left as it
     * was. The stream and connection are closed in finally blocks before the result is posted to
     * the UI thread.
     */
    final void downloadFile(String urlString) {
        Log.d("Blog", "url: " + urlString);

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            Log.d("NetworkError", "", e);
        }

        if (url != null) {
            try {

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                final Bitmap bitmap;
                try {
                    urlConnection.setDoInput(true);
                    urlConnection.connect();

                    urlConnection.getContentLength();
                    InputStream in = urlConnection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    urlConnection.disconnect();
                }

                BigBusinessActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Blog", "download complete! " + String.valueOf(bitmap));
                        // A stream that BitmapFactory cannot decode yields null, which leaves the
                        // previous picture in place.
                        if (bitmap == null) {
                            return;
                        }
                        Image.setImageBitmap(bitmap);
                        // The layout is resized to the decoded drawable's intrinsic size, so a
                        // 400x300 image gets a slot 400 px wide and 300 px tall.
                        Image.getLayoutParams().height = (int) (((float) Image.getDrawable().getIntrinsicHeight() / (float) Image.getDrawable().getIntrinsicWidth()) * Image.getDrawable().getIntrinsicWidth());
                        Image.getLayoutParams().width = Image.getDrawable().getIntrinsicWidth();
                    }
                });

            } catch (IOException e) {
                Log.e("NetworkError", "", e);
            }
        }
    }

    /**
     * Header and message failures are caught and logged so the image download still starts, and
     * every call starts its own download thread.
     */
    public void changeItem(final Object _item) {
        try {
            Log.d("Blog", "set info");
            Header.setText(((BlogRecord) _item).getHeader());
            Message.setText(Html.fromHtml(((BlogRecord) _item).getText()));
        } catch (Exception e) {
            Log.e("NetworkError", "", e);
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(((BlogRecord) _item).getImg());
            }
        });
        thread.start();
    }

    public View create() {
        RelativeLayout view = (RelativeLayout) BigBusinessActivity.getInstance().getLayoutInflater().inflate(R.layout.blog_g_item, null);
        Header = (TextView) view.findViewById(R.id.Header);
        Image = (ImageView) view.findViewById(R.id.Img);
        Message = (TextView) view.findViewById(R.id.Message);


        // Text sizes are fractions of the blog window height in pixels: a 600 px tall window gives
        // a 42 px header and a 24 px message. BlogWindow.getInstance() creates the window if none
        // exists yet.
        Header.setTextSize(TypedValue.COMPLEX_UNIT_PX, BlogWindow.getInstance().getSize().y * 0.07f);
        Header.setTextColor(0xFF8E1719);
        Header.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));
        Message.setTextSize(TypedValue.COMPLEX_UNIT_PX, BlogWindow.getInstance().getSize().y * 0.04f);
        Message.setTextColor(0xFF653123);
        Message.setTypeface(FontManager.getTypeface(FontManager.FontEnum.TAHOMABOLD));

        return view;
    }
}
