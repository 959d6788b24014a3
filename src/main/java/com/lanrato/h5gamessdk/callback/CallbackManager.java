/*
 * Keeps one process-wide map from integer ids to SDK callbacks, created lazily with double-checked
 * locking. Callers register a callback under an id and later look it up. The first registration
 * for an id is kept, and a lookup for an unknown id yields a do-nothing callback instead of null.
 */
package com.lanrato.h5gamessdk.callback;

import android.os.Bundle;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /**
     * Volatile so that threads skipping the lock still see a fully constructed instance.
     */
    private static volatile CallbackManager instance = null;
    private static Map<Integer, BaseGameSDKCallback> mCallbackMap = null;

    public static CallbackManager getInstance(){
        if(instance == null){
            synchronized (CallbackManager.class){
                if(instance == null){
                    // The map is built before the volatile write to instance, so any thread that
                    // sees a non-null instance also sees the map.
                    mCallbackMap = new HashMap<Integer, BaseGameSDKCallback>();
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setCallback(int callbackId, BaseGameSDKCallback callback){
        if(callback == null){
            throw new RuntimeException("callback is null!");
        }
        // Duplicate ids are ignored rather than replaced, so the first callback for an id stays.
        if(!mCallbackMap.containsKey(callbackId)){
            mCallbackMap.put(callbackId, callback);
        }
    }

    public synchronized BaseGameSDKCallback getCallback(int callbackId){
        if(mCallbackMap.containsKey(callbackId) && mCallbackMap.get(callbackId) != null){
            return mCallbackMap.get(callbackId);
        }else{
            // A new empty callback is returned on each miss, so callers can call onSuccess or
            // onFailure without a null check.
            return new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int resultCode, Bundle bundle) {

                }

                @Override
                public void onFailure(int resultCode, String errorInfo) {

                }
            };
        }
    }
}
