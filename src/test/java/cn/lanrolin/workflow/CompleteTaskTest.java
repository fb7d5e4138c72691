/*
 * Drives task completion through the services on a definition with manager and director nodes. The
 * first test approves the manager step and then the director step. It checks that the instance
 * moves node, merges context data, gets its next task, fires the listener events and ends with
 * three history rows. The second test checks that a reject ends the instance and records either
 * the given reason or a placeholder. The third checks the refusals: a second completion returns
 * false and writes nothing, a missing id or type throws NullPointerException, and a revoked
 * instance throws IllegalArgumentException.
 */
package cn.lanrolin.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompleteTaskTest extends WorkFlowTestSupport {

    /**
     * Collects an instance's history rows by putting only its id into the query.
     */
    private List<WorkFlowInstanceHistory> history(long instanceId) {
        WorkFlowInstanceQuery query = new WorkFlowInstanceQuery();
        query.workFlowInstanceId = instanceId;
        return instanceService.getWorkFlowInstanceHistoryList(query);
    }

    @Test
    void completingTwoStepsFinishesTheInstance() {
        WorkFlowInstance instance = start("bob");
        WorkFlowTask first = openTasks(instance.getId()).get(0);
        CompleteTaskRequest request = new CompleteTaskRequest();
        request.taskId = first.getId();
        request.taskType = TaskType.COMPLETE;
        // The days value sent with the completion must show up in the instance's stored context
        // data.
        request.contextData = new JSONObject();
        request.contextData.put("days", 3);
        assertTrue(taskService.completeTask(request));

        WorkFlowNode director = dao.query(WorkFlowNode.class).addQuery("name", "director").execute().getOne();
        WorkFlowInstance moved = instanceService.getSingleWorkFlowInstance(instance.getId());
        assertEquals(director.getId(), moved.getWorkFlowNodeId());
        assertEquals(3, moved.getContextData().getIntValue("days"));
        // The task created for the director node is checked for its resolved assigner and a type
        // of 1.
        WorkFlowTask second = dao.query(WorkFlowTask.class).addQuery("nodeId", director.getId()).execute().getOne();
        assertEquals("carol", second.getAssigner());
        assertEquals(1, second.getType());

        // Clearing the recorded events leaves only those of the second completion for the checks
        // below.
        events.clear();
        assertTrue(taskService.completeTask(second.getId(), TaskType.COMPLETE));
        WorkFlowInstance finished = instanceService.getSingleWorkFlowInstance(instance.getId());
        assertTrue(finished.isFinished());
        assertEquals(1, finished.getStatus());
        // The finished event must appear exactly once, and both listener hooks must have seen the
        // second task.
        assertEquals(1, Collections.frequency(events, "finished " + instance.getId()));
        assertTrue(events.contains("before " + second.getId()) && events.contains("after " + second.getId()));
        List<WorkFlowInstanceHistory> history = history(instance.getId());
        // The three rows run from the manager approval, made by the first task's assigner, to the
        // instance-ended message last.
        assertEquals(3, history.size());
        assertEquals("审核通过任务[manager]", history.get(0).getMessage());
        assertEquals("alice", history.get(0).getAssigner());
        assertEquals("工作流实例已结束", history.get(2).getMessage());
    }

    @Test
    void rejectFollowsTheRejectJumpAndRecordsTheReason() {
        WorkFlowInstance withReason = start("bob");
        CompleteTaskRequest request = new CompleteTaskRequest();
        request.taskId = openTasks(withReason.getId()).get(0).getId();
        request.taskType = TaskType.REJECT;
        request.rejectReason = "too long";
        assertTrue(taskService.completeTask(request));
        assertTrue(instanceService.getSingleWorkFlowInstance(withReason.getId()).isFinished());
        assertEquals("审核拒绝任务[manager],拒绝原因[too long]", history(withReason.getId()).get(0).getMessage());

        WorkFlowInstance withoutReason = start("bob");
        assertTrue(taskService.completeTask(openTasks(withoutReason.getId()).get(0).getId(), TaskType.REJECT));
        // Without a reason the message holds the placeholder 无 (none).
        assertEquals("审核拒绝任务[manager],拒绝原因[无]", history(withoutReason.getId()).get(0).getMessage());
    }

    @Test
    void completeRefusesCompletedMissingAndFinishedTasks() {
        WorkFlowInstance instance = start("bob");
        List<WorkFlowTask> tasks = openTasks(instance.getId());
        assertTrue(taskService.completeTask(tasks.get(0).getId(), TaskType.COMPLETE));
        long histories = count(WorkFlowInstanceHistory.class);
        long allTasks = count(WorkFlowTask.class);
        // Completing the same task again is refused before any flow runs, so neither the history
        // count nor the task count changes.
        assertFalse(taskService.completeTask(tasks.get(0).getId(), TaskType.COMPLETE));
        assertEquals(histories, count(WorkFlowInstanceHistory.class));
        assertEquals(allTasks, count(WorkFlowTask.class));

        CompleteTaskRequest noId = new CompleteTaskRequest();
        noId.taskType = TaskType.COMPLETE;
        assertThrows(NullPointerException.class, () -> taskService.completeTask(noId));
        CompleteTaskRequest noType = new CompleteTaskRequest();
        noType.taskId = tasks.get(1).getId();
        assertThrows(NullPointerException.class, () -> taskService.completeTask(noType));

        instanceService.revokeWorkFlowInstance(instance.getId());
        // After the revoke, completing the other open task throws. The unchanged history count
        // shows that neither the revoke nor the refused completion wrote a history row.
        assertThrows(IllegalArgumentException.class, () -> taskService.completeTask(tasks.get(1).getId(), TaskType.COMPLETE));
        assertEquals(histories, count(WorkFlowInstanceHistory.class));
    }
}
