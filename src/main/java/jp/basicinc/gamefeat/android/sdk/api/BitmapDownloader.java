/*
 * Downloads an image with HTTP GET and decodes it into a Bitmap. On any failure it returns null
 * rather than throwing, so callers such as BitmapLoadTask treat null as the error case. Each call
 * builds its own client with a 10-second connect and read timeout and the SDK user agent, and
 * shuts that client's connection manager down before returning.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BitmapDownloader {
    /**
     * Used as both the connection timeout and the socket read timeout, in milliseconds.
     */
    private static int timeoutMillis = 10000;

    public static Bitmap downloadBitmap(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        params.setParameter(HttpUtil.userAgentKey, SdkContext.getUserAgent());

        Bitmap bitmap = null;
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            // Only 200 and 304 responses are decoded; any other status leaves bitmap null.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_NOT_MODIFIED:
                    InputStream is = response.getEntity().getContent();
                    // decodeStream returns null when the bytes are not a decodable image, so a 200
                    // response can still produce null.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    break;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so every call releases its client.
            httpClient.getConnectionManager().shutdown();
        }
        return bitmap;
    }
}
