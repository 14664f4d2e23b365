package app.webview;

import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;

import org.json.JSONObject;

public final class DeferredAction implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int variant;

    public DeferredAction(Object target, Object first, Object second, int variant) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.variant = variant;
    }

    @Override
    public void run() {
        switch (variant) {
            case 1:
                // The page fetches the blob and posts its bytes (base64), MIME type and file name to
                // BenicopoloDownloads. A failed fetch posts an empty message, which fails to decode.
                DownloadHandler handler = (DownloadHandler) target;
                String url = (String) first;
                String mimeType = (String) second;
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
                String origin = (String) second;
                ((GeolocationPermissions.Callback) first).invoke(origin, ((AppWebChromeClient) target).activity.hasLocationPermission(), false);
        }
    }
}
