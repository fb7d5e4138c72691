package cn.lanrolin.workflow.flow.query;

import cn.lanrolin.quickdao.dao.DAO;
import cn.lanrolin.quickdao.dao.dql.condition.Condition;
import cn.lanrolin.quickdao.domain.external.PageVo;
import cn.lanrolin.quickdao.provider.DatabaseProvider;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.request.WorkFlowTaskQuery;
import cn.lanrolin.workflow.domain.response.WorkFlowTaskResponse;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Lists tasks of unfinished instances page by page, newest first. Each row carries its context
 * data and node name, and the result is stored as temporary data "pageVo".
 */
public class GetTaskPagingListFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        DAO dao = flowContext.checkData("dao");
        WorkFlowTaskQuery workFlowTaskQuery = flowContext.checkData("workFlowTaskQuery");
        // Defaults to page 1 with 10 rows.
        int pageNumber = flowContext.getData("pageNumber",1);
        int pageSize = flowContext.getData("pageSize",10);

        DatabaseProvider databaseProvider = dao.getDatabaseProvider();
        // Each column gets an escaped alias so it maps onto WorkFlowTaskResponse. The "finished"
        // false filter applies to the joined instance table, and done() returns to the task query.
        Condition condition = dao.query(WorkFlowTask.class).page(pageNumber, pageSize).orderByDesc("createdAt")
                .addColumn("id "+databaseProvider.escape("id"))
                .addColumn("complete "+databaseProvider.escape("complete"))
                .joinTable(WorkFlowInstance.class,"instanceId","id")
                .addColumn("contextData "+databaseProvider.escape("contextData"))
                .addQuery("finished", false).done();
        //设置上下文JSON格式
        condition.setColumnTypeMap("contextData", JSONObject.class);
        // Each filter is added only when set. A null or empty instance id list is skipped, so no
        // empty IN clause is produced.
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
        // Joins the node table to add the node name under the alias "name".
        condition.joinTable(WorkFlowNode.class,"nodeId", "id")
                .addColumn("name "+dao.getDatabaseProvider().escape("name"));
        PageVo<WorkFlowTaskResponse> pageVo = condition.execute().getPagingList(WorkFlowTaskResponse.class);
        flowContext.putTemporaryData("pageVo",pageVo);
    }

    @Override
    public String name() {
        return "查询任务列表";
    }
}
