/*
 * Implements OkGo's Converter to turn an OkHttp response into a T. The target type comes from the
 * constructor, or else from a subclass's generic superclass. Non-Class types such as List<Foo> go
 * straight to Gson. Class targets go through pariseBean, which returns String, JSONObject and
 * JSONArray built from the raw body and feeds any other class to Gson.
 */
package hlhj.fhp.special.network;

import android.app.Activity;
import android.util.JsonReader;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvert<T> implements Converter<T> {

    private Class<T> clazz;
    private Type type;
    private Activity activity;

    public JsonConvert() {

    }

    public JsonConvert(Activity activity){
        this.activity=activity;

    }


    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(
            Response response)
            throws Throwable {

        // T comes from the Class or Type passed to the constructor; otherwise it is read from the
        // generic superclass of a subclass that fixes T, such as new JsonConvert<Foo>(){}.
        Type target = clazz != null ? clazz : type;
        // When neither was passed, a plain new JsonConvert<Foo>() has Object as its superclass,
        // not a ParameterizedType, so target stays null and pariseBean returns null.
        Type genType = getClass().getGenericSuperclass();
        if (target == null && genType instanceof ParameterizedType) {
            target = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        // A ParameterizedType such as List<Foo> cannot be cast to Class, so it is handed to Gson
        // as a full Type to keep its element type.
        if (target != null && !(target instanceof Class)) {
            ResponseBody body = response.body();
            if (body == null) return null;
            T bean = new Gson().fromJson(body.string(), target);
            response.close();
            return bean;
        }
        return pariseBean((Class<T>) target,response);



    }

    private T pariseBean(Class<T> clazz, Response response) throws IOException, JSONException {
        // Reached when no target type could be found; the body is left unread.
        if (clazz == null){

            return null;
        }

        ResponseBody body = response.body();
        if (body == null)return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray are matched by identity, so any subclass of them falls
        // through to Gson.
        if (clazz == String.class) {
            //明确表示需要返回的就是String类型
            return (T) body.string();
        } else if (clazz == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (clazz == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            String json = body.string();
            T t =  new Gson().fromJson(json,clazz);
            response.close();
            return t;


        }



    }

}
