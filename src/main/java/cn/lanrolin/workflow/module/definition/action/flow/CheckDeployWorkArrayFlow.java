/*
 * Validates and normalises the parsed workflow JSON held in the context under "workflow" before
 * deployment, and throws on the first rule it finds broken. The five checks run in a fixed order
 * and edit the JSON in place. The node check fills in default approval types, an empty meta object
 * and the empty-assigner strategy. The jump check confirms both ends of each jump name defined
 * nodes and fills in a default condition and jump name. The start/end check stores "startNodeName"
 * and "endNodeName", which the start-jump check then reads. The gateway check counts each
 * gateway's incoming and outgoing jumps.
 */
package cn.lanrolin.workflow.module.definition.action.flow;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.util.domain.check.jsonarray.CheckJSONArray;
import cn.lanrolin.util.domain.query.jsonarray.QueryJSONArray;
import cn.lanrolin.workflow.domain.deploy.DeployApprovalType;
import cn.lanrolin.workflow.domain.deploy.DeployGatewayPositionType;
import cn.lanrolin.workflow.domain.deploy.DeployNodeType;
import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.domain.task.TaskType;
import cn.lanrolin.workflow.domain.task.WorkFlowAssigner;
import cn.lanrolin.workflow.module.common.domain.EmptyAssignerStrategy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * 检查部署流程
 */
public class CheckDeployWorkArrayFlow implements BusinessFlow {

    /**
     * Order matters here: checkStartNodeJumpSize reads startNodeName, which checkStartAndEndNode
     * stores, so that check must run first.
     */
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        //1. 检查节点是否有重复名称节点、节点分配人设置是否正确
        checkNode(flowContext);

        //2. 检查路由是否有未定义节点存在、设置路由缺省条件
        checkJumpNode(flowContext);

        //3. 检查开始节点和结束节点
        checkStartAndEndNode(flowContext);

        //4. 检查开始节点的跳转
        checkStartNodeJumpSize(flowContext);

        //5. 检查网关节点
        checkGateway(flowContext);
    }

    @Override
    public String name() {
        return "部署工作流-检查部署工作流数据完整性";
    }

    /**
     * Rejects duplicate node names, then checks each node in turn. Audit and carbon-copy nodes
     * must have an assigner. approvalType defaults to AllApproval on the node and to AnyApproval
     * on each assigner entry. The assigner array must convert to WorkFlowAssigner. meta is
     * replaced with an empty object, and emptyAssignerStrategy defaults to PASS.
     */
    private void checkNode(FlowContext flowContext) {
        JSONObject workflow = flowContext.checkData("workflow",JSONObject.class);
        JSONArray nodes = workflow.getJSONArray("nodes");
        //检查是否有重复名称节点
        CheckJSONArray.newCheck(nodes).notRepeatCheck(Arrays.asList("name"), "节点名称");

        //遍历检查节点
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            String nodeName = node.getString("name");
            Integer nodeType = node.getInteger("type");
            // Commons Lang Validate.notNull throws NullPointerException with this message, not
            // IllegalArgumentException.
            Validate.notNull(nodeType,"节点类型不能为空!");
            DeployNodeType deployNodeType = DeployNodeType.getDeployNodeType(nodeType);
            //检查审批节点和抄送节点是否设置分配人
            switch (deployNodeType) {
                case AuditNode: {
                    Validate.notNull(node.get("assigner"), "审批节点必须设置审批人!节点名称:" + nodeName);
                }
                break;
                case CarbonCopyNode: {
                    Validate.notNull(node.get("assigner"), "抄送节点必须设置抄送人!节点名称:" + nodeName);
                }
                break;
                default:
                break;
            }
            //检查审批方式
            if (!node.containsKey("approvalType")) {
                // Node-level default is AllApproval, while each assigner entry below defaults to
                // AnyApproval; the two levels are filled separately.
                node.put("approvalType", DeployApprovalType.AllApproval.value);
            }
            //检查任务分配人
            if(node.containsKey("assigner")){
                // A single object given as assigner, for example "assigner": {...}, is rejected
                // here instead of being wrapped into an array.
                if(!(node.get("assigner") instanceof JSONArray)){
                    throw new IllegalArgumentException("分配人类型必须为数组!当前类型:"+node.get("assigner").getClass().getName()+",节点名称:"+nodeName);
                }
                JSONArray assignerArray = node.getJSONArray("assigner");
                for(int j=0;j<assignerArray.size();j++){
                    JSONObject assigner = assignerArray.getJSONObject(j);
                    if(!assigner.containsKey("approvalType")){
                        assigner.put("approvalType",DeployApprovalType.AnyApproval.value);
                    }
                }
                try {
                    // The converted list is discarded; the call only proves that each element maps
                    // to WorkFlowAssigner, and it runs after the defaults are added so they take
                    // part in the mapping.
                    assignerArray.toJavaList(WorkFlowAssigner.class);
                }catch (Exception e){
                    throw new IllegalArgumentException("分配人单个元素类型必须为["+ WorkFlowAssigner.class.getSimpleName()+"]类型!当前异常原因:"+e.getMessage());
                }
            }
            //清空节点meta元数据
            node.put("meta", new JSONObject());
            // A node that already carries emptyAssignerStrategy keeps its value; only a missing
            // key gets PASS.
            if(!node.containsKey("emptyAssignerStrategy")){
                node.put("emptyAssignerStrategy", EmptyAssignerStrategy.PASS.value);
            }
        }
    }

    /**
     * Collects all node names, then checks each jump. Its current and next must both be known
     * names. A missing condition defaults to TaskType.COMPLETE's value, and a condition that is
     * present must be 0 or 1. A blank jumpName becomes current->next, so a jump from "start" to
     * "audit" is named "start->audit".
     */
    private void checkJumpNode(FlowContext flowContext) {
        JSONObject workflow = flowContext.checkData("workflow");
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);

        Set<String> nodeNameSet = new HashSet<>();
        JSONArray nodes = workflow.getJSONArray("nodes");
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            nodeNameSet.add(node.getString("name"));
        }
        JSONArray jumpArray = workflow.getJSONArray("jumpArray");
        for (int i = 0; i < jumpArray.size(); i++) {
            JSONObject jump = jumpArray.getJSONObject(i);
            String current = jump.getString("current");
            if (!nodeNameSet.contains(current)) {
                throw new IllegalArgumentException("未定义的当前节点名称!节点名称:" + current + ",流程定义名称:" + workFlowDeployRequest.name);
            }
            String next = jump.getString("next");
            if (!nodeNameSet.contains(next)) {
                throw new IllegalArgumentException("未定义的下一节点名称!节点名称:" + next + ",流程定义名称:" + workFlowDeployRequest.name);
            }
            if(!jump.containsKey("condition")){
                jump.put("condition", TaskType.COMPLETE.value);
            }else{
                // fastjson's getIntValue returns 0 for a null value, so "condition": null passes
                // as 0; any value other than 0 or 1 is rejected by the switch below.
                int condition = jump.getIntValue("condition");
                switch (condition){
                    case 0:
                    case 1: break;
                    default:throw new IllegalArgumentException("不支持的节点跳转类型!允许值:[0:完成任务,1:拒绝任务],当前值:"+condition);
                }
            }
            String jumpName = jump.getString("jumpName");
            if(StringUtils.isBlank(jumpName)){
                jump.put("jumpName",current+"->"+next);
            }
        }
    }

    /**
     * Counts nodes of type 0 (start) and type 2 (end) and records their names in the current
     * flow's data. Other types fall through the switch without effect. Both counts must be exactly
     * one.
     */
    private void checkStartAndEndNode(FlowContext flowContext) {
        JSONObject workflow = flowContext.checkData("workflow", JSONObject.class);
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        JSONArray nodes = workflow.getJSONArray("nodes");
        int countOfStart = 0;
        int countOfEnd = 0;
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            Integer type = node.getInteger("type");
            Validate.notNull(type,"节点类型不能为空");
            switch (type) {
                case 0:
                    countOfStart++;
                    // With two start nodes the later name would overwrite the earlier one, but the
                    // count check below throws before anything uses it.
                    flowContext.putCurrentFlowData("startNodeName", node.getString("name"));
                    break;
                case 2:
                    countOfEnd++;
                    flowContext.putCurrentFlowData("endNodeName", node.getString("name"));
                    break;
            }
        }
        if (countOfStart != 1) {
            throw new IllegalArgumentException("开始节点只能有一个!实际开始节点个数:" + countOfStart + ",流程定义名称:" + workFlowDeployRequest.name);
        }
        if (countOfEnd != 1) {
            throw new IllegalArgumentException("结束节点只能有一个!实际结束节点个数:" + countOfEnd + ",流程定义名称:" + workFlowDeployRequest.name);
        }
    }

    /**
     * Uses the start node name that checkStartAndEndNode stored, counting jumps whose current end
     * is that node.
     */
    private void checkStartNodeJumpSize(FlowContext flowContext) {
        JSONObject workflow = flowContext.checkData("workflow");
        String startNodeName = flowContext.checkData("startNodeName");
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        JSONArray jumpArray = workflow.getJSONArray("jumpArray");
        int startNodeJumpSize = 0;
        for (int i = 0; i < jumpArray.size(); i++) {
            JSONObject jump = jumpArray.getJSONObject(i);
            // Names match exactly, as in checkJumpNode. The start node must have exactly one
            // outgoing jump, so zero jumps or two jumps both fail.
            if (startNodeName.equals(jump.getString("current"))) {
                startNodeJumpSize++;
            }
        }
        if (startNodeJumpSize != 1) {
            throw new IllegalArgumentException("开始节点只能连接一条线!实际开始节点连接个数:" + startNodeJumpSize + ",流程定义名称:" + workFlowDeployRequest.name);
        }
    }

    /**
     * For each parallel or exclusive gateway, requires gatewayPosition and derives its in- and
     * out-degree from jumpArray. A Start-position gateway needs exactly one predecessor and at
     * least two successors. An End-position gateway needs at least two predecessors and exactly
     * one successor. For example, with jumps A->G, G->B and G->C, gateway G passes as Start but
     * fails as End, because its predecessors are only [A].
     */
    private void checkGateway(FlowContext flowContext) {
        JSONObject workflow = flowContext.checkData("workflow",JSONObject.class);
        WorkFlowDeployRequest workFlowDeployRequest = flowContext.checkInstanceData(WorkFlowDeployRequest.class);
        JSONArray nodes = workflow.getJSONArray("nodes");
        JSONArray jumpArray = workflow.getJSONArray("jumpArray");

        for (int i=0;i<nodes.size();i++) {
            JSONObject node = nodes.getJSONObject(i);
            String name = node.getString("name");
            // The type was already checked non-null in checkNode, so getIntValue here reads a real
            // value.
            DeployNodeType deployNodeType = DeployNodeType.getDeployNodeType(node.getIntValue("type"));
            switch (deployNodeType) {
                case ParallelGateway:
                case ExclusiveGateway:{
                    Integer gatewayPosition = node.getInteger("gatewayPosition");
                    if(null==gatewayPosition){
                        throw new IllegalArgumentException("网关类型未指定网关位置!网关名称:"+name);
                    }
                    DeployGatewayPositionType deployGatewayPositionType = DeployGatewayPositionType.getDeployGatewayPositionType(gatewayPosition);
                    //跳转条件校验
                    List<String> predecessorNameList = QueryJSONArray.newQuery(jumpArray).addQuery("next", name).execute().getSingleFieldValueList("current");
                    List<String> successorNameList = QueryJSONArray.newQuery(jumpArray).addQuery("current", name).execute().getSingleFieldValueList("next");
                    // Only the Start and End positions have degree rules in this switch.
                    switch (deployGatewayPositionType){
                        case Start:{
                            //网关开始位置的前驱节点必须有且仅有1个节点
                            if(predecessorNameList.size()!=1){
                                throw new IllegalArgumentException("["+name+"]的[开始位置]的前驱节点必须有且仅有[1]个节点!当前前驱节点:"+predecessorNameList+",工作流定义名称:"+workFlowDeployRequest.name);
                            }
                            //网关开始位置的后继节点必须大于等于2个节点
                            if(successorNameList.size()<2){
                                throw new IllegalArgumentException("["+name+"]的[开始位置]的后继节点必须大于等于[2]个节点!当前后继节点:"+successorNameList+",工作流定义名称:"+workFlowDeployRequest.name);
                            }
                        }break;
                        case End:{
                            //网关结束位置的前驱节点必须大于等于2个节点
                            if(predecessorNameList.size()<2){
                                throw new IllegalArgumentException("["+name+"]的[结束位置]的前驱节点必须大于等于[2]个节点!当前前驱节点:"+predecessorNameList+",工作流定义名称:"+workFlowDeployRequest.name);
                            }
                            //网关结束位置的后继节点必须有且仅有1个节点
                            if(successorNameList.size()!=1){
                                throw new IllegalArgumentException("["+name+"]的[结束位置]的后继节点必须有且仅有[1]个节点!当前后继节点:"+successorNameList+",工作流定义名称:"+workFlowDeployRequest.name);
                            }
                        }break;
                    }
                }break;
            }
        }
    }
}
