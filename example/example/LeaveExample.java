/*
 * Wires one DAO on an H2 in-memory database into a single QuickWorkFlowConfig that both the
 * instance service and the task service share, then drives the "leave" definition end to end
 * through them. Order matters here: the definition must be deployed before any instance names it,
 * and instances must exist before tasks are looked up by assigner. The two instances differ only
 * in the "manager" context value. Alice's task is completed twice, bob's is rejected with a
 * reason, every task listed for hr is completed, and then all instances and their history rows are
 * printed.
 */
package example;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.domain.instance.WorkFlowInstanceQuery;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskQuery;
import cn.lanrolin.workflow.domain.task.WorkFlowTaskResponse;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowInstanceHistory;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowConfig;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;
import cn.lanrolin.workflow.module.definition.action.DeployWorkFlowCompositeBusiness;
import cn.lanrolin.workflow.module.instance.kit.WorkFlowInstanceService;
import cn.lanrolin.workflow.module.instance.kit.WorkFlowInstanceServiceImpl;
import cn.lanrolin.workflow.module.task.kit.WorkFlowTaskService;
import cn.lanrolin.workflow.module.task.kit.WorkFlowTaskServiceImpl;

import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;

/** Deploys example/leave.json on in-memory H2, runs two leave requests through it and prints what came back. */
public class LeaveExample {
    public static void main(String[] args) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, even with no
        // connection open, and INIT runs workflow.sql from the classpath to create the tables when
        // a connection opens.
        DAO dao = new DAO("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:workflow.sql'");
        // A fresh QuickWorkFlowOption leaves both listeners null, so no hooks are called.
        QuickWorkFlowConfig config = new QuickWorkFlowConfig(dao, new QuickWorkFlowOption());
        // Both services take the same config, so they see the same DAO and database.
        WorkFlowInstanceService instanceService = new WorkFlowInstanceServiceImpl(config);
        WorkFlowTaskService taskService = new WorkFlowTaskServiceImpl(config);

        WorkFlowDeployRequest deployRequest = new WorkFlowDeployRequest();
        deployRequest.name = "leave";
        // The path is resolved against the working directory, so the example must run from the
        // folder that holds example/leave.json.
        deployRequest.inputStream = new FileInputStream("example/leave.json");
        // The request is passed as instance data to the deploy flow, and the definition row takes
        // the name "leave" set above.
        config.workflow.startFlow(new DeployWorkFlowCompositeBusiness()).putInstanceData(deployRequest).execute();

        for (String manager : new String[]{"alice", "bob"}) {
            StartWorkFlowRequest startRequest = new StartWorkFlowRequest();
            startRequest.definitionName = "leave";
            startRequest.contextData = new JSONObject();
            // Each instance carries its own manager in its context data, while "days" is 3 for
            // both.
            startRequest.contextData.put("manager", manager);
            startRequest.contextData.put("days", 3);
            WorkFlowInstance instance = instanceService.startWorkFlow(startRequest);
            System.out.println("started instance " + instance.getId() + " for manager " + manager);
        }

        WorkFlowTaskQuery aliceTasks = new WorkFlowTaskQuery();
        aliceTasks.assigner = "alice";
        // Looks up the task by assigner alone, leaving complete null.
        WorkFlowTaskResponse aliceTask = taskService.getSingleTask(aliceTasks);
        System.out.println("alice's task: " + aliceTask.taskName + " of instance " + aliceTask.instanceId + ", context " + aliceTask.contextData);
        System.out.println("alice completes: " + taskService.completeTask(aliceTask.taskId, TaskType.COMPLETE));
        // Completing the same task id a second time prints what the service reports for a task
        // that has already been completed.
        System.out.println("alice completes again: " + taskService.completeTask(aliceTask.taskId, TaskType.COMPLETE));

        WorkFlowTaskQuery bobTasks = new WorkFlowTaskQuery();
        bobTasks.assigner = "bob";
        CompleteTaskRequest reject = new CompleteTaskRequest();
        // The request form of completeTask is used because only it carries a reject reason.
        reject.taskId = taskService.getSingleTask(bobTasks).taskId;
        // REJECT has value 1, the jump condition it follows, so bob's instance leaves its node by
        // the reject jump rather than the complete jump.
        reject.taskType = TaskType.REJECT;
        reject.rejectReason = "busy season";
        System.out.println("bob rejects: " + taskService.completeTask(reject));

        WorkFlowTaskQuery hrTasks = new WorkFlowTaskQuery();
        hrTasks.assigner = "hr";
        // Every task returned for hr after the two decisions is completed, so the listing below
        // shows the effect.
        for (WorkFlowTaskResponse task : taskService.getTaskList(hrTasks)) {
            System.out.println("hr's task: " + task.taskName + " of instance " + task.instanceId);
            taskService.completeTask(task.taskId, TaskType.COMPLETE);
        }

        // The query is left empty: its lists start empty and its single-value fields start null.
        for (WorkFlowInstance instance : instanceService.getWorkFlowInstanceList(new WorkFlowInstanceQuery())) {
            System.out.println("instance " + instance.getId() + ": finished " + instance.isFinished() + ", status " + instance.getStatus());
        }
        // History rows are fetched with an equally empty instance query.
        for (WorkFlowInstanceHistory history : instanceService.getWorkFlowInstanceHistoryList(new WorkFlowInstanceQuery())) {
            System.out.println("history of instance " + history.getInstanceId() + ": " + history.getAssigner() + " " + history.getMessage());
        }
    }
}
