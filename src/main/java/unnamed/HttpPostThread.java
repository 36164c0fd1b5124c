/*
 * Background thread that sends one form-encoded HTTP POST and reports the response body by
 * broadcast. run() first calls postData(), which returns the body text, or "" on any failure. It
 * then looks up the package stored for appId through CommonUtils. If a package is found, that
 * package receives a POSTRESPONSE broadcast with the app id, the URL and the result, so a failed
 * request still arrives, as an empty RESULT.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpPostThread extends Thread{
    private int appId;
    private Context context;
    private static String logTag = "HpnsHttpPostThread";
    private List params;
    private String url;
    /**
     * Public entry point: the private constructor stores the context, URL and params, and then
     * this constructor sets appId. params must hold the name-value pairs that UrlEncodedFormEntity
     * accepts.
     */
    public HttpPostThread(Context context, int appId, String url, List params){
        this(context, url, params);
        this.appId = appId;
    }
    private HttpPostThread(Context context, String url, List params){
        this.context = context;
        this.url = url;
        this.params = params;
    }
    /**
     * Returns "" without sending any request when the URL is empty or params is null. Otherwise
     * each response line is appended with "\n", so a body of "a\r\nb" becomes "a\nb\n". An error
     * while reading throws away the lines already read and returns "". Once the client exists, its
     * connection manager is shut down on every path.
     */
    private String postData(){
        String resString = "";
        if((TextUtils.isEmpty(url))||params==null){
            Logger.info(logTag, "doPostData | param is error!");
        }else {
            StringBuilder response = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            try {
                post.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpRes = client.execute(post);
                if(httpRes == null){
                    return resString;
                }
                InputStream in = httpRes.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String readLine = "";
                try{
                    while((readLine = reader.readLine())!=null){
                        response.append(readLine+"\n");
                    }
                }catch (IOException e) {
                    Logger.debug(e);
                    return resString;
                }finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.debug(e);
                    }
                }
                resString = response.toString();
                Logger.debug(logTag, "post data to uri: "+url+", res: "+response.toString());
            }catch(Exception e){
                Logger.debug(e);
            }finally {
                client.getConnectionManager().shutdown();
            }
        }
        return resString;
    }
    @Override
    public final void run() {
        super.run();
        String res = "";
        res = postData();
        try{
            if(context == null){
                Logger.info(logTag, "mContext is null, do not sendBroadcast!");
                return;
            }
            // The result goes only to the package that storeAppPackageName recorded for this
            // appId. When no package is recorded, the result is dropped.
            String packageName = CommonUtils.restoreAppPackageName(context, appId);
            if(TextUtils.isEmpty(packageName)){
                Logger.info(logTag, "no package name for appId=" + appId + ", do not sendBroadcast!");
                return;
            }
            Intent resIntent = new Intent("com.hpns.android.intent.POSTRESPONSE");
            // setPackage limits delivery to that one package, so other apps listening for the same
            // action do not receive the URL or the result.
            resIntent.setPackage(packageName);
            resIntent.putExtra("APPID", appId);
            resIntent.putExtra("URL", url);
            resIntent.putExtra("RESULT", res);
            context.sendBroadcast(resIntent);
            Logger.debug(logTag, "sendBroadcast, action=com.hpns.android.intent.POSTRESPONSE");
        }catch (Exception e){
            Logger.debug(e);
        }

    }
}
