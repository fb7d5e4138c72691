/*
 * Builds the WorkFlowInstance query Condition that later steps read from the flow context, in
 * three ordered steps. Task filters (task id, task id list, assigners, task types) are first
 * turned into a distinct list of instance ids, which is appended to the query's
 * workFlowInstanceIdList. A Condition over WorkFlowInstance is then built from the instance
 * filters, extended by AddContextDataQueryFlow and stored as instance data under Condition.
 * Finally the carbon-copy filter narrows that stored Condition.
 */
package cn.lanrolin.workflow.module.instance.service.query;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceCarbonCopy;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.flow.AddContextDataQueryFlow;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**获取查询的数据对象和其条件*/
public class GetWorkFlowInstanceConditionFlow implements BusinessFlow {

    /**
     * The order matters: setCondition reads the ids that setWorkFlowInstanceId adds, and
     * setCarbonCopySubCondition edits the Condition that setCondition stores.
     */
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        setWorkFlowInstanceId(flowContext);
        setCondition(flowContext);
        setCarbonCopySubCondition(flowContext);
    }

    @Override
    public String name() {
        return "获取查询工作流实例对象";
    }

    private void setWorkFlowInstanceId(FlowContext flowContext) {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        WorkFlowInstanceQuery workFlowInstanceQuery = flowContext.checkInstanceData(WorkFlowInstanceQuery.class);
        // Skips the task lookup when no task filter is given; each list field must be non-null,
        // because isEmpty is called on it directly.
        if (null == workFlowInstanceQuery.workFlowTaskId
                && workFlowInstanceQuery.workFlowTaskIdList.isEmpty()
                && workFlowInstanceQuery.assignerList.isEmpty()
                && workFlowInstanceQuery.taskTypeList.isEmpty()) {
            return;
        }
        //首先查询具备相关条件的待办任务相关的工作流id
        Condition condition = dao.query(WorkFlowTask.class)
                .distinct()
                .addColumn("instanceId");
        if (null != workFlowInstanceQuery.workFlowTaskId) {
            condition.addQuery("id", workFlowInstanceQuery.workFlowTaskId);
        }
        if (!workFlowInstanceQuery.workFlowTaskIdList.isEmpty()) {
            condition.addInQuery("id", workFlowInstanceQuery.workFlowTaskIdList);
        }
        if (!workFlowInstanceQuery.assignerList.isEmpty()) {
            condition.addInQuery("assigner", workFlowInstanceQuery.assignerList);
        }
        if (!workFlowInstanceQuery.taskTypeList.isEmpty()) {
            condition.addInQuery("type", workFlowInstanceQuery.taskTypeList);
        }
        dao.addRecordString("获取查询工作流实例对象-根据工作流任务相关条件查询实例id列表");
        // Only the instanceId column is selected with distinct, so several matching tasks on one
        // instance yield that instance id once.
        List<Long> instanceIdList = condition.execute().getSingleColumnList(Long.class);
        // When no task matched, an instance query with the raw predicate 1 = 2 is stored so it
        // matches no rows, and the current flow is asked to break with the message that the result
        // is empty.
        if (instanceIdList.isEmpty()) {
            Condition alwaysFalseCondition = dao.query(WorkFlowInstance.class)
                    .addRawQuery("1 = 2");
            flowContext.putInstanceData(alwaysFalseCondition, Condition.class);
            flowContext.brokenCurrentFlow("查询结果为空");
        }
        // Ids are appended, not replaced, so ids the caller already put in workFlowInstanceIdList
        // stay in the list next to the ones found here.
        workFlowInstanceQuery.workFlowInstanceIdList.addAll(instanceIdList);
    }

    private void setCondition(FlowContext flowContext) {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        WorkFlowInstanceQuery workFlowInstanceQuery = flowContext.checkInstanceData(WorkFlowInstanceQuery.class);
        // Newest instances come first through descending createdAt.
        Condition condition = dao.query(WorkFlowInstance.class)
                .orderByDesc("createdAt");
        if (null != workFlowInstanceQuery.workFlowInstanceId) {
            condition.addQuery("id", workFlowInstanceQuery.workFlowInstanceId);
        }
        if (!workFlowInstanceQuery.workFlowInstanceIdList.isEmpty()) {
            condition.addInQuery("id", workFlowInstanceQuery.workFlowInstanceIdList);
        }
        // A null, empty or whitespace-only name adds no name filter.
        if (StringUtils.isNotBlank(workFlowInstanceQuery.workFlowInstanceName)) {
            condition.addQuery("name", workFlowInstanceQuery.workFlowInstanceName);
        }
        if (null != workFlowInstanceQuery.initiator) {
            condition.addQuery("initiator", workFlowInstanceQuery.initiator);
        }
        if (!workFlowInstanceQuery.statusList.isEmpty()) {
            condition.addInQuery("status", workFlowInstanceQuery.statusList);
        }
        //添加额外查询条件
        flowContext
                .startFlow(new AddContextDataQueryFlow())
                .putInstanceData(condition, Condition.class)
                .putTemporaryData("contextDataQueryList",workFlowInstanceQuery.contextDataQueryList)
                .execute();

        // The same Condition object that was handed to AddContextDataQueryFlow is put into this
        // flow's context, so setCarbonCopySubCondition and later steps read it with the
        // context-data filters included.
        flowContext.putInstanceData(condition, Condition.class);
    }

    private void setCarbonCopySubCondition(FlowContext flowContext) {
        WorkFlowInstanceQuery workFlowInstanceQuery = flowContext.checkInstanceData(WorkFlowInstanceQuery.class);
        // An empty carbon-copy list leaves the stored Condition unchanged; the list must be
        // non-null.
        if (workFlowInstanceQuery.carbonCopyList.isEmpty()) {
            return;
        }

        DAO dao = flowContext.checkInstanceData(DAO.class);
        // This is the Condition that setCondition stored, so this step has to run after it.
        Condition condition = flowContext.checkInstanceData(Condition.class);

        //首先查询具备相关抄送人的实例id列表
        dao.addRecordString("根据抄送人列表查询实例id列表");
        // Collects the distinct ids of instances that have any of the given carbon-copy users.
        List<Long> instanceIdList = dao.query(WorkFlowInstanceCarbonCopy.class)
                .distinct()
                .addInQuery("carbonCopy", workFlowInstanceQuery.carbonCopyList)
                .addColumn("instanceId")
                .execute()
                .getSingleColumnList(Long.class);
        // Narrows the existing condition, so an instance must pass both the earlier filters and
        // this carbon-copy filter. An empty id list would add no id filter at all, so an
        // always-false condition is added instead.
        if (instanceIdList.isEmpty()) {
            condition.addRawQuery("1 = 2");
            return;
        }
        // Example: carbon-copy rows for instances 3 and 8 add a filter requiring id in [3, 8] on
        // top of the earlier ones.
        condition.addInQuery("id", instanceIdList);
    }
}
