package cn.lanrolin.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.workflow.domain.instance.ContextDataQuery;
import cn.lanrolin.workflow.domain.instance.InstanceContextDataRequest;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceCarbonCopy;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class WorkFlowInstanceTest extends WorkFlowTestSupport {

    @Test
    void instancesAreQueriedByInstanceTaskCarbonCopyAndContextDataFilters() {
        WorkFlowInstance bob = start("bob");
        WorkFlowInstance erin = start("erin");
        assertEquals(bob.getId(), instanceService.getSingleWorkFlowInstance(bob.getId()).getId());
        PageVo<WorkFlowInstance> page = instanceService.getWorkFlowInstancePagingList(new WorkFlowInstanceQuery(), 1, 10);
        assertEquals(2, page.getTotalSize());

        WorkFlowInstanceQuery byAssigner = new WorkFlowInstanceQuery();
        byAssigner.assignerList.add("erin");
        assertEquals(Arrays.asList(erin.getId()), ids(instanceService.getWorkFlowInstanceList(byAssigner)));
        WorkFlowInstanceQuery noTask = new WorkFlowInstanceQuery();
        noTask.assignerList.add("nobody");
        assertTrue(instanceService.getWorkFlowInstanceList(noTask).isEmpty());

        WorkFlowInstanceCarbonCopy carbonCopy = new WorkFlowInstanceCarbonCopy();
        carbonCopy.setInstanceId(bob.getId());
        carbonCopy.setCarbonCopy("frank");
        dao.insert(carbonCopy);
        WorkFlowInstanceQuery byCarbonCopy = new WorkFlowInstanceQuery();
        byCarbonCopy.carbonCopyList.add("frank");
        assertEquals(Arrays.asList(bob.getId()), ids(instanceService.getWorkFlowInstanceList(byCarbonCopy)));
        WorkFlowInstanceQuery noCarbonCopy = new WorkFlowInstanceQuery();
        noCarbonCopy.carbonCopyList.add("nobody");
        assertTrue(instanceService.getWorkFlowInstanceList(noCarbonCopy).isEmpty());

        ContextDataQuery contextDataQuery = new ContextDataQuery();
        contextDataQuery.key = "leader";
        contextDataQuery.value = "erin";
        WorkFlowInstanceQuery byContextData = new WorkFlowInstanceQuery();
        byContextData.contextDataQueryList.add(contextDataQuery);
        byContextData.statusList.add(0);
        assertEquals(Arrays.asList(erin.getId()), ids(instanceService.getWorkFlowInstanceList(byContextData)));
    }

    private static List<Long> ids(List<WorkFlowInstance> list) {
        return Arrays.asList(list.stream().map(WorkFlowInstance::getId).toArray(Long[]::new));
    }

    @Test
    void contextDataIsReadByInstanceOrTaskAndMerged() {
        WorkFlowInstance instance = start("bob");
        JSONObject update = new JSONObject();
        update.put("days", 2);
        instanceService.updateWorkFlowInstanceContextData(instance.getId(), update);
        JSONObject contextData = instanceService.getWorkFlowInstanceContextData(instance.getId());
        assertEquals("bob", contextData.getString("leader"));
        assertEquals(2, contextData.getIntValue("days"));

        InstanceContextDataRequest byTask = new InstanceContextDataRequest();
        byTask.workFlowTaskId = openTasks(instance.getId()).get(0).getId();
        assertEquals(contextData, instanceService.getWorkFlowInstanceContextData(byTask));
    }

    @Test
    void historyRevokeAndDelete() {
        WorkFlowInstance instance = start("bob");
        WorkFlowInstance other = start("erin");
        taskService.completeTask(openTasks(instance.getId()).get(0).getId(), TaskType.COMPLETE);
        WorkFlowInstanceQuery byId = new WorkFlowInstanceQuery();
        byId.workFlowInstanceId = instance.getId();
        assertEquals(1, instanceService.getWorkFlowInstanceHistoryList(byId).size());

        WorkFlowInstanceQuery nothing = new WorkFlowInstanceQuery();
        nothing.workFlowInstanceName = "unknown";
        events.clear();
        instanceService.revokeWorkFlowInstance(nothing);
        assertTrue(events.isEmpty());
        instanceService.revokeWorkFlowInstance(instance.getId());
        WorkFlowInstance revoked = instanceService.getSingleWorkFlowInstance(instance.getId());
        assertTrue(revoked.isFinished());
        assertEquals(2, revoked.getStatus());
        assertEquals(Arrays.asList("finished " + instance.getId()), events);
        assertEquals(0, instanceService.getSingleWorkFlowInstance(other.getId()).getStatus());

        instanceService.deleteWorkFlowInstance(instance.getId());
        assertNull(instanceService.getSingleWorkFlowInstance(instance.getId()));
        assertEquals(0, dao.query(WorkFlowTask.class).addQuery("instanceId", instance.getId()).execute().count());
        assertEquals(0, count(WorkFlowInstanceHistory.class));
        assertEquals(2, count(WorkFlowTask.class));
    }
}
