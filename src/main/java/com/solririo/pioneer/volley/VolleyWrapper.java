/*
 * Sends JSON and multipart POSTs through a shared Volley request queue and adapts their replies
 * for DataLoadListener callers. makeJSONRequest and makePostMultiPartRequest call onDataLoading
 * first and then send the request. From the reply they build an instance of the class that
 * DataType maps to the data type, then report success with that object or report failure. JSON
 * requests use the entity's cache key and, when the entity asks for it, answer network and timeout
 * errors from the queue's cache. Both queues are static state set by initQueues.
 */
package com.solririo.pioneer.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.dLog;

import org.json.JSONObject;

/**
 * Static holder for the shared queues. initQueues must run before postJson or postMultiPart, or
 * queue.add meets a null queue. Only cancelAll checks for that.
 */
public class VolleyWrapper {

    private static final String TAG = "Volley";
    /**
     * Carries every request sent through this class, and its cache backs the offline fallback in
     * postJson.
     */
    private static RequestQueue httpQueue;
    private static RequestQueue imageReuestQueue;

    public static final boolean SUPPORT_GZIP = false;

    public static final String BOUNDARY = "7cd4a6d158c";
    static final String MP_BOUNDARY = "--" + BOUNDARY;

    public static final void initQueues(RequestQueue httpRequestQueue, RequestQueue imageRequestQueue) {
        httpQueue = httpRequestQueue;
        imageReuestQueue = imageRequestQueue;
    }

    public static final RequestQueue getRequestQueue() {
        return httpQueue;
    }

    public static final RequestQueue getImageRequestQueue() {
        return imageReuestQueue;
    }

    /**
     * Cancels the queued or in-flight requests carrying this tag; before initQueues it does
     * nothing.
     */
    public static final void cancelAll(String tag) {
        RequestQueue q = getRequestQueue();
        if (q != null) {
            q.cancelAll(tag);
        }
    }

    public static void postJson(BaseRequestEntity entity,
            Response.Listener<JSONObject> listener, Response.ErrorListener el) {
        postJson(getRequestQueue(), entity, listener, el);
    }

    private static void postJson(RequestQueue queue, BaseRequestEntity entity,
            Response.Listener<JSONObject> listener, Response.ErrorListener el) {
        dLog.d(TAG, "postJson,  entity.toJSONObject() = " + entity.toJSONObject());
        dLog.d(TAG, "postJson,  entity.getRequestUrl() = " + entity.getRequestUrl());
        // The body is the entity's JSON.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                entity.getRequestUrl(), entity.toJSONObject(), listener, // Listener
                el) { // Error Listener
            // Using the entity's key ties the response Volley caches to the key the error path
            // looks up below.
            @Override
            public String getCacheKey() {
                return entity.getCacheKey();
            }

            // 网络异常时，按请求的要求交付缓存的应答
            @Override
            public void deliverError(VolleyError error) {
                // A cached entry is looked up only when the entity opts in and the error is a
                // NetworkError or TimeoutError; NoConnectionError counts because it extends
                // NetworkError. Server and parse errors go straight to the error listener. The
                // entry's expiry is not checked here, so an old response can be delivered.
                Cache.Entry entry = entity.isLoadCacheWhenNetworkException()
                        && (error instanceof NetworkError || error instanceof TimeoutError)
                        ? queue.getCache().get(getCacheKey()) : null;
                // The cached bytes go through the same parsing as a live reply, so a corrupt entry
                // fails isSuccess and falls back to reporting the original error.
                Response<JSONObject> cached = entry == null ? null
                        : parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                if (cached != null && cached.isSuccess()) {
                    // The success listener gets the cached object and the error listener is not
                    // called, so the caller cannot tell it apart from a live reply.
                    deliverResponse(cached.result);
                } else {
                    super.deliverError(error);
                }
            }
        };
        queue.add(jsObjRequest);
    }

    public static void postMultiPart(BaseRequestEntity entity,
            MultipartEntity multipartEntity, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {

        dLog.d(TAG, "postMultiPart,  entity.toJSONObject() = " + entity.toJSONObject());
        dLog.d(TAG, "postMultiPart,  entity.getRequestUrl() = " + entity.getRequestUrl());
        dLog.d(TAG, "postMultiPart,  multipartEntity = " + multipartEntity);

        postMultiPart(getRequestQueue(), entity, listener, errorListener,
                multipartEntity);
    }

    /**
     * PostRequest's constructor writes all the parts, so the multipart entity must be fully filled
     * in before this call; the request entity's plain params are written first.
     */
    private static void postMultiPart(RequestQueue queue,
            BaseRequestEntity entity, Response.Listener<JSONObject> listener,
            Response.ErrorListener el, MultipartEntity multipartEntity) {

        PostRequest postRequest = new PostRequest(entity.getRequestUrl(),
                listener, el, entity.getParams(), multipartEntity);

        queue.add(postRequest);
    }

    public static void makeJSONRequest(final int dataType,
            final BaseRequestEntity request, final DataLoadListener dataLoadListener) {
        // Signalled before the request is queued, so it precedes any success or failure callback.
        if (dataLoadListener != null) {
            dataLoadListener.onDataLoading(dataType);
        }
        VolleyWrapper.postJson(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                dLog.d(TAG, "onResponse, jsonObj=" + jsonObj);
                // DataType picks the BaseInfo subclass; when it returns null, no further callback
                // is made, neither success nor failure.
                Class<? extends BaseInfo> classz = DataType.getResponseClass(dataType);
                if (classz != null) {
                    try {
                        // newInstance needs an accessible no-argument constructor; its failures
                        // and any exception from fromJSONObject are reported as onDataLoadFailure.
                        BaseInfo response = classz.newInstance();
                        response.fromJSONObject(jsonObj);
                        if (dataLoadListener != null) {
                            dataLoadListener.onDataLoadSucess(dataType, response, request);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (dataLoadListener != null) {
                            dataLoadListener.onDataLoadFailure(dataType);
                        }
                    } catch (OutOfMemoryError oom) {
                        // An OutOfMemoryError while building the object is printed and a garbage
                        // collection is requested, with no listener callback.
                        oom.printStackTrace();
                        System.gc();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dLog.d(TAG, "onErrorResponse, error=" + error);
                // Every transport or parse error reaches this point as a failure for the data
                // type, after any cache fallback in postJson has declined.
                if (dataLoadListener != null) {
                    dataLoadListener.onDataLoadFailure(dataType);
                }
            }
        });
    }

    /**
     * 支持文件上传.
     */
    public static void makePostMultiPartRequest(final int dataType,
            final BaseRequestEntity request, MultipartEntity multipartEntity,
            final DataLoadListener dataLoadListener) {
        if (dataLoadListener != null) {
            dataLoadListener.onDataLoading(dataType);
        }
        postMultiPart(request, multipartEntity,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        dLog.d(TAG, "makePostMultiPartRequest, onResponse, jsonObj=" + jsonObj);
                        // Same mapping as makeJSONRequest, except that an OutOfMemoryError is not
                        // caught here and propagates out of the callback.
                        Class<? extends BaseInfo> classz = DataType.getResponseClass(dataType);
                        if (classz != null) {
                            try {
                                BaseInfo response = classz.newInstance();
                                response.fromJSONObject(jsonObj);
                                if (dataLoadListener != null) {
                                    dataLoadListener.onDataLoadSucess(dataType, response, request);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (dataLoadListener != null) {
                                    dataLoadListener.onDataLoadFailure(dataType);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No cache fallback is set up for multipart requests, so each error
                        // PostRequest produces, including an unreadable file part, is reported
                        // here as a failure.
                        dLog.d(TAG, "makePostMultiPartRequest, onErrorResponse, error=" + error);
                        error.printStackTrace();
                        if (dataLoadListener != null) {
                            dataLoadListener.onDataLoadFailure(dataType);
                        }
                    }
                });
    }


}
