/*
 * Gson factory that picks an adapter by raw type: String, JSONObject, and int, float and double.
 * The boxed and primitive form of each number type share one adapter class. A fresh adapter is
 * built on every call.
 */
package net.fennora.sytaren.utils.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringNullAdapter();
        } else if (rawType == JSONObject.class) {
            return (TypeAdapter<T>) new JSONObjectAdapter();
        } else if (rawType == Integer.class || rawType == int.class) {
            return (TypeAdapter<T>) new IntTypeAdapter();
        } else if (rawType == Float.class || rawType == float.class) {
            return (TypeAdapter<T>) new FloatTypeAdapter();
        } else if (rawType == Double.class || rawType == double.class) {
            return  (TypeAdapter<T>) new DoubleTypeAdapter();
        }
        // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
        // other factories.
        return null;
    }
}
