/*
 * execute adds to resultList each object whose fields equal every addQuery value, compared with
 * Objects.equals, and getSingleFieldValueList then reads one field from those objects.
 */
package cn.lanrolin.util.domain.query.jsonarray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Stand-in for the maker's util library: selects the objects of a JSON array whose fields equal the given values. */
public class QueryJSONArray {
    private final JSONArray array;
    private final Map<String, Object> queryMap = new LinkedHashMap<>();
    private final List<JSONObject> resultList = new ArrayList<>();

    private QueryJSONArray(JSONArray array) {
        this.array = array;
    }

    public static QueryJSONArray newQuery(JSONArray array) {
        return new QueryJSONArray(array);
    }

    public QueryJSONArray addQuery(String field, Object value) {
        queryMap.put(field, value);
        return this;
    }

    public QueryJSONArray execute() {
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (queryMap.entrySet().stream().allMatch(entry -> Objects.equals(object.get(entry.getKey()), entry.getValue()))) {
                resultList.add(object);
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSingleFieldValueList(String field) {
        List<T> list = new ArrayList<>();
        for (JSONObject object : resultList) {
            list.add((T) object.get(field));
        }
        return list;
    }
}
