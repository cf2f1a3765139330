/*
 * Runs one GET or POST through HttpUtil on a background thread and reports to a
 * JsonResponseListener on the UI thread. The listener gets onStart first, then onSuccess with the
 * body or onError, then onFinish. get and post pack the method, URL and optional body into the
 * array that performRequest unpacks.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import android.os.AsyncTask;

import java.util.HashMap;

public class HttpRequestTask extends AsyncTask {
    private String methodGet;

    private String methodPost;

    private JsonResponseListener callback;

    public HttpRequestTask(JsonResponseListener callback) {
        methodGet = "GET";
        methodPost = "POST";
        this.callback = callback;
    }

    /**
     * params holds the method, the URL and, for POST, the body. A null return tells handleResult
     * that the request failed.
     */
    protected HashMap performRequest(String... params) {
        String method = params[0];
        String url = params[1];
        String data = "";
        HashMap result;
        if (params.length >= 3)
            data = params[2];
        // The method is matched by substring, so any method string that contains "GET" takes the
        // GET path.
        if (method.indexOf(methodGet) >= 0) {
            result = HttpUtil.httpGet(url);
        } else if (method.indexOf(methodPost) >= 0) {
            result = HttpUtil.httpPost(url, data);
        } else {
            return null;
        }
        // Every status other than success (timeout, I/O error or HTTP error) becomes null, so the
        // listener gets onError without the reason.
        if (Integer.valueOf((String)result.get(HttpUtil.statusCodeKey)).intValue() != HttpUtil.statusSuccess) {
            result = null;
        }
        return result;
    }

    public void get(String url) {
        execute(new String[] {
                methodGet, url
        });
    }

    public void post(String url, String data) {
        execute(new String[] {
                methodPost, url, data
        });
    }

    protected void handleResult(HashMap result) {
        if (result == null) {
            callback.onError();
        } else {
            String res = (String)result.get(HttpUtil.resultKey);
            callback.onSuccess(res);
        }
        // Called after either branch, so listeners can clean up in one place.
        callback.onFinish();
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return performRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((HashMap) result);
    }

    protected void onPreExecute() {
        callback.onStart();
    }
}
