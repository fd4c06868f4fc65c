// Stand-in for the B4A runtime's JSONParser and JSONGenerator, on top of Android's org.json.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public Map NextObject() throws JSONException {
        Map map = new Map();
        map.setObject((Map.MyMap) fromJson(new JSONObject(text)));
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Map.MyMap map = new Map.MyMap();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(fromJson(arr.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static class JSONGenerator {
        private JSONObject json;

        public void Initialize(Map map) throws JSONException {
            json = (JSONObject) toJson(map);
        }

        public String ToPrettyString(int indent) throws JSONException {
            return json.toString(indent);
        }

        private static Object toJson(Object value) throws JSONException {
            if (value instanceof AbsObjectWrapper) {
                value = ((AbsObjectWrapper<?>) value).getObject();
            }
            if (value instanceof java.util.Map) {
                JSONObject obj = new JSONObject();
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) value).entrySet()) {
                    obj.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                }
                return obj;
            }
            if (value instanceof java.util.List) {
                JSONArray arr = new JSONArray();
                for (Object item : (java.util.List<?>) value) {
                    arr.put(toJson(item));
                }
                return arr;
            }
            return value == null ? JSONObject.NULL : value;
        }
    }
}
