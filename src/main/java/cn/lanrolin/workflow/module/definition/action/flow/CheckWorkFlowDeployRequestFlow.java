/*
 * Validates a deployment request and turns its workflow definition into a JSONObject, stored under
 * "workflow" in the context for the later checks. The request needs a non-empty name, at least one
 * of an input stream or a file-context object, and a name not already used by a WorkFlowDefinition
 * record. The file context is parsed first and the stream second, so when both are given the
 * stream's result is stored last. The request's input stream is closed in every outcome.
 */
package cn.lanrolin.workflow.module.definition.action.flow;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.check.instance.CheckInstance;
import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.lang3.StringUtils;

/**
 * 检查部署请求参数,包括部署名称检查和工作流部署文件检查
 */
public class CheckWorkFlowDeployRequestFlow implements BusinessFlow {

    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        try {
            //1. 检查部署名称
            checkName(flowContext);

            //2. 检查流程定义实例是否已经部署
            checkWorkFlowDeployExistFlow(flowContext);

            //3.解析上下文中的文件
            parseByWorkFlowDeployRequest(flowContext);

            //4.解析输入流内容
            parseByInputStream(flowContext);
            if(!flowContext.containKey("workflow")){
                throw new IllegalArgumentException("工作流部署文件不存在");
            }
        } finally {
            // The input stream is closed whether the request is refused, parsed or fails.
            if (null != workFlowDeployRequest.inputStream) {
                workFlowDeployRequest.inputStream.close();
            }
        }
    }

    @Override
    public String name() {
        return "检查工作流部署请求";
    }

    private void checkName(FlowContext flowContext) {
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        CheckInstance.newCheck().notEmptyCheck(workFlowDeployRequest.name, "工作流定义名称");
        if(null==workFlowDeployRequest.inputStream&&null==workFlowDeployRequest.workFlowDeployFileContext){
            throw new IllegalArgumentException("部署输入流和部署文件上下文不能都为空");
        }
    }

    private void checkWorkFlowDeployExistFlow(FlowContext flowContext) {
        DAO dao = flowContext.checkInstanceData(DAO.class);
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        dao.addRecordString("部署工作流-判断工作流实例是否已经部署");
        // Any count above zero rejects the request, so deployment names stay unique among stored
        // definitions.
        long count = dao.query(WorkFlowDefinition.class).addQuery("name", workFlowDeployRequest.name).execute().count();
        if (count > 0) {
            //该工作流已经部署过了!
            throw new IllegalArgumentException("该流程已经部署过!名称:" + workFlowDeployRequest.name);
        }
    }

    private void parseByWorkFlowDeployRequest(FlowContext flowContext) {
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        if(null==workFlowDeployRequest.workFlowDeployFileContext){
            return;
        }
        if(flowContext.containInstanceKey(WorkFlowDeployRequest.class)){
            // Serialising and then reparsing turns whatever object the request holds into a fresh
            // fastjson JSONObject, so later checks edit the copy and not the request's object.
            String content = JSON.toJSONString(workFlowDeployRequest.workFlowDeployFileContext);
            JSONObject workflow = JSONObject.parseObject(content);
            flowContext.putTemporaryData("workflow", workflow);
        }
    }

    private void parseByInputStream(FlowContext flowContext) throws Exception {
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        if(null==workFlowDeployRequest.inputStream){
            return;
        }
        // Copies the stream into a temporary file, reads it back as UTF-8 and rejects blank
        // content. REPLACE_EXISTING is needed because createTempFile has already created the empty
        // target file.
        Path path = Files.createTempFile("QuickWorkFlow", ".json");
        try {
            Files.copy(workFlowDeployRequest.inputStream, path, StandardCopyOption.REPLACE_EXISTING);
            byte[] bytes = Files.readAllBytes(path);
            String content = new String(bytes, StandardCharsets.UTF_8);
            if(StringUtils.isBlank(content)){
                //流程定义文件内容为空!
                throw new IllegalArgumentException("流程定义文件内容为空!名称:" + workFlowDeployRequest.name);
            }
            JSONObject workflow = JSONObject.parseObject(content);
            //设置工作流数据
            flowContext.putTemporaryData("workflow", workflow);
        } finally {
            // The temporary file is deleted whether parsing succeeds or fails.
            Files.deleteIfExists(path);
        }
    }

}
