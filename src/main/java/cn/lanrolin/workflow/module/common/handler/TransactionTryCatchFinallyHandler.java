/*
 * Binds a database transaction to a flow run through the flow listener's try, exception and
 * finally hooks. The start hook opens a transaction from the context's DAO and records which flow
 * opened it. The exception hook rolls the transaction back. The finally hook commits when the flow
 * has no exception, and closes the transaction only in the flow that opened it.
 */
package cn.lanrolin.workflow.module.common.handler;

import cn.lanrolin.quickdao.domain.DAO;
import cn.lanrolin.quickdao.domain.transaction.Transaction;
import cn.lanrolin.quickflow.domain.FlowContext;
import cn.lanrolin.quickflow.listener.TryCatchFinallyHandler;

/**
 * 事务异常捕获前后处理器
 */
public class TransactionTryCatchFinallyHandler implements TryCatchFinallyHandler {
    @Override
    public void handleTryStart(FlowContext flowContext) throws Exception {
        if(!flowContext.containKey("transaction")) {
            // Stores the opening flow's name under the key that handleFinally reads back to decide
            // which flow may close the transaction.
            flowContext.putData("开启事务流程", flowContext.getFlowName());
            DAO dao = flowContext.checkInstanceData(DAO.class);
            Transaction transaction = dao.startTransaction();
            flowContext.putTemporaryInstanceData(transaction,Transaction.class);
        }
    }

    @Override
    public void handleTryEnd(FlowContext flowContext) throws Exception {

    }

    @Override
    public void handleException(FlowContext flowContext, Exception e) {
        e.printStackTrace();
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        transaction.rollback();
    }

    @Override
    public void handleFinally(FlowContext flowContext) {
        Transaction transaction = flowContext.checkInstanceData(Transaction.class);
        // Commits only when getFlowException returns null, so a run that went through
        // handleException is not committed.
        if(null==flowContext.getFlowException()){
            transaction.commit();
        }
        //只有开启事务的流程才关闭事务
        String startTransactionFlowName = flowContext.checkData("开启事务流程");
        if (startTransactionFlowName.equals(flowContext.getFlowName())) {
            transaction.close();
            flowContext.removeData("transaction");
        }
    }

    @Override
    public String name() {
        return "数据库事务操作处理前后处理器";
    }
}
