/*
 * Sends JSON POST requests to the server API through a shared Volley queue and passes Gson-parsed
 * replies to the caller's callback. A call stores the callback and request in static fields,
 * queues the request and returns at once. The response listener later reads the stored callback.
 * Error replies go to volleyErrorHandler, which pulls a "message" field out with trimMessage.
 */
package quamelio.com.quamelio.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;

import quamelio.com.quamelio.SystemConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCall {

    static JsonObjectRequest jsonObjectRequest;
    static RequestQueue requestQueue;
    static ServiceCallBack genericCallBack;

    public static void postAnonymousServiceCall(final Context c, JSONObject json_parameter, String service, final ServiceCallBack callback) {
        genericCallBack = callback;
        requestQueue = VolleySingleton.getInstance().getRequestQueue();

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SystemConstant.getServiceURL() + service, json_parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Gson maps the reply's JSON text onto ServiceResponse before the stored
                        // callback gets it; the callback is called only on this success path.
                        ServiceResponse responseObjectJson = new GsonBuilder().create().fromJson(response.toString(), ServiceResponse.class);
                        genericCallBack.success(responseObjectJson);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyErrorHandler(error.networkResponse);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Each attempt times out after 5000 ms, and the retry count and backoff multiplier are
        // Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    private static void volleyErrorHandler(NetworkResponse networkResponse) {
        // Parsing is skipped when there is no networkResponse, as with a timeout or no connection,
        // and for any status other than 400 or 500.
        if (networkResponse != null && networkResponse.data != null) {
            switch (networkResponse.statusCode) {
                case 400: {
                    String json = new String(networkResponse.data);
                    trimMessage(json, "message");
                }
                break;
                case 500: {
                    String json = new String(networkResponse.data);
                    trimMessage(json, "message");
                }
                break;
            }
        }
    }

    public static String trimMessage(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException when the key is absent, so a missing key and
            // malformed JSON both end at the null return.
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;  // no valid JSON or key missing
    }
}
