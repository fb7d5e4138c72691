/*
 * Declares the operations callers use on workflow instances: reading one, a page or a list of
 * them, reading and merging their context data, reading their history, and starting, revoking and
 * deleting them. Several operations come in pairs, one keyed by a bare id or definition name and
 * one taking a query or request object.
 */
package cn.lanrolin.workflow.module.instance.kit;

import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.workflow.domain.instance.DeleteWorkFlowInstanceRequest;
import cn.lanrolin.workflow.domain.instance.InstanceContextDataRequest;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 工作流实例服务接口
 */
public interface WorkFlowInstanceService {
    WorkFlowInstance getSingleWorkFlowInstance(Long workFlowInstanceId);

    WorkFlowInstance getSingleWorkFlowInstance(WorkFlowInstanceQuery workFlowInstanceQuery);

    /**
     * Paging takes a primitive page number and page size, so neither can be null, and returns a
     * PageVo of instances.
     */
    PageVo<WorkFlowInstance> getWorkFlowInstancePagingList(WorkFlowInstanceQuery workFlowInstanceQuery, int pageNumber, int pageSize);

    List<WorkFlowInstance> getWorkFlowInstanceList(WorkFlowInstanceQuery workFlowInstanceQuery);

    JSONObject getWorkFlowInstanceContextData(Long workFlowInstanceId);

    JSONObject getWorkFlowInstanceContextData(InstanceContextDataRequest contextDataRequest);

    List<WorkFlowInstanceHistory> getWorkFlowInstanceHistoryList(WorkFlowInstanceQuery workFlowInstanceQuery);

    WorkFlowInstance startWorkFlow(String definitionName);

    WorkFlowInstance startWorkFlow(StartWorkFlowRequest startWorkFlowRequest);

    /**
     * The id overloads of revoke, update and delete take a primitive long, while the id lookups
     * take a boxed Long.
     */
    void revokeWorkFlowInstance(long workFlowInstanceId);

    void revokeWorkFlowInstance(WorkFlowInstanceQuery workFlowInstanceQuery);

    void updateWorkFlowInstanceContextData(long workFlowInstanceId, JSONObject contextData);

    void deleteWorkFlowInstance(long workFlowInstanceId);

    void deleteWorkFlowInstance(DeleteWorkFlowInstanceRequest deleteWorkFlowInstanceRequest);
}
