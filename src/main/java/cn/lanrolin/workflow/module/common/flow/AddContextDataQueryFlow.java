/*
 * Query step that narrows a shared Condition by context data. It matches the serialized JSON text
 * with LIKE rather than parsing it.
 */
package cn.lanrolin.workflow.module.common.flow;

import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.ContextDataQuery;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one filter per entry of "contextDataQueryList": the stored context data must hold the key
 * with that value.
 */
public class AddContextDataQueryFlow implements BusinessFlow {
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        Condition condition = flowContext.checkInstanceData(Condition.class);
        // With no list in the context, the loop runs zero times and the condition is left
        // unchanged.
        List<ContextDataQuery> contextDataQueryList = flowContext.getData("contextDataQueryList", new ArrayList<ContextDataQuery>());
        for (ContextDataQuery contextDataQuery : contextDataQueryList) {
            // Serializes both sides as JSON: key "manager" with value "alice" gives
            // "manager":"alice", and value 3 gives "days":3.
            String pair = JSON.toJSONString(contextDataQuery.key) + ":" + JSON.toJSONString(contextDataQuery.value);
            // Requiring a comma or a closing brace right after the pair keeps "days":3 from
            // matching stored "days":30. Each entry adds one more raw condition to the same
            // Condition.
            condition.addRawQuery("(contextData like ? or contextData like ?)", "%" + pair + ",%", "%" + pair + "}%");
        }
    }

    @Override
    public String name() {
        return "添加上下文数据查询条件";
    }
}
