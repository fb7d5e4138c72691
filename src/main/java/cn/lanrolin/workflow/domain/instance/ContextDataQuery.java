/*
 * Key and value that AddContextDataQueryFlow matches as text against the stored context data.
 */
package cn.lanrolin.workflow.domain.instance;

/**
 * 上下文数据查询条件,匹配上下文数据中key的值等于value的实例
 */
public class ContextDataQuery {
    public String key;

    public Object value;
}
