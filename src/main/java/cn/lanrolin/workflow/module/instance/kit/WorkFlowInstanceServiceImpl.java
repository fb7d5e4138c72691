/*
 * Implements the workflow instance service by turning each call into a run of the workflow engine
 * held in the shared QuickWorkFlowConfig. The caller's request is put into the flow context, the
 * flow is executed, and the result is read back from the context under a fixed class or key.
 * Overloads that take a bare id wrap it in the matching query or request object and delegate.
 * Query methods first run GetWorkFlowInstanceConditionFlow to build a Condition, then a second
 * step that executes it in the shape the caller wants, so the keys read here must match those the
 * steps write.
 */
package cn.lanrolin.workflow.module.instance.kit;

import cn.lanrolin.quickdao.domain.database.dql.condition.Condition;
import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.domain.instance.DeleteWorkFlowInstanceRequest;
import cn.lanrolin.workflow.domain.instance.InstanceContextDataRequest;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowConfig;
import cn.lanrolin.workflow.module.instance.flow.history.GetWorkFlowInstanceHistoryListFlow;
import cn.lanrolin.workflow.module.instance.service.action.DeleteWorkFlowInstanceFlow;
import cn.lanrolin.workflow.module.instance.service.action.RevokeWorkFlowInstanceCompositeBusiness;
import cn.lanrolin.workflow.module.instance.service.action.StartWorkFlowCompositeBusiness;
import cn.lanrolin.workflow.module.instance.service.action.UpdateWorkFlowInstanceContextDataFlow;
import cn.lanrolin.workflow.module.instance.service.query.GetInstanceContextDataFlow;
import cn.lanrolin.workflow.module.instance.service.query.GetWorkFlowInstanceConditionFlow;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 工作流实例服务接口默认实现类
 */
public class WorkFlowInstanceServiceImpl implements WorkFlowInstanceService{
    /**
     * Holds the workflow engine that each operation starts from; it is set only by the
     * constructor.
     */
    private QuickWorkFlowConfig quickWorkFlowConfig;

    public WorkFlowInstanceServiceImpl(QuickWorkFlowConfig quickWorkFlowConfig) {
        this.quickWorkFlowConfig = quickWorkFlowConfig;
    }

    @Override
    public WorkFlowInstance getSingleWorkFlowInstance(Long workFlowInstanceId) {
        WorkFlowInstanceQuery workFlowInstanceQuery = new WorkFlowInstanceQuery();
        // Only the id is set, and every other filter on the query keeps its default value.
        workFlowInstanceQuery.workFlowInstanceId = workFlowInstanceId;
        return getSingleWorkFlowInstance(workFlowInstanceQuery);
    }

    @Override
    public WorkFlowInstance getSingleWorkFlowInstance(WorkFlowInstanceQuery workFlowInstanceQuery) {
        // Reuses paging with page 1 and size 1, so only the first row of the first page is
        // fetched; an empty page yields null rather than an exception.
        PageVo<WorkFlowInstance> pageVo = getWorkFlowInstancePagingList(workFlowInstanceQuery, 1, 1);
        if(!pageVo.getList().isEmpty()){
            return pageVo.getList().get(0);
        }
        return null;
    }

    @Override
    public PageVo<WorkFlowInstance> getWorkFlowInstancePagingList(WorkFlowInstanceQuery workFlowInstanceQuery, int pageNumber, int pageSize) {
        // The chained steps run in order: the condition flow reads the query that is put into
        // instance data below, and the anonymous step reads the Condition that flow produced.
        // putInstanceData is applied before execute, so the query is in place when the first step
        // runs.
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetWorkFlowInstanceConditionFlow())
                .next(new BusinessFlow() {
                    @Override
                    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
                        Condition condition = flowContext.checkInstanceData(Condition.class);
                        PageVo<WorkFlowInstance> pageVo = condition.page(pageNumber, pageSize)
                                .execute()
                                .getPagingList();
                        // The page result is stored as instance data keyed by its class, so the
                        // caller can fetch it after execute returns.
                        flowContext.putInstanceData(pageVo);
                    }

                    @Override
                    public String name() {
                        return "分页查询工作流实例";
                    }
                })
                .putInstanceData(workFlowInstanceQuery)
                .execute();
        // PageVo.class is a raw type, so the element type of the returned page is not checked
        // here.
        return flowContext.checkInstanceData(PageVo.class);
    }

    @Override
    public List<WorkFlowInstance> getWorkFlowInstanceList(WorkFlowInstanceQuery workFlowInstanceQuery) {
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetWorkFlowInstanceConditionFlow())
                .next(new BusinessFlow() {
                    @Override
                    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
                        Condition condition = flowContext.checkInstanceData(Condition.class);
                        List<WorkFlowInstance> workFlowInstanceList = condition.execute()
                                .getList();
                        // The list is saved under the key workFlowInstanceList, which is the same
                        // key the instance-finish listener step reads its batch from.
                        flowContext.putTemporaryData("workFlowInstanceList",workFlowInstanceList);
                    }

                    @Override
                    public String name() {
                        return "查询工作流实例列表";
                    }
                })
                .putInstanceData(workFlowInstanceQuery)
                .execute();
        // No paging is applied in this variant, so every instance that matches the condition is
        // loaded.
        return flowContext.getData("workFlowInstanceList",List.class);
    }

    @Override
    public JSONObject getWorkFlowInstanceContextData(Long workFlowInstanceId) {
        InstanceContextDataRequest contextDataRequest = new InstanceContextDataRequest();
        contextDataRequest.workFlowInstanceId = workFlowInstanceId;
        return getWorkFlowInstanceContextData(contextDataRequest);
    }

    @Override
    public JSONObject getWorkFlowInstanceContextData(InstanceContextDataRequest contextDataRequest) {
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetInstanceContextDataFlow())
                .putInstanceData(contextDataRequest)
                .execute();
        // The result is read from the context key contextData, so the key used here and the key
        // written by GetInstanceContextDataFlow must agree.
        return flowContext.getData("contextData");
    }

    @Override
    public List<WorkFlowInstanceHistory> getWorkFlowInstanceHistoryList(WorkFlowInstanceQuery workFlowInstanceQuery) {
        // The history step runs after the condition flow and takes its input from the context; its
        // output is read back from the key list.
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new GetWorkFlowInstanceConditionFlow())
                .next(new GetWorkFlowInstanceHistoryListFlow())
                .putInstanceData(workFlowInstanceQuery)
                .execute();
        return flowContext.getData("list", List.class);
    }

    @Override
    public WorkFlowInstance startWorkFlow(String definitionName) {
        StartWorkFlowRequest startWorkFlowRequest = new StartWorkFlowRequest();
        startWorkFlowRequest.definitionName = definitionName;
        return startWorkFlow(startWorkFlowRequest);
    }

    @Override
    public WorkFlowInstance startWorkFlow(StartWorkFlowRequest startWorkFlowRequest) {
        // The composite start flow reads the request from instance data, and the created instance
        // is then read back from instance data by its class.
        FlowContext flowContext = quickWorkFlowConfig.workflow.startFlow(new StartWorkFlowCompositeBusiness())
                .putInstanceData(startWorkFlowRequest)
                .execute();
        return flowContext.checkInstanceData(WorkFlowInstance.class);
    }

    @Override
    public void revokeWorkFlowInstance(long workFlowInstanceId) {
        WorkFlowInstanceQuery workFlowInstanceQuery = new WorkFlowInstanceQuery();
        workFlowInstanceQuery.workFlowInstanceId = workFlowInstanceId;
        revokeWorkFlowInstance(workFlowInstanceQuery);
    }

    @Override
    public void revokeWorkFlowInstance(WorkFlowInstanceQuery workFlowInstanceQuery) {
        // Nothing is read back after execute, so the caller gets no result from a revocation.
        quickWorkFlowConfig.workflow.startFlow(new RevokeWorkFlowInstanceCompositeBusiness())
                .putInstanceData(workFlowInstanceQuery)
                .execute();
    }

    @Override
    public void updateWorkFlowInstanceContextData(long workFlowInstanceId, JSONObject contextData) {
        // Unlike the other operations, the inputs go in as composite-flow data under the keys
        // workFlowInstanceId and contextData, and the update flow must read them by those names.
        quickWorkFlowConfig.workflow.startFlow(new UpdateWorkFlowInstanceContextDataFlow())
                .putCurrentCompositeFlowData("workFlowInstanceId",workFlowInstanceId)
                .putCurrentCompositeFlowData("contextData", contextData)
                .execute();
    }

    @Override
    public void deleteWorkFlowInstance(long workFlowInstanceId) {
        DeleteWorkFlowInstanceRequest deleteWorkFlowInstanceRequest = new DeleteWorkFlowInstanceRequest();
        // Wraps the single id in a one-element, fixed-size list so that one batch delete request
        // serves both overloads.
        deleteWorkFlowInstanceRequest.workFlowInstanceIdList = Arrays.asList(workFlowInstanceId);
        deleteWorkFlowInstance(deleteWorkFlowInstanceRequest);
    }

    @Override
    public void deleteWorkFlowInstance(DeleteWorkFlowInstanceRequest deleteWorkFlowInstanceRequest) {
        quickWorkFlowConfig.workflow.startFlow(new DeleteWorkFlowInstanceFlow())
                .putInstanceData(deleteWorkFlowInstanceRequest)
                .execute();
    }
}
