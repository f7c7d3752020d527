/*
 * Sends the listener page messages as JSON through Fixture and checks that each one moves the
 * editor, by waiting for the line it shows. A started message from the TalbeTec page must be
 * answered with one more me message on the interaction session, and one from another application
 * must get none.
 */
package talbetec;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class TalbeTecInteractionListenerTest {

    /**
     * Every page message names its class under classInfo.location as a qualified name, such as
     * shop.Item.
     */
    private static JSONObject message(String action, String fqn) {
        return new JSONObject().put("action", action).put("classInfo", new JSONObject().put("location", fqn));
    }

    /**
     * Counts the line's showings before sending, so a line shown by an earlier step cannot satisfy
     * the wait.
     */
    private static void sendAndExpect(JSONObject data, String line) throws InterruptedException {
        long before = Fixture.shown(line);
        Fixture.send(data);
        Fixture.await(line, () -> Fixture.shown(line) > before);
    }

    @Test
    public void thePagesMoveTheEditor() throws Exception {
        Fixture.connect();
        String interaction = TalbeTecStarter.getInteractionSession();

        long me = Fixture.received(interaction, "me");
        Fixture.send(new JSONObject().put("action", "started").put("application", "TalbeTec"));
        Fixture.await("me again", () -> Fixture.received(interaction, "me") == me + 1);
        // Its missing answer is checked only at the end, after the whole navigation sequence has
        // had time to run.
        Fixture.send(new JSONObject().put("action", "started").put("application", "Other"));

        sendAndExpect(message("switchToClass", "shop.Item"), "opened shop.Item");
        sendAndExpect(message("highlightMethod", "shop.Item").put("selectedMethod", new JSONObject().put("name", "compareTo")
                .put("parameters", new org.json.JSONArray().put(new JSONObject().put("name", "other")))), "caret shop.Item line 19");
        sendAndExpect(message("highlightAttribute", "shop.Item").put("selectedAttribute", new JSONObject().put("name", "price")),
                "caret shop.Item line 8");
        sendAndExpect(message("switchToMethod", "shop.Item").put("invocation", new JSONObject().put("line", 12)), "caret shop.Item line 12");
        sendAndExpect(message("switchToGroup", "shop.Item").put("group", new JSONObject().put("line", 15)), "caret shop.Item line 15");
        sendAndExpect(message("switchToLine", "shop.Item").put("line", 16), "caret shop.Item line 16");
        sendAndExpect(message("closeElement", "shop.Item"), "closed shop.Item");
        assertEquals("a page that isn't TalbeTec gets no answer", me + 1, Fixture.received(interaction, "me"));
    }
}
