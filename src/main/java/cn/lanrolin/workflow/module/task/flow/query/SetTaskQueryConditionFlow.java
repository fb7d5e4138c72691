/*
 * Builds, without executing, the Condition for task listings: tasks joined to their instance and
 * to their node, restricted to unfinished instances and ordered newest first by createdAt. Columns
 * are selected as "column alias" pairs whose alias is quoted by the database provider. Rows
 * therefore expose taskId, complete, instanceId, contextData, instanceStatus, definitionId and
 * taskName. Optional filters come from the WorkFlowTaskQuery, and the result is left as instance
 * data for later flows.
 */
package cn.lanrolin.workflow.module.task.flow.query;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickdao.provider.DatabaseProvider;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskQuery;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the query of tasks of unfinished instances, newest first, each row carrying its context
 * data and node name, and puts the Condition as instance data.
 */
public class SetTaskQueryConditionFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        // The DAO is read by the name "dao", not by type as the other flows here read it.
        DAO dao = flowContext.checkData("dao");
        WorkFlowTaskQuery workFlowTaskQuery = flowContext.checkInstanceData(WorkFlowTaskQuery.class);

        DatabaseProvider databaseProvider = dao.getDatabaseProvider();
        // The columns added after joinTable, and the finished=false filter, belong to the joined
        // instance table until done() returns to the task condition.
        Condition condition = dao.query(WorkFlowTask.class).orderByDesc("createdAt")
                .addColumn("id "+databaseProvider.escape("taskId"))
                .addColumn("complete "+databaseProvider.escape("complete"))
                .addColumn("instanceId "+databaseProvider.escape("instanceId"))
                .joinTable(WorkFlowInstance.class,"instanceId","id")
                .addColumn("contextData "+databaseProvider.escape("contextData"))
                .addColumn("status "+databaseProvider.escape("instanceStatus"))
                .addColumn("definitionId "+databaseProvider.escape("definitionId"))
                .addQuery("finished", false).done();
        //设置上下文JSON格式
        condition.setColumnTypeMap("contextData", JSONObject.class);
        // Each filter is added only when set. An empty instance id list or a blank assigner such
        // as "  " adds no filter, and a null complete returns both complete and incomplete tasks.
        if (null != workFlowTaskQuery.workFlowTaskId) {
            condition.addQuery("id", workFlowTaskQuery.workFlowTaskId);
        }
        if(null != workFlowTaskQuery.workFlowInstanceIdList && !workFlowTaskQuery.workFlowInstanceIdList.isEmpty()){
            condition.addInQuery("instanceId",workFlowTaskQuery.workFlowInstanceIdList);
        }
        if(StringUtils.isNotBlank(workFlowTaskQuery.assigner)){
            condition.addQuery("assigner",workFlowTaskQuery.assigner);
        }
        if(null != workFlowTaskQuery.complete){
            condition.addQuery("complete",workFlowTaskQuery.complete);
        }
        // Joins the node table to add the node name under the alias "taskName".
        condition.joinTable(WorkFlowNode.class,"nodeId", "id")
                .addColumn("name "+dao.getDatabaseProvider().escape("taskName"));
        // The Condition is stored under the Condition type explicitly, so later flows can look it
        // up by that interface.
        flowContext.putInstanceData(condition, Condition.class);
    }

    @Override
    public String name() {
        return "设置任务查询条件";
    }
}
