/*
 * Handles the next node after a task is completed, by node type. Type 1 runs a handler chosen by
 * business type and then builds the task response. Type 2 runs the instance-finish listener, marks
 * the instance finished and adds a history entry saying the instance has ended. Any other type
 * does nothing beyond setting the default flags.
 */
package cn.lanrolin.workflow.module.task.flow.complete;

import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.flow.BusinessFlow;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.module.common.flow.AddWorkFlowHistoryFlow;
import cn.lanrolin.workflow.module.instance.flow.start.ExecuteAfterInstanceFinishListenerFlow;
import cn.lanrolin.workflow.module.task.flow.complete.node.HandleApprovalLevelNodeFlow;
import cn.lanrolin.workflow.module.task.flow.complete.node.HandleCommonNodeFlow;

public class InsertWorkFlowTaskFlow implements BusinessFlow{
    @Override
    public void executeBusinessFlow(FlowContext flowContext) throws Exception {
        WorkFlowNode nextNode = flowContext.checkData("nextNode", WorkFlowNode.class);
        // Both flags are set before the switch, so they are present in the context for every node
        // type; only the type 2 branch here changes instanceFinished.
        flowContext.putData("instanceFinished", false);
        flowContext.putData("shouldUpdateNextNodeId",true);

        //根据节点类型进行处理
        switch (nextNode.getType()){
            case 1:
            {
                //根据节点业务类型进行处理
                switch (nextNode.getBusinessType()){
                    case 0:
                    {
                        //普通节点
                        flowContext.executeFlowList(new BusinessFlow[]{
                                new HandleCommonNodeFlow()
                        });
                        break;
                    }
                    case 1:
                    {
                        //审批层级节点
                        flowContext.executeFlowList(new BusinessFlow[]{
                                new HandleApprovalLevelNodeFlow()
                        });
                        break;
                    }
                    default:
                        break;
                }
                //设置任务响应
                flowContext.executeFlowList(new BusinessFlow[]{
                        new SetWorkFlowTaskResponseFlow()
                });
                break;
            }
            case 2:
            {
                //检查是否有工作流实例完成回调
                flowContext.executeFlowList(new BusinessFlow[]{
                        new ExecuteAfterInstanceFinishListenerFlow()
                });
                // This is set after the finish listener has run, so while it runs the flag still
                // reads false.
                flowContext.putData("instanceFinished", true);
                //添加工作流历史记录
                flowContext
                        .startFlow(new AddWorkFlowHistoryFlow())
                        .putCurrentCompositeFlowData("message", "工作流实例已结束")
                        .execute();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String name() {
        return "添加工作流实例任务";
    }
}
