package my.com.belrofen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Maps JSON text onto a bean class with Gson.
 */
public class GsonUtil {

    /**
     * Returns null when the text is empty or does not fit the class; never throws.
     */
    public static Object getObjectFromJsonString(String json, Class<?> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
