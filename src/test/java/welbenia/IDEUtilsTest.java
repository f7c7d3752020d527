/*
 * Follows editor events out to the web pages. Opening Cart.java sends its model with tags to the
 * project session and a highlightClass to the interaction session. A caret inside a method sends
 * one highlightMethod and a caret elsewhere sends none; saving sends the model again and closing
 * sends a remove. A second test checks that IDEUtils maps a qualified name to its path under src
 * and back.
 */
package welbenia;

import static org.junit.Assert.assertEquals;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.SwingUtilities;

import org.junit.Test;

import talbetec.Fixture;
import talbetec.TalbeTecStarter;

public class IDEUtilsTest {

    /**
     * Counts the createOrUpdateUML messages for shop.Cart on the project session, which is how the
     * save step below is measured.
     */
    private static long cartModels(String project) {
        return Fixture.received(project, d -> "createOrUpdateUML".equals(d.optString("action"))
                && "shop.Cart".equals(d.getJSONObject("classInfo").getString("location")));
    }

    @Test
    public void theEditorsEventsReachThePages() throws Exception {
        Fixture.connect();
        String interaction = TalbeTecStarter.getInteractionSession();
        String project = TalbeTecStarter.getProjectSession();
        com.intellij.openapi.project.Project ide = Fixture.project();
        VirtualFile cart = new VirtualFile(Fixture.file("src/shop/Cart.java"));

        // The open, the caret moves, the save and the close each run on the Swing event thread.
        SwingUtilities.invokeAndWait(() -> FileEditorManager.getInstance(ide).openFile(cart, true));
        Fixture.await("the class with its tags", () -> Fixture.received(project, d -> "createOrUpdateUML".equals(d.optString("action"))
                && d.getJSONObject("classInfo").getJSONArray("tags").length() > 0
                && "shop.Cart".equals(d.getJSONObject("classInfo").getString("location"))) >= 1);
        Fixture.await("highlightClass", () -> Fixture.received(interaction, d -> "highlightClass".equals(d.optString("action"))
                && "shop.Cart".equals(d.getJSONObject("classInfo").getString("location"))) >= 1);

        Document document = FileDocumentManager.getInstance().getDocument(cart);
        long methods = Fixture.received(interaction, "highlightMethod");
        SwingUtilities.invokeAndWait(() -> EditorFactory.getInstance().getEditors(document)[0].getCaretModel()
                .getCurrentCaret().moveToLogicalPosition(new LogicalPosition(20, 8)));
        Fixture.await("highlightMethod total", () -> Fixture.received(interaction, d -> "highlightMethod".equals(d.optString("action"))
                && "total".equals(d.getJSONObject("selectedMethod").getString("name")) && d.getInt("line") == 20) == 1);
        assertEquals(methods + 1, Fixture.received(interaction, "highlightMethod"));

        SwingUtilities.invokeAndWait(() -> EditorFactory.getInstance().getEditors(document)[0].getCaretModel()
                .getCurrentCaret().moveToLogicalPosition(new LogicalPosition(9, 4)));
        Fixture.await("the caret on a field", () -> Fixture.shown("caret shop.Cart line 10") == 1);
        // The empty task runs after any work the caret move queued, so a late highlightMethod
        // would still be counted.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("a caret outside any method sends nothing", methods + 1, Fixture.received(interaction, "highlightMethod"));

        long before = cartModels(project);
        SwingUtilities.invokeAndWait(() -> FileDocumentManager.getInstance().saveDocument(document));
        Fixture.await("the class again after the save", () -> cartModels(project) > before);

        SwingUtilities.invokeAndWait(() -> FileEditorManager.getInstance(ide).closeFile(cart));
        // The close arrives as a message whose remove field holds the class's qualified name.
        Fixture.await("removeClass", () -> Fixture.received(interaction, d -> "shop.Cart".equals(d.optString("remove"))) == 1);
        assertEquals(0, FileEditorManager.getInstance(ide).getOpenFiles().length);
    }

    @Test
    public void pathsAndQualifiedNamesMatchUnderTheSourceFolder() throws Exception {
        Fixture.project();
        String path = Fixture.file("src/shop/Cart.java").getPath();
        // The two lookups are inverses: shop.Cart maps to src/shop/Cart.java under the project,
        // and that path maps back to shop.Cart.
        assertEquals(path, IDEUtils.getPathFromFQN("shop.Cart"));
        assertEquals("shop.Cart", IDEUtils.getFQNFromPath(path));
    }
}
