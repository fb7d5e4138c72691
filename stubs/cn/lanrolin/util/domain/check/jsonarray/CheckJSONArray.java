package cn.lanrolin.util.domain.check.jsonarray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for the maker's util library: checks on the objects of a JSON array. */
public class CheckJSONArray {
    private final JSONArray array;

    private CheckJSONArray(JSONArray array) {
        this.array = array;
    }

    public static CheckJSONArray newCheck(JSONArray array) {
        return new CheckJSONArray(array);
    }

    /** Fails when two objects have the same values in all the given fields. */
    public CheckJSONArray notRepeatCheck(List<String> fieldList, String label) {
        Set<List<Object>> valueSet = new HashSet<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            List<Object> valueList = new ArrayList<>();
            for (String field : fieldList) {
                valueList.add(object.get(field));
            }
            if (!valueSet.add(valueList)) {
                throw new IllegalArgumentException(label + "重复!重复值:" + valueList);
            }
        }
        return this;
    }
}
