/*
 * Keeps the state the tests share within one run: a copied project built on first use with the
 * main action already called on it, a copy of everything printed to standard output, and a web
 * page client joined to two sessions and connected once. Helpers find tool window buttons by their
 * text, count printed lines and received messages, send messages, and poll for conditions. button
 * and callAction read the project that project() sets, and send reads the page that connect()
 * sets, so these must come first.
 */
package talbetec;

import static org.junit.Assert.fail;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import fr.lifl.carbon.wse.WSE;
import fr.lifl.carbon.wse.WSEListener;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import mivirio.TalbeTecMainAction;

import org.json.JSONObject;

import spoon.processors.launcher.Starter;

import standin.Servers;

/**
 * What the tests share, as the IDE would: one project (a copy of example/) that the action was
 * called on, the stand-in servers, and a TalbeTec web page joined to both sessions once connected.
 */
public final class Fixture {

    /** Everything printed on standard output since the fixture started (the IDE's lines). */
    public static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /** What the web page received: the whole envelopes, with their "session". */
    public static final List<JSONObject> RECEIVED = new CopyOnWriteArrayList<>();

    /**
     * Both are set once under the class lock and never reset, so every test in the run shares one
     * project and one page.
     */
    private static Project project;
    private static WSE page;

    public static synchronized Project project() throws Exception {
        if (project == null) {
            PrintStream out = System.out;
            // Each byte goes both to the former stream and to OUT; locking OUT keeps out() from
            // reading it while it grows.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (OUT) {
                        OUT.write(b);
                    }
                }
            }, true));
            // user.home points to a fresh temporary folder, so anything kept under the home folder
            // starts empty for this run.
            Path home = Files.createTempDirectory("home");
            System.setProperty("user.home", home.toString());
            Servers.start(new File("target/standin"));
            Path dir = Files.createTempDirectory("project");
            // Only the entries directly in example/src/shop are copied, into src/shop of the
            // temporary project.
            for (File f : new File("example/src/shop").listFiles()) {
                Files.createDirectories(dir.resolve("src/shop"));
                Files.copy(f.toPath(), dir.resolve("src/shop/" + f.getName()));
            }
            project = new Project(dir.toFile());
            // The action is called once here; the test that expects one "tool window TalbeTec"
            // line relies on this first call.
            callAction();
        }
        return project;
    }

    /**
     * The lambda reads the project field when the event is queried, so this needs project() first.
     * invokeAndWait returns only after the action has run on the Swing thread.
     */
    public static void callAction() throws Exception {
        SwingUtilities.invokeAndWait(() -> new TalbeTecMainAction().actionPerformed(
                new AnActionEvent(id -> DataKeys.PROJECT.getName().equals(id) ? project : null)));
    }

    /** The web page joins both sessions, then the user presses Connection. */
    public static synchronized WSE connect() throws Exception {
        project();
        if (page == null) {
            page = new WSE(new URI("http://wse-server.example:80"));
            // Every message on either session, whatever it holds, lands in RECEIVED; both
            // listeners are added before connect.
            for (String session : new String[]{TalbeTecStarter.getInteractionSession(), TalbeTecStarter.getProjectSession()}) {
                page.joinSession(session);
                page.addListener(new WSEListener() {
                    @Override
                    public void onMessage(JSONObject message) {
                        RECEIVED.add(message);
                    }
                }, session);
            }
            // A one-element array lets the callback set a flag that the waiting lambda can read.
            boolean[] open = {false};
            page.onConnection(args -> open[0] = true);
            page.connect();
            await("the page's connection", () -> open[0]);
            Thread.sleep(300);
            // Presses the button on the Swing thread, as a user click would, and waits for the
            // click to be handled.
            SwingUtilities.invokeAndWait(() -> button("Connection").doClick());
            // Connection's own analysis: an earlier one may have filled the JSON already.
            await("the analysis", () -> shown("Project analysis completed") > 0 && Starter.getGlobalJson().has("shop.Cart"));
        }
        return page;
    }

    /**
     * Searches each content of the tool window depth first and returns the first button whose text
     * equals text exactly, or null when there is none.
     */
    public static AbstractButton button(String text) {
        for (Content c : ToolWindowManager.getInstance(project).getToolWindow("TalbeTec").getContentManager().getContents()) {
            AbstractButton b = find(c.getComponent(), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static AbstractButton find(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = find(child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    public static String out() {
        synchronized (OUT) {
            return OUT.toString();
        }
    }

    /** Lines the IDE printed that contain text. */
    public static long shown(String text) {
        // Only lines starting with "[IDE]" count, and a line counts once however often it contains
        // text.
        return out().lines().filter(l -> l.startsWith("[IDE]") && l.contains(text)).count();
    }

    /** The page's messages on a session whose data match. */
    public static long received(String session, Predicate<JSONObject> data) {
        // Messages from another session, or with no "data" object, are skipped before the
        // predicate runs.
        return RECEIVED.stream().filter(m -> session.equals(m.optString("session"))
                && m.optJSONObject("data") != null && data.test(m.getJSONObject("data"))).count();
    }

    public static long received(String session, String action) {
        // optString reads a missing "action" as "", so such messages match only an empty action.
        return received(session, d -> action.equals(d.optString("action")));
    }

    public static void send(JSONObject data) {
        page.sendMessage(data, TalbeTecStarter.getInteractionSession());
    }

    /**
     * Resolves against the project's base folder, creating the project on first use.
     */
    public static File file(String relative) throws Exception {
        return new File(project().getBasePath(), relative);
    }

    /**
     * Checks the condition before each sleep, so one already true returns at once. Otherwise it
     * polls up to 300 times, 100 ms apart (about 30 s), then fails the test naming what was
     * awaited.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }
}
