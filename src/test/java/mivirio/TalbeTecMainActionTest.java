package mivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.wm.ToolWindowManager;

import org.junit.Test;

import talbetec.Fixture;

import welbenia.IDEUtils;

public class TalbeTecMainActionTest {

    @Test
    public void theActionOpensTheToolWindowOnce() throws Exception {
        Fixture.project();

        assertNotNull(ToolWindowManager.getInstance(Fixture.project()).getToolWindow("TalbeTec"));
        assertTrue(Fixture.button("Connection").isEnabled());
        for (String diagram : new String[]{"TalbeTec Class Diagram", "TalbeTec Sequence Diagram", "TalbeTec Landing Page"}) {
            assertFalse(diagram, Fixture.button(diagram).isEnabled());
        }
        assertNotNull(TalbeTecMainAction.getWseInformationPanel());
        assertTrue("the project's classes are scanned", IDEUtils.psiClasses.containsKey("shop.Cart"));

        Fixture.callAction();
        assertEquals(1, Fixture.shown("tool window TalbeTec"));
        assertEquals(1, ToolWindowManager.getInstance(Fixture.project()).getToolWindow("TalbeTec").getContentManager().getContents().length);
    }
}
