/*
 * Checks what connecting does: both sessions are joined, and the project session gets a started
 * message that carries the interaction session's id. The analysis is announced, and the Connection
 * button is disabled while the diagram buttons are enabled. Further tests check that news is shown
 * once per id, that a new version is announced and that a logged warning arrives as a mail.
 */
package talbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mivirio.panels.WSEInformationPanel;

import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Servers;

public class TalbeTecStarterTest {

    private static final String NEWS_1 = "Welcome to TalbeTec";
    private static final String NEWS_2 = "The sequence diagram now follows the method under the caret.";

    @BeforeClass
    public static void connect() throws Exception {
        Fixture.connect();
    }

    @Test
    public void connectionJoinsBothSessionsAndEnablesTheDiagrams() throws Exception {
        String interaction = TalbeTecStarter.getInteractionSession();
        String project = TalbeTecStarter.getProjectSession();
        assertTrue(TalbeTecStarter.isStarted());
        Fixture.await("started", () -> Fixture.received(project,
                d -> "started".equals(d.optString("action")) && interaction.equals(d.optString("interactionSession"))) == 1);
        Fixture.await("me", () -> Fixture.received(interaction, "me") >= 1);
        Fixture.await("the analysis", () -> Fixture.shown("Project analysis completed") == 1);

        // An empty task on the event thread runs only after the ones queued before it, so the
        // button states read next include any pending updates.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(!Fixture.button("Connection").isEnabled());
        for (String diagram : new String[]{"TalbeTec Class Diagram", "TalbeTec Sequence Diagram", "TalbeTec Landing Page"}) {
            assertTrue(diagram, Fixture.button(diagram).isEnabled());
        }

        // The information panel is the second component of the button's grandparent. Its text
        // fields at indices 1, 3 and 5 show the server, the interaction session and the project
        // session.
        WSEInformationPanel panel = (WSEInformationPanel) Fixture.button("Connection").getParent().getParent().getComponent(1);
        panel.setSize(400, 100);
        panel.paint(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB).createGraphics());
        assertEquals("http://wse-server.example:80", ((JTextField) panel.getComponent(1)).getText());
        assertEquals(interaction, ((JTextField) panel.getComponent(3)).getText());
        assertEquals(project, ((JTextField) panel.getComponent(5)).getText());
    }

    @Test
    public void newsAreShownOnceAndTheLastReadIsKept() throws Exception {
        // The .talbetec file in the home folder keeps the id of the last news read, and after the
        // first showing it holds 2.
        File kept = new File(System.getProperty("user.home"), ".talbetec");
        Fixture.await("the news", () -> Fixture.shown(NEWS_2) == 1 && kept.length() > 0);
        assertEquals(1, Fixture.shown(NEWS_1));
        assertEquals("2", new String(Files.readAllBytes(kept.toPath())));

        // Setting the kept id back to 1 shows only the news after it: NEWS_2 a second time, and
        // NEWS_1 not again.
        Files.write(kept.toPath(), "1".getBytes());
        TalbeTecNews.showNews();
        Fixture.await("the news after id 1", () -> Fixture.shown(NEWS_2) == 2);
        assertEquals(1, Fixture.shown(NEWS_1));
    }

    @Test
    public void aNewerVersionIsAnnounced() throws Exception {
        Fixture.await("the version", () -> Fixture.shown("A new version of TalbeTec (v0.4.0) is available") == 1);
    }

    @Test
    public void aWarningArrivesAsALogMail() throws Exception {
        // The mail must contain the message, have a subject starting with [TalbeTec-Logs] and go
        // to the maintainer.
        Logger.getRootLogger().warn("TalbeTecStarterTest warning");
        Fixture.await("the log mail", () -> Servers.mail.mails().stream().anyMatch(m -> m.body.contains("TalbeTecStarterTest warning")
                && m.subject.startsWith("[TalbeTec-Logs]") && m.to.contains("maintainer@talbetec.example")));
    }
}
