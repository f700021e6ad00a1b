/*
 * Turns one HTTP reply body into a call on one of four callback kinds. onNext reads the body as
 * text; for every kind but the text callback it parses the text as a JSON object, takes the
 * top-level code and msg, and builds the result with Gson in the type typeOf finds. Any failure
 * along the way goes to onError, which tells a cancelled call from other failures. Every method
 * tests the callback's kind in the same order: text, result, user, validate code.
 */
package com.pelnelix.ventures.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Receives one reply (on the main thread, see {@link TMApiManager#call}) and hands it to the
 * callback in the callback's form, with the tag the request was made with. T is the type the
 * callback declares; a callback without one gets TMResponse, TMUser or TMValidateCode.
 */
public class RxSubscriber<T> implements Observer<ResponseBody> {
    private static final Gson GSON = new Gson();
    private final Object tag;
    /**
     * Held as Object so the four unrelated callback interfaces fit one field; the constructor that
     * was used fixes which kind it is.
     */
    private final Object callback;

    public RxSubscriber(Object tag, RxStringCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public RxSubscriber(Object tag, RxResultCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public RxSubscriber(Object tag, TMUserCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public RxSubscriber(Object tag, TMValidateCodeCallback<T> callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(ResponseBody body) {
        String text;
        JsonObject json = null;
        try {
            // body.string() reads the whole body and closes it, so it is read only once.
            text = body.string();
            if (!(callback instanceof RxStringCallback)) {
                // A body that is not a JSON object, such as an array, throws here and reaches
                // onError.
                json = GSON.fromJson(text, JsonObject.class);
                // Gson gives null for an empty body, and this reports it as a plain error, not a
                // cancel.
                if (json == null) throw new IOException("empty reply");
            }
        } catch (Exception e) {
            onError(e);
            return;
        }
        if (callback instanceof RxStringCallback) {
            ((RxStringCallback) callback).onNext(tag, text);
            return;
        }
        int code;
        String msg;
        T result = null;
        try {
            // A missing or non-primitive code gives 0, and a missing msg gives null. For a reply
            // with code 200 and msg ok they are 200 and ok, while a code of abc throws and goes to
            // onError.
            code = json.has("code") && json.get("code").isJsonPrimitive() ? json.get("code").getAsInt() : 0;
            msg = json.has("msg") && json.get("msg").isJsonPrimitive() ? json.get("msg").getAsString() : null;
            if (callback instanceof RxResultCallback) {
                result = GSON.fromJson(json, typeOf(RxResultCallback.class, TMResponse.class));
            } else if (callback instanceof TMUserCallback) {
                JsonElement data = json.get("data");
                // Only the data member becomes the user. When data is absent or not an object, the
                // callback still gets code and msg, with a null result.
                result = data != null && data.isJsonObject() ? GSON.fromJson(data, typeOf(TMUserCallback.class, TMUser.class)) : null;
            } else if (callback instanceof TMValidateCodeCallback) {
                result = GSON.fromJson(json, typeOf(TMValidateCodeCallback.class, TMValidateCode.class));
            }
        } catch (Exception e) {
            onError(e);
            return;
        }
        if (callback instanceof RxResultCallback) {
            ((RxResultCallback<T>) callback).onNext(tag, code, msg, result);
        } else if (callback instanceof TMUserCallback) {
            ((TMUserCallback<T>) callback).onNext(tag, code, msg, result);
        } else if (callback instanceof TMValidateCodeCallback) {
            ((TMValidateCodeCallback<T>) callback).onNext(tag, code, msg, result);
        }
    }

    /** OkHttp reports a cancelled call as an IOException "Canceled". */
    @Override
    public void onError(Throwable e) {
        // Matching is on the exact message, so any other IOException counts as a plain error.
        boolean cancelled = e instanceof IOException && "Canceled".equals(e.getMessage());
        if (callback instanceof RxStringCallback) {
            if (cancelled) ((RxStringCallback) callback).onCancel(tag, e);
            else ((RxStringCallback) callback).onError(tag, e);
        } else if (callback instanceof RxResultCallback) {
            if (cancelled) ((RxResultCallback<?>) callback).onCancel(tag, e);
            else ((RxResultCallback<?>) callback).onError(tag, e);
        } else if (callback instanceof TMUserCallback) {
            if (cancelled) ((TMUserCallback<?>) callback).onCancel(tag, e);
            else ((TMUserCallback<?>) callback).onError(tag, e);
        } else if (callback instanceof TMValidateCodeCallback) {
            if (cancelled) ((TMValidateCodeCallback<?>) callback).onCancel(tag, e);
            else ((TMValidateCodeCallback<?>) callback).onError(tag, e);
        }
    }

    @Override
    public void onComplete() {
    }

    /** The type argument the callback's class gives the callback interface. */
    private Type typeOf(Class<?> callbackType, Class<?> fallback) {
        // Walks the callback's class and its superclasses, checking only the interfaces each class
        // names directly, so a class that implements a subinterface is not matched. For example,
        // new TMUserCallback<TMUser>() {...} yields TMUser, while a class declared with a type
        // variable, such as Foo<X> implements TMUserCallback<X>, ends at the fallback.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == callbackType) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class || arg instanceof ParameterizedType) return arg;
                }
            }
        }
        return fallback;
    }
}
