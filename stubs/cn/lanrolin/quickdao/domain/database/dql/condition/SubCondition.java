package cn.lanrolin.quickdao.domain.database.dql.condition;

import java.util.List;

/** Stand-in for the quickdao library: the filters and columns of one joined table. */
public class SubCondition<T> {
    private final Condition<T> condition;
    private final String alias;
    private final List<String> whereList;
    private final List<Object> parameterList;
    private final List<String> columnList;

    SubCondition(Condition<T> condition, String alias, List<String> whereList, List<Object> parameterList, List<String> columnList) {
        this.condition = condition;
        this.alias = alias;
        this.whereList = whereList;
        this.parameterList = parameterList;
        this.columnList = columnList;
    }

    public SubCondition<T> addQuery(String field, Object value) {
        whereList.add(alias + "." + field + " = ?");
        parameterList.add(value);
        return this;
    }

    public SubCondition<T> addColumn(String column) {
        columnList.add(alias + "." + column);
        return this;
    }

    public Condition<T> done() {
        return condition;
    }
}
