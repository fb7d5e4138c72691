package cn.lanrolin.workflow;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.domain.instance.StartWorkFlowRequest;
import cn.lanrolin.workflow.domain.task.CompleteTaskRequest;
import cn.lanrolin.workflow.entity.WorkFlowInstance;
import cn.lanrolin.workflow.entity.WorkFlowTask;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowConfig;
import cn.lanrolin.workflow.module.common.domain.QuickWorkFlowOption;
import cn.lanrolin.workflow.module.common.listener.WorkFlowInstanceListener;
import cn.lanrolin.workflow.module.common.listener.WorkFlowTaskListener;
import cn.lanrolin.workflow.module.definition.action.DeployWorkFlowCompositeBusiness;
import cn.lanrolin.workflow.module.instance.kit.WorkFlowInstanceService;
import cn.lanrolin.workflow.module.instance.kit.WorkFlowInstanceServiceImpl;
import cn.lanrolin.workflow.module.task.kit.WorkFlowTaskService;
import cn.lanrolin.workflow.module.task.kit.WorkFlowTaskServiceImpl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

/** A fresh in-memory database per test, the leave definition deployed, listener calls recorded. */
abstract class WorkFlowTestSupport {
    private static int databaseCount;

    protected final List<String> events = new ArrayList<>();
    protected DAO dao;
    protected QuickWorkFlowConfig config;
    protected WorkFlowInstanceService instanceService;
    protected WorkFlowTaskService taskService;

    @BeforeEach
    void setUpWorkFlow() {
        dao = new DAO("jdbc:h2:mem:workflow" + (++databaseCount) + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:workflow.sql'");
        QuickWorkFlowOption option = new QuickWorkFlowOption();
        option.workFlowInstanceListener = new WorkFlowInstanceListener() {
            public void afterInstanceCreate(WorkFlowInstance instance) { events.add("created " + instance.getId()); }
            public void afterInstanceFinish(WorkFlowInstance instance) { events.add("finished " + instance.getId()); }
        };
        option.workFlowTaskListener = new WorkFlowTaskListener() {
            public void afterTaskCreate(WorkFlowTask task) { events.add("task " + task.getAssigner()); }
            public void beforeCompleteTask(CompleteTaskRequest request) { events.add("before " + request.taskId); }
            public void afterCompleteTask(CompleteTaskRequest request) { events.add("after " + request.taskId); }
        };
        config = new QuickWorkFlowConfig(dao, option);
        instanceService = new WorkFlowInstanceServiceImpl(config);
        taskService = new WorkFlowTaskServiceImpl(config);
        deploy("leave", "/leave.json");
    }

    protected void deploy(String name, String resource) {
        WorkFlowDeployRequest request = new WorkFlowDeployRequest();
        request.name = name;
        request.inputStream = getClass().getResourceAsStream(resource);
        config.workflow.startFlow(new DeployWorkFlowCompositeBusiness()).putInstanceData(request).execute();
    }

    protected WorkFlowInstance start(String leader) {
        StartWorkFlowRequest request = new StartWorkFlowRequest();
        request.definitionName = "leave";
        request.contextData = new JSONObject();
        request.contextData.put("leader", leader);
        return instanceService.startWorkFlow(request);
    }

    protected List<WorkFlowTask> openTasks(long instanceId) {
        return dao.query(WorkFlowTask.class).addQuery("instanceId", instanceId).addQuery("complete", false).execute().getList();
    }

    protected long count(Class<?> entity) {
        return dao.query(entity).execute().count();
    }
}
