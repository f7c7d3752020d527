/*
 * Checks what the main action does to a project: it opens the TalbeTec tool window with Connection
 * enabled and the three diagram buttons disabled, and the project's classes get scanned. Calling
 * the action again adds no second content. It also checks that a second project gets a window of
 * its own.
 */
package mivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import talbetec.Fixture;

import welbenia.IDEUtils;

public class TalbeTecMainActionTest {

    @Test
    public void theActionOpensTheToolWindowOnce() throws Exception {
        // Fixture.project builds the project and calls the action once, so the assertions below
        // see the state after a single call.
        Fixture.project();

        assertNotNull(ToolWindowManager.getInstance(Fixture.project()).getToolWindow("TalbeTec"));
        assertTrue(Fixture.button("Connection").isEnabled());
        for (String diagram : new String[]{"TalbeTec Class Diagram", "TalbeTec Sequence Diagram", "TalbeTec Landing Page"}) {
            assertFalse(diagram, Fixture.button(diagram).isEnabled());
        }
        assertNotNull(TalbeTecMainAction.getWseInformationPanel(Fixture.project()));
        assertTrue("the project's classes are scanned", IDEUtils.psiClasses.containsKey("shop.Cart"));

        // After this second call, exactly one "tool window TalbeTec" line and one content must
        // remain, so a repeated call does not open the window again.
        Fixture.callAction();
        assertEquals(1, Fixture.shown("tool window TalbeTec"));
        assertEquals(1, ToolWindowManager.getInstance(Fixture.project()).getToolWindow("TalbeTec").getContentManager().getContents().length);

        // a second project gets a window of its own; Connection, clicked later in the first, fills the first's
        Project other = new Project(Files.createTempDirectory("other").toFile());
        // The action runs on the Swing event thread, as in the IDE; the event's data lookup
        // answers only the project key, here with the second project.
        SwingUtilities.invokeAndWait(() -> new TalbeTecMainAction().actionPerformed(
                new AnActionEvent(id -> DataKeys.PROJECT.getName().equals(id) ? other : null)));
        assertNotNull(ToolWindowManager.getInstance(other).getToolWindow("TalbeTec"));
        Fixture.callAction();
    }
}
