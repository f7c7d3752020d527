/*
 * Runs when the action is invoked in a project. It records the project in IDEUtils, loads classes
 * under a read action, and registers a bottom tool window that shows a ConnexionPanel and a
 * WSEInformationPanel side by side. The information panel is stored per project in a static map,
 * which ConnexionPanel reads later through getWseInformationPanel. If a window with the "TalbeTec"
 * id already exists, the action returns before building anything. Any exception is logged as a
 * warning and not rethrown.
 */
package mivirio;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.impl.ContentImpl;

import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

import welbenia.IDEUtils;

import mivirio.panels.ConnexionPanel;
import mivirio.panels.WSEInformationPanel;

/**
 * Opens the TalbeTec tool window, at most once per project.
 */
public class TalbeTecMainAction extends AnAction
{
    /**
     * Each project's information panel, so that Connection fills the panel of the window it was
     * clicked in. A project has none until the action first runs for it.
     */
    private static final HashMap<Project, WSEInformationPanel> wseInformationPanels = new HashMap<>();
    /**
     * Static, so it holds the window registered most recently in any project; each new
     * registration overwrites it.
     */
    private static ToolWindow toolWindow = null;

    public TalbeTecMainAction() {
        super("talbeTec");
    }

    public static WSEInformationPanel getWseInformationPanel(Project project) {
        return wseInformationPanels.get(project);
    }

    @Override
    public void actionPerformed( AnActionEvent event ) {
        try {
            Project project = event.getData(DataKeys.PROJECT);

            IDEUtils.setIntelliJProject(project);

            assert project != null;
            // Makes a second invocation in the same project a no-op, so neither the map entry nor
            // the panels are replaced.
            if (ToolWindowManager.getInstance(project).getToolWindow("TalbeTec") != null)
                return;

            // IDEUtils.getAllClasses runs inside IntelliJ's read action, and its return value is
            // discarded here.
            ApplicationManager
                .getApplication()
                .runReadAction(() -> IDEUtils.getAllClasses());

            ConnexionPanel connexionPanel = new ConnexionPanel(project);
            WSEInformationPanel wseInformationPanel = new WSEInformationPanel();
            // This entry must exist before the Connection button is clicked, because that listener
            // reads it back by project.
            wseInformationPanels.put(project, wseInformationPanel);

            // Zero rows with two columns lets the grid add rows as needed, so the two panels sit
            // left and right.
            final JPanel contentPanel =
                new JPanel(new GridLayout(0, 2));

            contentPanel.add(connexionPanel);
            contentPanel.add(wseInformationPanel);

            final Content content =
                new ContentImpl(contentPanel, "", true);
            toolWindow = ToolWindowManager.getInstance(project)
                                          .registerToolWindow("TalbeTec", true, ToolWindowAnchor.BOTTOM);
            toolWindow.getContentManager().addContent(content);
            toolWindow.getContentManager().requestFocus(content, true);
        } catch (Exception ex) {
            Logger.getRootLogger().warn("TalbeTecStarter ActionPerformed Exception", ex);
        }
    }
}
