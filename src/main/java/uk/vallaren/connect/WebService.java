package uk.vallaren.connect;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * The activation and credit service, reached with Volley: each request is a GET whose JSON
 * answer goes to the listener, or its failure to the error listener.
 */
class WebService {
    private static WebService instance;
    private final RequestQueue queue;

    private WebService(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "connect")), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    static synchronized WebService getInstance(Context context) {
        if (instance == null) instance = new WebService(context);
        return instance;
    }

    @SuppressWarnings("unchecked")
    void request(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        queue.add(new JsonObjectRequest(url, null, listener, errorListener));
    }
}
