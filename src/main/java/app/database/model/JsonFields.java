/*
 * Reflection-based copier used by the model factories. fill walks the target's public fields,
 * including inherited ones, and sets each from the same-named key according to the field's type,
 * then returns the same target so that callers can return it directly.
 */
package app.database.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Fills the public String and number fields of a model from the JSON keys of the same name.
 * Keys that are missing or do not convert leave the field as it is.
 */
public class JsonFields {

    public static <T> T fill(T target, JSONObject json) {
        // getFields returns only public fields, so private fields are never set.
        for (Field f : target.getClass().getFields()) {
            String key = f.getName();
            // Static fields are skipped, and a JSON null is treated the same as a missing key.
            if (Modifier.isStatic(f.getModifiers()) || !json.has(key) || json.isNull(key))
                continue;
            try {
                // Types other than String, int, Integer, float, double and boolean are left alone,
                // such as Shop's Date and DateFormat or LotteryResult's lists; a float is narrowed
                // from getDouble.
                Class<?> type = f.getType();
                if (type == String.class)
                    f.set(target, json.getString(key));
                else if (type == int.class || type == Integer.class)
                    f.set(target, json.getInt(key));
                else if (type == float.class)
                    f.set(target, (float) json.getDouble(key));
                else if (type == double.class)
                    f.set(target, json.getDouble(key));
                else if (type == boolean.class)
                    f.set(target, json.getBoolean(key));
            } catch (Exception e) {
                // wrong type in the answer: keep the default
            }
        }
        return target;
    }
}
