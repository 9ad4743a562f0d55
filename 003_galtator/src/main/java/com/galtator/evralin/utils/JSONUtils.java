/*
 * Converts between org.json values and Android types: string arrays in both directions, a JSON
 * object to a Bundle, and an Intent to and from a JSON object. toIntent and toJSONObject use the
 * same keys, so an intent written by one can be read back by the other. Only extras of the types
 * toIntent recognizes keep their type on that round trip. The intent conversions return null on
 * null input or on an exception. toStringArray also returns null for null input, while toJSONArray
 * returns an empty array.
 */
package com.galtator.evralin.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    public static String[] toStringArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            String[] array = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                // optString turns non-string elements into text instead of failing.
                array[i] = jsonArray.optString(i);
            }
            return array;
        }
        return null;
    }

    public static String getString(JSONObject jsonObject, String name) {
        try {
            // Unlike optString, which gives an empty string for a missing key, this gives null, so
            // callers can tell an absent key from an empty one.
            return jsonObject.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray toJSONArray(String[] array) {
        if (array != null) {
            JSONArray jsonArray = new JSONArray();
            for (String s : array) {
                jsonArray.put(s);
            }
            return jsonArray;
        }
        // Null input gives an empty array, not null, which is the opposite of toStringArray.
        return new JSONArray();
    }

    public static Bundle toBundle(JSONObject args) {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = args.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object obj = args.opt(key);
            // Only numbers and strings are copied; booleans, nested objects, arrays and JSON nulls
            // are dropped silently. The Bundle type follows what org.json parsed, so 5 is put as
            // an int and a value beyond int range as a long.
            if (obj instanceof Long) {
                bundle.putLong(key, (Long) obj);
            } else if (obj instanceof Integer) {
                bundle.putInt(key, (Integer) obj);
            } else if (obj instanceof Float) {
                bundle.putFloat(key, (Float) obj);
            } else if (obj instanceof Double) {
                bundle.putDouble(key, (Double) obj);
            } else if (obj instanceof String) {
                bundle.putString(key, (String) obj);
            }
        }
        return bundle;
    }

    public static Intent toIntent(JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                Intent intent = new Intent();
                String packageName = jsonObject.optString("packageName");
                String className = jsonObject.optString("className");
                // A component is set only when both names are non-empty; optString gives an empty
                // string for a missing key.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {

                    intent.setComponent(new ComponentName(packageName, className));

                }
                String action = jsonObject.optString("action");
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                // getString keeps a missing data or type as null. setDataAndType with both null
                // leaves the intent with no data and no type.
                String dataStr = getString(jsonObject, "data");
                Uri data = TextUtils.isEmpty(dataStr) ? null : Uri.parse(dataStr);
                String type = getString(jsonObject, "type");
                intent.setDataAndType(data, type);

                // 0 is also the default for a missing key, so a flags value of 0 is skipped. For
                // example, 268435456 sets FLAG_ACTIVITY_NEW_TASK.
                int flags = jsonObject.optInt("flags");
                if (flags != 0) {
                    intent.setFlags(flags);
                }

                JSONArray categoryArray = jsonObject.optJSONArray("categories");
                if (categoryArray != null) {
                    for (int i = 0; i < categoryArray.length(); ++i) {
                        String category = categoryArray.optString(i);
                        if (!TextUtils.isEmpty(category)) {
                            intent.addCategory(category);
                        }
                    }
                }

                // package is a separate key from packageName: it limits resolution to one package
                // without naming a component.
                String pkg = jsonObject.optString("package");
                if (!TextUtils.isEmpty(pkg)) {
                    intent.setPackage(pkg);
                }

                JSONObject extras = jsonObject.optJSONObject("extras");
                if (extras != null) {
                    Iterator<String> keys = extras.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = extras.opt(key);
                        // The checked types do not overlap, so each value is added at most once.
                        // Nested objects, arrays and JSON nulls are skipped.
                        if (value instanceof CharSequence) {
                            intent.putExtra(key, (CharSequence) value);
                        }

                        if (value instanceof Integer) {
                            intent.putExtra(key, ((Integer) value).intValue());
                        }
                        if (value instanceof Float) {
                            intent.putExtra(key, ((Float) value).floatValue());
                        }
                        if (value instanceof Long) {
                            intent.putExtra(key, ((Long) value).longValue());
                        }
                        if (value instanceof Double) {
                            intent.putExtra(key, ((Double) value).doubleValue());
                        }
                        if (value instanceof Boolean) {
                            intent.putExtra(key, ((Boolean) value).booleanValue());
                        }

                    }
                }
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }


    public static JSONObject toJSONObject(Intent intent) {


        if (intent != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                ComponentName component = intent.getComponent();
                if (component != null) {
                    String packageName = component.getPackageName();
                    jsonObject.put("packageName", packageName);
                    String className = component.getClassName();
                    // A short class name such as .MainActivity in package com.example becomes
                    // com.example.MainActivity, so toIntent later gets a full name.
                    jsonObject.put("className", className.startsWith(".") ? packageName + className : className);
                }

                String action = intent.getAction();
                if (action != null) {
                    jsonObject.put("action", action);
                }

                Uri data = intent.getData();
                if (data != null) {
                    jsonObject.put("data", data.toString());
                }

                String type = intent.getType();
                if (type != null) {
                    jsonObject.put("type", type);
                }

                int flags = intent.getFlags();
                // Zero flags and an empty category set are left out, which matches how toIntent
                // treats an absent key.
                if (flags != 0) {
                    jsonObject.put("flags", flags);
                }
                Set<String> categories = intent.getCategories();
                if (categories != null && !categories.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (String category : categories) {
                        jsonArray.put(category);
                    }
                    jsonObject.put("categories", jsonArray);
                }
                String pkg = intent.getPackage();
                if (!TextUtils.isEmpty(pkg)) {
                    jsonObject.put("package", pkg);
                }

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    JSONObject extraJsonObj = new JSONObject();
                    Set<String> keySet = extras.keySet();
                    for (String keyItem : keySet) {
                        // putOpt skips null values, and each extra is stored as its Java object.
                        // Types other than the ones toIntent reads, such as arrays or parcelables,
                        // do not come back with their original type.
                        extraJsonObj.putOpt(keyItem, extras.get(keyItem));
                    }
                    jsonObject.put("extras", extraJsonObj);
                }
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

}
