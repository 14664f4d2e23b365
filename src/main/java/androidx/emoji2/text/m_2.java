package androidx.emoji2.text;

import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;

import app.webview.AppWebChromeClient;
import app.webview.DownloadHandler;

import org.json.JSONObject;

public final class m_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int variant;

    public m_2(Object a, Object b, Object c, int variant) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            case 1:
                // The page fetches the blob and posts its bytes (base64), MIME type and file name to
                // BenicopoloDownloads. A failed fetch posts an empty message, which fails to decode.
                DownloadHandler handler = (DownloadHandler) a;
                String url = (String) b;
                String mimeType = (String) c;
                String fileName = URLUtil.guessFileName(url, null, mimeType);
                handler.webView.evaluateJavascript("(async()=>{let m='';try{"
                        + "const b=await (await fetch(" + JSONObject.quote(url) + ")).blob();"
                        + "const d=await new Promise((ok,ko)=>{const r=new FileReader();"
                        + "r.onload=()=>ok(r.result);r.onerror=ko;r.readAsDataURL(b)});"
                        + "m=JSON.stringify({name:" + JSONObject.quote(fileName) + ",type:b.type||"
                        + JSONObject.quote(mimeType) + ",data:d.substring(d.indexOf(',')+1)})}catch(e){}"
                        + "BenicopoloDownloads.postMessage(m)})()", null);
                return;
            default:
                // Answers a queued geolocation prompt once the permission dialog has closed.
                String origin = (String) c;
                ((GeolocationPermissions.Callback) b).invoke(origin, ((AppWebChromeClient) a).activity.hasLocationPermission(), false);
        }
    }
}
