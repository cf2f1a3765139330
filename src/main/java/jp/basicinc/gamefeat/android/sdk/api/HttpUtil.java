/*
 * Performs blocking HTTP GET and POST requests. Each returns a map with two string entries: a
 * status code under statusCodeKey and the response body under resultKey. Each call creates its own
 * client with 10-second connect and read timeouts and the SDK user agent, and shuts it down in a
 * finally block. Failures never throw; they become statusError, statusTimeout or statusIoError
 * with an empty body, and HttpRequestTask compares the parsed status with statusSuccess.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {
  /**
   * These map keys and status values are shared with HttpRequestTask. Statuses are stored as
   * strings, so statusTimeout is stored as "-2".
   */
  public static String statusCodeKey = "status_code";
  public static String resultKey = "result";
  public static int statusSuccess = 1;
  public static int statusError = -1;
  public static int statusTimeout = -2;
  public static int statusIoError = -3;
  private static int timeoutMillis = 10000;

  /**
   * The Apache HttpClient parameter name for the User-Agent header.
   */
  public static String userAgentKey = "http.useragent";

  public static HashMap httpGet(String src) {
    HttpClient httpClient = new DefaultHttpClient();
    HttpParams params = httpClient.getParams();
    HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
    HttpConnectionParams.setSoTimeout(params, timeoutMillis);
    params.setParameter(userAgentKey, SdkContext.getUserAgent());
    String result = "";
    HashMap<String, String> resultMap = new HashMap<String, String>();
    try {
      HttpGet request = new HttpGet(src);
      HttpResponse response = httpClient.execute(request);
      // Only HTTP 200 counts as success; any other code is reported as statusError with an empty
      // body.
      switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
          resultMap.put(statusCodeKey, statusSuccess + "");
          InputStream is = response.getEntity().getContent();
          InputStreamReader isr = new InputStreamReader(is);
          BufferedReader br = new BufferedReader(isr);
          StringBuilder sb = new StringBuilder();
          String str;
          // readLine drops line terminators, so a multi-line body comes back joined with no
          // separators; JSON parsing is not affected.
          while ( (str = br.readLine()) != null) {
            sb.append(str);
          }
          result = sb.toString();
          is.close();
          break;
        default:
          resultMap.put(statusCodeKey, statusError + "");
          break;
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusTimeout + "");
    } catch (IOException e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusIoError + "");
    } catch (Exception e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusError + "");
    } finally {
      // Runs whether the request succeeded or failed, and releases the client's connections.
      httpClient.getConnectionManager().shutdown();
    }
    // Set after the status, so every returned map has both keys; on failure the body is empty.
    resultMap.put(resultKey, result);
    return resultMap;
  }

  /**
   * param is a JSON object string whose top-level keys become form fields. For example,
   * {"a":1,"b":[2]} is sent as the fields a=1 and b=[2], URL-encoded.
   */
  public static HashMap httpPost(String src, String param) {
    HttpClient httpClient = new DefaultHttpClient();

    HttpParams params = httpClient.getParams();
    HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
    HttpConnectionParams.setSoTimeout(params, timeoutMillis);
    params.setParameter(userAgentKey, SdkContext.getUserAgent());
    HashMap<String, String> resultMap = new HashMap<String, String>();
    String result = "";
    try {
      HttpPost request = new HttpPost(src);
      List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

      JSONObject jo;
      try {
        // A body that is not valid JSON falls back to an empty object, so the POST is sent with no
        // fields instead of failing.
        jo = new JSONObject(param);
      } catch (Exception e) {
        jo = new JSONObject();
      }

      Iterator<String> it = jo.keys();
      while (it.hasNext()) {
        String key = it.next();
        // Nested arrays and objects are sent as their JSON text; other values are sent as their
        // string form.
        Object value = jo.get(key);
        if (value instanceof JSONArray) {
          nvps.add(new BasicNameValuePair(key, value.toString()));
        } else {
          nvps.add(new BasicNameValuePair(key, value.toString()));
        }
      }

      // UrlEncodedFormEntity sends the fields as an application/x-www-form-urlencoded body.
      request.setEntity(new UrlEncodedFormEntity(nvps));

      HttpResponse response = httpClient.execute(request);
      switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
          resultMap.put(statusCodeKey, statusSuccess + "");
          InputStream is = response.getEntity().getContent();
          InputStreamReader isr = new InputStreamReader(is);
          BufferedReader br = new BufferedReader(isr);
          StringBuilder sb = new StringBuilder();
          String str;
          while ( (str = br.readLine()) != null) {
            sb.append(str);
          }
          result = sb.toString();
          is.close();
          break;

        default:
          resultMap.put(statusCodeKey, statusError + "");
          result = "";
          break;
      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusTimeout + "");
    } catch (IOException e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusIoError + "");
    } catch (Exception e) {
      e.printStackTrace();
      resultMap.put(statusCodeKey, statusError + "");
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
    resultMap.put(resultKey, result);
    return resultMap;
  }
}
