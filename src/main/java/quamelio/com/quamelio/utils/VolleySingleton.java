/*
 * Lazily builds one Volley RequestQueue and starts it, so every caller posts through the same
 * dispatcher threads. The tests rely on this to attach finish listeners to it.
 */
package quamelio.com.quamelio.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** One request queue for the app, started once; it needs no Context. */
public class VolleySingleton {

    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        // NoCache means no reply is stored or served from a cache, and HurlStack sends requests
        // over HttpURLConnection.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    /**
     * Synchronized so that two first callers cannot each build and start a queue.
     */
    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
