/*
 * Loads one image off the main thread and reports to an ImageListener. The listener gets onStart
 * before the download, then onLoaded or onError, then onFinish, all on the UI thread as AsyncTask
 * delivers them.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class BitmapLoadTask extends AsyncTask {
    private ImageListener listener;

    public BitmapLoadTask(ImageListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first URL is used; an empty array would throw.
     */
    protected Bitmap loadBitmap(String... urls) {
        String url = urls[0];
        return BitmapDownloader.downloadBitmap(url);
    }

    protected void handleBitmap(Bitmap b) {
        // A null bitmap stands for every download failure, because BitmapDownloader returns null
        // instead of throwing.
        if (b == null) {
            listener.onError();
        } else {
            listener.onLoaded(b);
        }
        listener.onFinish();
    }

    /**
     * An AsyncTask runs only once, so each load needs a new task instance.
     */
    public void load(String url) {
        execute(new String[] {
                url
        });
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleBitmap((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }
}
