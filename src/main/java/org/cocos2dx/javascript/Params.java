/*
 * Holds the ad settings as public statics with built-in defaults and, once per launch, overwrites
 * them from the JSON the parameter server returns for the app version. requestParams runs fetch on
 * its own thread and waits up to five seconds for the body. It then copies every top-level key
 * that matches a public field name into that field by reflection, turning JSON arrays into int
 * arrays. Any failure only logs and leaves the unassigned fields as they were.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

// 广告参数：先用默认值，启动时向服务器请求本版本的参数
public class Params {

    // 参数服务器地址
    public static String paramsUrl = "http://127.0.0.1:8765/params.json";

    public static boolean IsAdActive = true;
    public static boolean IsCsjActive = true;
    public static boolean IsYlhActive = true;
    public static boolean IsUnityActive = true;
    public static boolean IsGoogleActive = true;
    public static boolean IsMobActive = true;

    public static int BannerShowProbability = 100;
    public static int StaticPlaqueProbability = 100;
    public static int PlaqueShowProbability = 100;
    public static int PlaqueVideoProbability = 100;
    public static int PlaqueType = 0;

    // 各渠道的概率分界（0-100 递增），顺序：csj, ylh, unity, google, mob
    public static int[] PlaquePTProbability = {20, 40, 60, 80, 100};
    /**
     * VideoTest expects a draw to pick the first entry above it, so {20,40,60,80,100} gives each
     * network a fifth; in the server's {30,60,60,100,100} unity and mob repeat the entry before
     * them and so never get picked.
     */
    public static int[] IvideoPTProbability = {20, 40, 60, 80, 100};
    public static int[] RvideoPTProbability = {20, 40, 60, 80, 100};

    public static String PlaqueOrder = "csj;ylh;google";
    public static String IVideoOrder = "csj;unity;mob";
    public static String RvideoOrder = "csj;ylh;unity;google;mob";

    // 新版本安装包地址，没有新版本时为空
    public static String newVersionUrl = "";

    public static void requestParams(String versionName) {
        // 网络请求不能在主线程，这里在子线程请求并等待结果
        FutureTask<String> request = new FutureTask<>(() -> fetch(versionName));
        new Thread(request).start();
        try {
            // get throws on the timeout or on any exception from fetch, such as the IOException
            // HttpURLConnection raises for a 404, and the catch then keeps the defaults.
            JSONObject json = new JSONObject(request.get(5, TimeUnit.SECONDS));
            for (Field field : Params.class.getFields()) {
                if (!json.has(field.getName())) {
                    continue;
                }
                Object value = json.get(field.getName());
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    int[] thresholds = new int[array.length()];
                    for (int i = 0; i < thresholds.length; ++i) {
                        thresholds[i] = array.getInt(i);
                    }
                    value = thresholds;
                }
                // A value whose JSON type doesn't fit the field, e.g. 1.5 for an int field, throws
                // here and stops the loop; fields assigned before it keep their new values.
                field.set(null, value);
            }
            Log.d("params", "request params done at :" + System.currentTimeMillis());
        } catch (Exception e) {
            request.cancel(true);
            Log.e("params", "request params fail, use default params", e);
        }
    }

    private static String fetch(String versionName) throws Exception {
        // The version is URL-encoded, so "1.0 beta" is sent as "1.0+beta"; the two 3-second
        // timeouts apply to connecting and to each read, separately from the 5-second wait in
        // requestParams.
        URL url = new URL(paramsUrl + "?version=" + URLEncoder.encode(versionName, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
