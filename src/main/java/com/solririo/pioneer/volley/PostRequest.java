/*
 * Sends a POST whose body is a MultipartEntity and parses the reply as a UTF-8 JSON object for the
 * listener. Both constructors write all parts into the entity up front. getBody then has the
 * entity produce the finished bytes, and getBodyContentType takes the boundary from the same
 * entity, so the header and the body agree.
 */
package com.solririo.pioneer.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solririo.pioneer.util.dLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专门处理Post,其中可能包含的文件
 */
public class PostRequest extends Request<JSONObject> {
    
    private static final String TAG = "PostRequest";
    
    private Response.Listener<JSONObject> mListener;
    private MultipartEntity mMultiPartEntity;
    
    public PostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMultiPartEntity = new MultipartEntity();
        mMultiPartEntity.addParamsPart(params);
        setRetryPolicy(new PostMultipartRetryPolicy());
    }
    
    /**
     * The entity's own stored params, image file (sent as field imgkey) and image paths are
     * written after the given params. They must therefore be set on the entity before this
     * constructor runs; setting them later does not reach the body.
     */
    public PostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
            Map<String, String> params, MultipartEntity multipartEntity) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mMultiPartEntity = multipartEntity;
        mMultiPartEntity.addParamsPart(params);
        mMultiPartEntity.addParamsPart(multipartEntity.getParams());
        mMultiPartEntity.addImagePart("imgkey", multipartEntity.getImageFile());
        mMultiPartEntity.addImageParts(multipartEntity.getImagePaths());
        setRetryPolicy(new PostMultipartRetryPolicy());
    }
    
    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType().getValue();
    }
    
    @Override
    public byte[] getBody() throws AuthFailureError {
        // A file error recorded in the entity surfaces from writeTo. It is rethrown as
        // AuthFailureError, the only checked type getBody may throw, so the request fails instead
        // of sending an incomplete body.
        byte[] result = null;
        if (null == mMultiPartEntity) {
            result = super.getBody();
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                mMultiPartEntity.writeTo(bos);
            } catch (IOException e) {
                dLog.e(TAG, "IOException reading a part: " + e);
                throw new AuthFailureError("A part could not be read", e);
            }
            result = bos.toByteArray();
        }
        
        return result;
    }
    
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        dLog.d(TAG, "parseNetworkResponse");
        Response<JSONObject> result = null;
        try {
            // Any failure, from decoding to invalid JSON, becomes an error response; a success
            // carries no cache entry.
            String jsonString = new String(response.data, "utf-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            result = Response.success(jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new VolleyError(e));
        }
        return result;
    }
    
    @Override
    public Map<String, String> getHeaders() {
        // Falls back to an empty map if the parent throws, so a failing lookup yields no headers
        // rather than an exception.
        Map<String, String> result = null;
        try {
            result = super.getHeaders();
        } catch (AuthFailureError e) {
            e.printStackTrace();
            result = new HashMap<String, String>();
        }
        return result;
    }
    
    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
    
}
