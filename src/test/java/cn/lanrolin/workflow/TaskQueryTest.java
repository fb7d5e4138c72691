package cn.lanrolin.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.lanrolin.quickdao.domain.database.dql.response.PageVo;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskQuery;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowTask;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskQueryTest extends WorkFlowTestSupport {

    @Test
    void tasksAreListedAndPagedWithTheirFields() throws InterruptedException {
        WorkFlowInstance older = start("bob");
        Thread.sleep(5);
        WorkFlowInstance newer = start("erin");

        WorkFlowTaskQuery query = new WorkFlowTaskQuery();
        query.assigner = "alice";
        List<WorkFlowTaskResponse> list = taskService.getTaskList(query);
        assertEquals(2, list.size());
        WorkFlowTaskResponse first = list.get(0);
        assertEquals(newer.getId(), first.instanceId);
        assertEquals("manager", first.taskName);
        assertEquals(openTasks(newer.getId()).get(0).getId(), first.taskId);
        assertEquals("erin", first.contextData.getString("leader"));
        assertEquals(newer.getDefinitionId(), first.definitionId);
        assertFalse(first.complete);

        PageVo<WorkFlowTaskResponse> page = taskService.getPagingTaskList(query, 2, 1);
        assertEquals(2, page.getTotalSize());
        assertEquals(1, page.getList().size());
        assertEquals(older.getId(), page.getList().get(0).instanceId);
    }

    @Test
    void eachFilterNarrowsAndFinishedInstancesAreLeftOut() {
        WorkFlowInstance kept = start("bob");
        WorkFlowInstance other = start("erin");
        WorkFlowTaskQuery all = new WorkFlowTaskQuery();
        assertEquals(4, taskService.getTaskList(all).size());

        WorkFlowTaskQuery byInstance = new WorkFlowTaskQuery();
        byInstance.workFlowInstanceIdList = Arrays.asList(kept.getId());
        assertEquals(2, taskService.getTaskList(byInstance).size());

        WorkFlowTaskQuery byId = new WorkFlowTaskQuery();
        byId.workFlowTaskId = openTasks(kept.getId()).get(1).getId();
        assertEquals("bob", dao.query(WorkFlowTask.class).addQuery("id", taskService.getSingleTask(byId).taskId).execute().getOne().getAssigner());

        long completedId = openTasks(kept.getId()).get(0).getId();
        taskService.completeTask(completedId, TaskType.COMPLETE);
        WorkFlowTaskQuery completed = new WorkFlowTaskQuery();
        completed.complete = true;
        assertEquals(completedId, taskService.getSingleTask(completed).taskId);

        instanceService.revokeWorkFlowInstance(other.getId());
        WorkFlowTaskQuery erin = new WorkFlowTaskQuery();
        erin.assigner = "erin";
        assertNull(taskService.getSingleTask(erin));
        assertEquals(3, taskService.getTaskList(all).size());
    }
}
