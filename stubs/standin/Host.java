// Stand-in for the IDE itself: opens one project folder, calls the plug-in's action, then turns typed editor commands into IntelliJ calls.
package standin;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.content.Content;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * java standin.Host PROJECT_FOLDER, then one command a line:
 * open FQN | caret FQN LINE | save FQN | close FQN | action | click TEXT | quit
 */
public class Host {
    private static Project project;
    private static AnAction action;

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: java standin.Host PROJECT_FOLDER");
            System.exit(2);
        }
        project = new Project(new File(args[0]));
        try (InputStream xml = Host.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
            String actionClass = ((org.w3c.dom.Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(xml).getElementsByTagName("action").item(0)).getAttribute("class");
            action = (AnAction) Class.forName(actionClass).getDeclaredConstructor().newInstance();
        }
        SwingUtilities.invokeAndWait(Host::callAction);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+", 2);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    command(words[0], words.length > 1 ? words[1] : "");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    System.out.println("[host] failed: " + String.join(" ", words) + ": " + e);
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {}); // lets what the last command queued run first
        System.exit(0);
    }

    private static void command(String command, String rest) {
        String[] args = rest.split("\\s+");
        switch (command) {
            case "open":
                withFile(rest, f -> FileEditorManager.getInstance(project).openFile(f, true));
                break;
            case "caret":
                withFile(args[0], f -> caret(f, args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1));
                break;
            case "save":
                withFile(rest, f -> FileDocumentManager.getInstance().saveDocument(FileDocumentManager.getInstance().getDocument(f)));
                break;
            case "close":
                withFile(rest, f -> FileEditorManager.getInstance(project).closeFile(f));
                break;
            case "action":
                callAction();
                break;
            case "click":
                click(rest);
                break;
            case "":
                break;
            default:
                System.out.println("[host] unknown command: " + command + " (open|caret|save|close FQN, caret FQN LINE, action, click TEXT, quit)");
        }
    }

    private static void callAction() {
        // The data context answers only the project key and gives null for every other id, unlike
        // IntelliJ, whose action events also carry keys such as the current editor and the
        // selected file.
        DataContext context = id -> DataKeys.PROJECT.getName().equals(id) ? project : null;
        action.actionPerformed(new AnActionEvent(context));
    }

    private static void withFile(String fqn, java.util.function.Consumer<VirtualFile> then) {
        // Files are reached only through a class found in project scope, so a command can name a
        // file only by its fully qualified class name, while IntelliJ can open any file of the
        // project.
        PsiClass c = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.projectScope(project));
        if (c == null) System.out.println("[host] no class " + fqn);
        else then.accept(c.getContainingFile().getVirtualFile());
    }

    /** Puts the caret on the first non-blank character of the 1-based line, as a click on that line's text would. */
    private static void caret(VirtualFile file, String fqn, int line) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        Editor[] editors = EditorFactory.getInstance().getEditors(document);
        if (editors.length == 0) {
            System.out.println("[host] not open: " + fqn);
            return;
        }
        int l = Math.max(0, Math.min(line - 1, document.getLineCount() - 1));
        String text = document.getText().substring(document.getLineStartOffset(l), document.getLineEndOffset(l));
        int column = text.length() - text.stripLeading().length();
        editors[0].getCaretModel().getCurrentCaret().moveToLogicalPosition(new LogicalPosition(l, column));
    }

    private static void click(String text) {
        ToolWindowManager windows = ToolWindowManager.getInstance(project);
        for (String id : windows.getToolWindowIds())
            for (Content content : windows.getToolWindow(id).getContentManager().getContents()) {
                AbstractButton button = find(content.getComponent(), text);
                if (button != null) {
                    if (!button.isEnabled()) System.out.println("[host] button disabled: " + text);
                    button.doClick();
                    return;
                }
            }
        System.out.println("[host] no button: " + text);
    }

    private static AbstractButton find(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = find(child, text);
                if (b != null) return b;
            }
        return null;
    }
}
