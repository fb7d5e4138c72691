package cn.lanrolin.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartWorkFlowTest extends WorkFlowTestSupport {

    @Test
    void startCreatesInstanceOnFirstTaskNodeWithATaskPerAssigner() {
        WorkFlowInstance instance = start("bob");

        WorkFlowNode manager = dao.query(WorkFlowNode.class).addQuery("name", "manager").execute().getOne();
        WorkFlowInstance stored = instanceService.getSingleWorkFlowInstance(instance.getId());
        assertEquals("leave", stored.getName());
        assertEquals(manager.getId(), stored.getWorkFlowNodeId());
        assertEquals(0, stored.getStatus());
        assertFalse(stored.isFinished());
        assertEquals("bob", stored.getContextData().getString("leader"));

        List<WorkFlowTask> tasks = openTasks(instance.getId());
        assertEquals(2, tasks.size());
        assertEquals("manager", tasks.get(0).getTaskName());
        assertEquals(Arrays.asList("created " + instance.getId(), "task alice", "task bob"), events);
    }

    @Test
    void startRefusesUndeployedNamesAndMissingAssignersWithNothingWritten() {
        assertThrows(NullPointerException.class, () -> instanceService.startWorkFlow("unknown"));
        // The missing {{leader}} fails inside the transaction, after the instance row was written.
        StartWorkFlowRequest request = new StartWorkFlowRequest();
        request.definitionName = "leave";
        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> instanceService.startWorkFlow(request));
        assertTrue(missing.getMessage().contains("{{leader}}"));
        assertEquals(0, count(WorkFlowInstance.class));
        assertEquals(0, count(WorkFlowTask.class));
    }

    @Test
    void initiatorIsAssignedEveryFirstTask() {
        StartWorkFlowRequest request = new StartWorkFlowRequest();
        request.definitionName = "leave";
        request.initiator = "dave";
        WorkFlowInstance instance = instanceService.startWorkFlow(request);
        assertEquals("dave", instanceService.getSingleWorkFlowInstance(instance.getId()).getInitiator());
        for (WorkFlowTask task : openTasks(instance.getId())) {
            assertEquals("dave", task.getAssigner());
        }
    }
}
