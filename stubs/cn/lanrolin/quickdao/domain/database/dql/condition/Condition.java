package cn.lanrolin.quickdao.domain.database.dql.condition;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the quickdao library: one statement on an entity's table (alias t), joined
 * tables j1, j2, ..., values bound as parameters. Result columns map onto fields by name,
 * ignoring case.
 */
public class Condition<T> {
    private final DAO dao;
    private final Class<T> entityClass;
    private final StringBuilder from;
    private final List<String> columnList = new ArrayList<>();
    private final List<String> whereList = new ArrayList<>();
    private final List<Object> parameterList = new ArrayList<>();
    private final List<String> updateList = new ArrayList<>();
    private final List<Object> updateParameterList = new ArrayList<>();
    private final Map<String, Class<?>> columnTypeMap = new HashMap<>();
    private String distinct = "";
    private String orderBy = "";
    private int pageNumber;
    private int pageSize;
    private int joinCount;

    public Condition(DAO dao, Class<T> entityClass) {
        this.dao = dao;
        this.entityClass = entityClass;
        this.from = new StringBuilder(entityClass.getSimpleName() + " t");
    }

    public Condition<T> addQuery(String field, Object value) {
        return addRawQuery("t." + field + " = ?", value);
    }

    /** An empty list matches nothing. */
    public Condition<T> addInQuery(String field, List<?> valueList) {
        if (valueList.isEmpty()) {
            return addRawQuery("1 = 2");
        }
        return addRawQuery("t." + field + " in (" + String.join(",", Collections.nCopies(valueList.size(), "?")) + ")", valueList.toArray());
    }

    public Condition<T> addRawQuery(String sql, Object... parameters) {
        whereList.add(sql);
        parameterList.addAll(Arrays.asList(parameters));
        return this;
    }

    public Condition<T> addColumn(String column) {
        columnList.add("t." + column);
        return this;
    }

    public Condition<T> distinct() {
        distinct = "distinct ";
        return this;
    }

    public Condition<T> orderByDesc(String field) {
        orderBy = " order by t." + field + " desc";
        return this;
    }

    public Condition<T> page(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    /** Joins on t.mainField = joined.joinField; the sub-condition's filters and columns apply to the joined table. */
    public SubCondition<T> joinTable(Class<?> joinClass, String mainField, String joinField) {
        String alias = "j" + (++joinCount);
        from.append(" join ").append(joinClass.getSimpleName()).append(' ').append(alias)
                .append(" on t.").append(mainField).append(" = ").append(alias).append('.').append(joinField);
        return new SubCondition<>(this, alias, whereList, parameterList, columnList);
    }

    public Condition<T> addUpdate(String field, Object value) {
        updateList.add(field + " = ?");
        updateParameterList.add(value);
        return this;
    }

    public Condition<T> setColumnTypeMap(String column, Class<?> type) {
        columnTypeMap.put(column.toLowerCase(), type);
        return this;
    }

    public Condition<T> execute() {
        return this;
    }

    public T getOne() {
        List<T> list = getList();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> getList() {
        return getList(entityClass);
    }

    public <E> List<E> getList(Class<E> type) {
        return select(selectSql(true), type);
    }

    public PageVo<T> getPagingList() {
        return getPagingList(entityClass);
    }

    public <E> PageVo<E> getPagingList(Class<E> type) {
        return new PageVo<>(getList(type), count());
    }

    public <E> E getSingleColumn(Class<E> type) {
        List<E> list = getSingleColumnList(type);
        return list.isEmpty() ? null : list.get(0);
    }

    public <E> List<E> getSingleColumnList(Class<E> type) {
        return dao.execute(selectSql(true), parameterList, statement -> {
            ResultSet resultSet = statement.getResultSet();
            List<E> list = new ArrayList<>();
            while (resultSet.next()) {
                list.add(type.cast(convert(resultSet.getObject(1), type)));
            }
            return list;
        });
    }

    public long count() {
        return dao.execute("select count(*) from (" + selectSql(false) + ") c", parameterList, statement -> {
            ResultSet resultSet = statement.getResultSet();
            resultSet.next();
            return resultSet.getLong(1);
        });
    }

    public int update() {
        List<Object> list = new ArrayList<>(updateParameterList);
        list.addAll(parameterList);
        return dao.execute("update " + entityClass.getSimpleName() + " t set " + String.join(",", updateList) + where(), list,
                statement -> statement.getUpdateCount());
    }

    public int delete() {
        return dao.execute("delete from " + entityClass.getSimpleName() + " t" + where(), parameterList,
                statement -> statement.getUpdateCount());
    }

    private String where() {
        return whereList.isEmpty() ? "" : " where " + String.join(" and ", whereList);
    }

    private String selectSql(boolean ordered) {
        String sql = "select " + distinct + (columnList.isEmpty() ? "t.*" : String.join(",", columnList)) + " from " + from + where();
        if (!ordered) {
            return sql;
        }
        sql += orderBy;
        if (pageSize > 0) {
            sql += " offset " + (pageNumber - 1) * pageSize + " rows fetch next " + pageSize + " rows only";
        }
        return sql;
    }

    private <E> List<E> select(String sql, Class<E> type) {
        return dao.execute(sql, parameterList, statement -> {
            ResultSet resultSet = statement.getResultSet();
            ResultSetMetaData metaData = resultSet.getMetaData();
            List<E> list = new ArrayList<>();
            try {
                while (resultSet.next()) {
                    E row = type.getDeclaredConstructor().newInstance();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        Object value = resultSet.getObject(i);
                        for (Field field : type.getDeclaredFields()) {
                            if (null != value && field.getName().equalsIgnoreCase(metaData.getColumnLabel(i))) {
                                field.setAccessible(true);
                                Class<?> fieldType = columnTypeMap.getOrDefault(field.getName().toLowerCase(), field.getType());
                                field.set(row, convert(value, fieldType));
                            }
                        }
                    }
                    list.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        });
    }

    private static Object convert(Object value, Class<?> type) {
        if (null == value) {
            return null;
        }
        if (type == JSONObject.class && !(value instanceof JSONObject)) {
            return JSON.parseObject(value.toString());
        }
        if (type == Long.class || type == long.class) {
            return ((Number) value).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
