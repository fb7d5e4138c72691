/*
 * Checks deployment of workflow definitions. The first test inspects the stored "leave"
 * definition: its node count, and the approval type and empty-assigner strategy columns of the
 * manager and director nodes. It compares these with the approvalType kept inside their assigner
 * arrays, and checks the two jumps leaving the manager node. The second test feeds requests that
 * must fail, each through a helper asserting that a RuntimeException escapes and that no
 * definition or node row was added. It also checks that an unknown node type names itself in the
 * exception message.
 */
package cn.lanrolin.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanrolin.workflow.domain.deploy.WorkFlowDeployRequest;
import cn.lanrolin.workflow.entity.WorkFlowDefinition;
import cn.lanrolin.workflow.entity.WorkFlowJump;
import cn.lanrolin.workflow.entity.WorkFlowNode;
import cn.lanrolin.workflow.module.definition.action.DeployWorkFlowCompositeBusiness;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

class DeployWorkFlowTest extends WorkFlowTestSupport {

    @Test
    void deployFromStreamStoresNodesAndJumpsWithDefaults() {
        WorkFlowDefinition definition = dao.query(WorkFlowDefinition.class).addQuery("name", "leave").execute().getOne();
        List<WorkFlowNode> nodes = dao.query(WorkFlowNode.class).addQuery("definitionId", definition.getId()).execute().getList();
        assertEquals(4, nodes.size());
        WorkFlowNode manager = dao.query(WorkFlowNode.class).addQuery("name", "manager").execute().getOne();
        assertEquals(0, manager.getApprovalType());
        assertEquals(0, manager.getEmptyAssignerStrategy());
        // The approvalType inside the assigner entry is stored separately from the node's own
        // column: 0 on the node and 1 in the entry here, and the reverse for the director.
        assertEquals(1, JSON.parseArray(manager.getAssigner()).getJSONObject(0).getIntValue("approvalType"));
        WorkFlowNode director = dao.query(WorkFlowNode.class).addQuery("name", "director").execute().getOne();
        assertEquals(1, director.getApprovalType());
        assertEquals(0, JSON.parseArray(director.getAssigner()).getJSONObject(0).getIntValue("approvalType"));

        List<WorkFlowJump> jumps = dao.query(WorkFlowJump.class).addQuery("currentNodeId", manager.getId()).execute().getList();
        assertEquals(2, jumps.size());
        // Of the manager's two jumps, condition 0 leads to the director and condition 1 is the
        // jump named refused.
        WorkFlowJump forward = dao.query(WorkFlowJump.class).addQuery("currentNodeId", manager.getId()).addQuery("condition", 0).execute().getOne();
        assertEquals("manager->director", forward.getName());
        assertEquals(director.getId(), forward.getNextNodeId());
        assertEquals("refused", dao.query(WorkFlowJump.class).addQuery("condition", 1).addQuery("currentNodeId", manager.getId()).execute().getOne().getName());
    }

    private WorkFlowDeployRequest request(String name, String json) {
        WorkFlowDeployRequest request = new WorkFlowDeployRequest();
        request.name = name;
        // A null json leaves the file content null, so only an input stream set afterwards can
        // supply the definition.
        request.workFlowDeployFileContext = null == json ? null : JSON.parseObject(json);
        return request;
    }

    private void assertRefused(WorkFlowDeployRequest request) {
        long definitions = count(WorkFlowDefinition.class);
        long nodes = count(WorkFlowNode.class);
        // Any RuntimeException subclass passes, and the count checks then show the failed deploy
        // left no rows.
        assertThrows(RuntimeException.class, () -> config.workflow.startFlow(new DeployWorkFlowCompositeBusiness()).putInstanceData(request).execute());
        assertEquals(definitions, count(WorkFlowDefinition.class));
        assertEquals(nodes, count(WorkFlowNode.class));
    }

    @Test
    void deployRefusesInvalidRequestsAndDefinitions() {
        // A minimal definition in fastjson's lenient syntax, with nodes s, a and e chained by two
        // jumps; each case below breaks one part of it.
        String valid = "{nodes:[{name:'s',type:0},{name:'a',type:1,assigner:[{assigner:'x'}]},{name:'e',type:2}],"
                + "jumpArray:[{current:'s',next:'a'},{current:'a',next:'e'}]}";
        assertRefused(request("", valid));
        assertRefused(request("other", null));
        // The name leave is already taken, so even a well-formed definition is refused.
        assertRefused(request("leave", valid));
        WorkFlowDeployRequest blank = request("blank", null);
        blank.inputStream = new ByteArrayInputStream("  ".getBytes(StandardCharsets.UTF_8));
        assertRefused(blank);
        // The anonymous stream records close(), and the refused deploy of a taken name must still
        // have closed it.
        boolean[] closed = {false};
        WorkFlowDeployRequest taken = request("leave", null);
        taken.inputStream = new ByteArrayInputStream(valid.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertRefused(taken);
        assertTrue(closed[0]);
        assertRefused(request("twoStarts", valid.replace("{name:'e',type:2}", "{name:'e',type:2},{name:'s2',type:0}")));
        assertRefused(request("undefinedNode", valid.replace("next:'e'", "next:'missing'")));
        // An assigner given as an object instead of an array must be refused.
        assertRefused(request("notArray", valid.replace("[{assigner:'x'}]", "{assigner:'x'}")));
        IllegalArgumentException unknownType = assertThrows(IllegalArgumentException.class,
                () -> config.workflow.startFlow(new DeployWorkFlowCompositeBusiness()).putInstanceData(request("unknownType", valid.replace("type:1", "type:9"))).execute());
        assertTrue(unknownType.getMessage().contains("9"));
        // A failing insert after the definition row rolls the whole deploy back.
        String longName = StringUtils.repeat('n', 300);
        // Replacing 'a' also renames the node inside both jumps, so only the 300-character name
        // itself can make the insert fail.
        assertRefused(request("tooLong", valid.replace("'a'", "'" + longName + "'")));

        JSONObject gateway = JSON.parseObject(valid);
        gateway.getJSONArray("nodes").add(JSON.parseObject("{name:'g',type:5,gatewayPosition:0}"));
        gateway.getJSONArray("jumpArray").add(JSON.parseObject("{current:'a',next:'g'}"));
        // Adds a type 5 node with gatewayPosition 0 and a jump from a into it, and this shape must
        // be refused.
        assertRefused(request("gatewayWithOneSuccessor", gateway.toJSONString()));
    }
}
