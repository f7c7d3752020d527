/*
 * Static glue between the IntelliJ platform and the TalbeTec side: it lazily resolves and caches
 * the working project, its source directory and a map of classes keyed by qualified name, converts
 * between file paths and qualified names, and opens, closes and navigates editors.
 * startIDEListener subscribes to editor and file events; these push class updates through
 * TalbeTecStarter and TalbeTecMessages, and they attach per-class caret listeners that send the
 * method under the caret, looked up in Starter's global JSON. getSourceDir depends on getProject,
 * which depends on getIntelliJProject. The fallback in findSourceDir reads psiClasses, so filling
 * that map first with getAllClasses can change the cached source dir. All state is static and
 * shared by every caller and listener.
 */
package welbenia;

import com.intellij.ide.DataManager;
import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerAdapter;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.messages.MessageBus;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.processors.launcher.Starter;

import talbetec.TalbeTecFilter;
import talbetec.TalbeTecMessages;
import talbetec.TalbeTecProject;
import talbetec.TalbeTecStarter;

import wse.messageTreatment.JSMessageImpl.ContextualRemoteMessage;

public class IDEUtils {
    // this object contains a map with all the java classes found in the ide
    public static final HashMap<String, PsiClass> psiClasses = new HashMap<>();
    /**
     * Holds the caret model of each class that has had a listener attached in selectionChanged,
     * keyed by qualified name. fileClosed removes the entry together with the matching entry in
     * caretListenerHashMap, so both maps must always use the same key.
     */
    protected static final HashMap<String, CaretModel> caretHashMap = new HashMap<>();
    /**
     * Holds the listener registered on the caret model stored under the same key in caretHashMap.
     * scrollToLine detaches and reattaches it around its own caret move.
     */
    protected static final HashMap<String, CaretListener> caretListenerHashMap = new HashMap<>();
    /**
     * Absolute path of the source directory, computed once by findSourceDir and then reused.
     */
    private static String sourceDir = null;

    // working project in IntelliJ IDEA
    private static Project intelliJProject = null;
    /**
     * Built from intelliJProject on the first successful call to getProject, then reused.
     */
    private static TalbeTecProject talbeTecProject = null;

    public static String getApplicationName() {
        return "AndroidStudio";
    }

    /**
     * The project is read inside a read action from the current data context. If the context has
     * no project, the field stays null and the lookup is tried again on the next call.
     */
    public static Project getIntelliJProject() {
        if (intelliJProject == null){
            ApplicationManager.getApplication().runReadAction(() -> {
                DataContext dataContext = DataManager.getInstance().getDataContext();
                intelliJProject = DataKeys.PROJECT.getData(dataContext);
            });
        }
        return intelliJProject;
    }

    /**
     * Lets callers supply the project directly instead of relying on the data-context lookup.
     */
    public static void setIntelliJProject(Project project){
        IDEUtils.intelliJProject = project;
    }

    /**
     * Wraps the platform project's name, base path and the project object itself. Returns null
     * while no platform project can be found, and the wrapper is then built on a later call.
     */
    public static TalbeTecProject getProject() {
        if (talbeTecProject == null){
            Project project = getIntelliJProject();
            if (project != null){
                talbeTecProject = new TalbeTecProject();
                talbeTecProject.setName(project.getName());
                talbeTecProject.setPath(project.getBasePath());
                talbeTecProject.setActualProject(project);
            }
        }
        return talbeTecProject;
    }

    /**
     * Get the source dir of the main of the working project
     * @return the path of the source dir.
     */
    public static String getSourceDir() {
        // The result is cached for the life of the class. setIntelliJProject clears neither this
        // nor talbeTecProject.
        if (sourceDir == null)
            findSourceDir(getProject());
        return IDEUtils.sourceDir;
    }

    /**
     * Candidates are tried in this order: base/src, then base/app/src/main/java, then the source
     * root of a class already in psiClasses, then the base directory itself. For example, with
     * base /w/p, no top-level src folder and an app/src/main/java tree, the result is
     * "/w/p/app/src/main/java".
     */
    private static String findSourceDir(TalbeTecProject project) {
        if (sourceDir == null){
            VirtualFile baseDir = ((Project)project.getActualProject()).getBaseDir();
            PsiDirectory basePsiDir = PsiManager.getInstance((Project)project.getActualProject()).findDirectory(baseDir);
            PsiDirectory dir = basePsiDir;
            // A top-level src folder wins even when an app/src/main/java tree also exists.
            dir = dir.findSubdirectory("src");
            if (dir == null){
                try {
                    // Any missing folder in this chain makes the next call throw, which sends control
                    // to the fallback below.
                    dir = basePsiDir.findSubdirectory("app");
                    dir = dir.findSubdirectory("src");
                    dir = dir.findSubdirectory("main");
                    // requireNonNull makes a missing java folder throw as well, so that case also
                    // reaches the psiClasses fallback instead of ending with a null dir.
                    dir = Objects.requireNonNull(dir.findSubdirectory("java"));
                } catch (Exception e){
                    if(!psiClasses.isEmpty()){
                        try{
                            // Takes the first value in HashMap iteration order, which is
                            // unspecified, and uses that class's source root for the whole
                            // project.
                            PsiClass psiClass = (PsiClass) psiClasses.values().toArray()[0];
                            VirtualFile virtualDir = ProjectFileIndex.getInstance((Project)project.getActualProject()).getSourceRootForFile(psiClass.getContainingFile().getVirtualFile());
                            dir = PsiManager.getInstance((Project)project.getActualProject()).findDirectory(virtualDir);
                        } catch (Exception ex){
                            // no source root found from the known classes
                        }
                    }
                }
            }
            // When every lookup above has failed, the project base stands for the source dir, as
            // in Starter.analyzeProject.
            sourceDir = (dir != null ? dir : basePsiDir).getVirtualFile().getPath();
        }
        return sourceDir;
    }

    /**
     * For each open .java file, builds "package.FileName" and resolves it in all scopes. For
     * example, Foo.java in package a.b gives "a.b.Foo". Only files that contain a class named
     * after the file are listed. PSI access runs inside a read action.
     */
    public static ArrayList<String> getOpenedJavaFiles() {
        ArrayList<String> javaFiles = new ArrayList<>();
        Project project = IDEUtils.getIntelliJProject();

        for (VirtualFile virtualFile : FileEditorManager.getInstance(project).getOpenFiles()){
            if (virtualFile.getExtension() != null && "java".equals(virtualFile.getExtension())){
                ApplicationManager.getApplication().runReadAction(()-> {
                    StringBuilder bld = new StringBuilder();
                    if (PsiManager.getInstance(project).findFile(virtualFile) != null)
                        bld.append(((PsiJavaFile) PsiManager.getInstance(project).findFile(virtualFile)).getPackageName());
                    // In the default package the package name is empty, so no dot is added and the
                    // key is just the file name.
                    if (!"".equals(bld.toString())) bld.append(".");
                    String p = bld.toString();

                    PsiClass c = JavaPsiFacade.getInstance(project).findClass(p + virtualFile.getNameWithoutExtension(),GlobalSearchScope.allScope(project));
                    if (c != null) javaFiles.add(c.getQualifiedName());
                });
            }
        }
        return javaFiles;
    }


    /**
     * Mirrors the platform's notification types so that callers do not need the platform enum.
     */
    public enum NotificationType {
        ERROR,
        INFO,
        WARNING;

        /**
         * INFO reaches the default branch and maps to the platform's INFORMATION.
         */
        private com.intellij.notification.NotificationType toIDEType(){
            switch (this){
                case ERROR:
                    return com.intellij.notification.NotificationType.ERROR;
                case WARNING:
                    return  com.intellij.notification.NotificationType.WARNING;
                default:
                    return com.intellij.notification.NotificationType.INFORMATION;
            }
        }
    }
    /**
     * A null or empty message shows nothing. The title serves as both the group id and the title.
     * Clicking a link opens its URL in the system browser, and any failure there is logged as a
     * warning.
     */
    public static void notify(String title,String message, NotificationType type) {
        if (message != null && message.length()>0){
            Notification notif = new Notification(title, title, message, type.toIDEType(), (notification, hyperlinkEvent) -> {
                if (hyperlinkEvent != null) {
                    try{
                        Desktop.getDesktop().browse(hyperlinkEvent.getURL().toURI());
                    } catch (Exception ex){
                        Logger.getRootLogger().warn("IDEUtils NotifClick Exception", ex);
                    }
                }
            });
            Notifications.Bus.notify(notif);
        }
    }

    /**
     * The class is looked up in project scope only, inside a synchronous read action. Opening the
     * file, with focus, is deferred to the event thread through invokeLater. An unknown name does
     * nothing.
     */
    public static void openJavaFile(String fqn){
        ApplicationManager.getApplication().runReadAction(()->{
            PsiClass psiClass = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(fqn, GlobalSearchScope.projectScope(getIntelliJProject()));
            if (psiClass != null){
                ApplicationManager.getApplication().invokeLater(()-> {
                    FileEditorManager.getInstance(getIntelliJProject()).
                            openFile(psiClass.getContainingFile().getVirtualFile(),true);
                });
            }
        });
    }

    /**
     * Because openJavaFile's read action runs synchronously and queues the open first, the file is
     * already open when this later invokeLater runs. The method is matched by name and by
     * parameter names compared without regard to case, not by types. For example, {"X"} matches a
     * single parameter named x. The first match is navigated.
     */
    public static void highlightMethod(String fqn, String methodName, String[] methodParameters) {
        openJavaFile(fqn);

        ApplicationManager.getApplication().invokeLater(()-> {
            PsiClass psiClass = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(fqn, GlobalSearchScope.projectScope(getIntelliJProject()));
            if (psiClass != null){
                for (PsiMethod m : psiClass.getMethods()){
                    PsiParameter[] parameters = m.getParameterList().getParameters();
                    // Both the parameter counts and every name at the same position must agree for
                    // a method to match.
                    boolean paramsOk = parameters.length == methodParameters.length;
                    for (int i=0;i< parameters.length && i<methodParameters.length;i++){
                        paramsOk &= parameters[i].getName().equalsIgnoreCase(methodParameters[i]);
                    }
                    if (m.getName().equals(methodName) && paramsOk) {
                        m.navigate(true);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Same ordering as highlightMethod. The first field from getFields whose name matches exactly
     * is navigated. An unknown class or field does nothing.
     */
    public static void highlightAttribute(String fqn, String attributeName){
        openJavaFile(fqn);
        ApplicationManager.getApplication().invokeLater(()-> {
            PsiClass psiClass = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(fqn, GlobalSearchScope.projectScope(getIntelliJProject()));
            if (psiClass != null){
                for (PsiField f : psiClass.getFields()){
                    if (f.getName().equals(attributeName)){
                        f.navigate(true);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Closes the file that contains the class, looked up on the event thread in project scope. A
     * name that is not found does nothing.
     */
    public static void closeElement(String fqn) {
        ApplicationManager.getApplication().invokeLater(()-> {
            PsiClass psiClass = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(fqn, GlobalSearchScope.projectScope(getIntelliJProject()));
            if (psiClass != null){
                FileEditorManager.getInstance(getIntelliJProject()).closeFile(psiClass.getContainingFile().getVirtualFile());
            }
        });
    }

    public static void scrollToLine(String fqn, int line) {
        openJavaFile(fqn);

        ApplicationManager.getApplication().invokeLater(()-> {
            PsiClass psiClass = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(fqn, GlobalSearchScope.projectScope(getIntelliJProject()));
            if (psiClass == null) return;
            VirtualFile vf = psiClass.getContainingFile().getVirtualFile();
            Document doc = FileDocumentManager.getInstance().getDocument(vf);
            Editor[] editors = EditorFactory.getInstance().getEditors(doc);
            if (editors.length > 0){
                Editor editor = editors[0];
                // The class's caret listener is detached during this programmatic move so that it
                // does not react to it, then reattached afterwards.
                if (caretListenerHashMap.containsKey(fqn))
                    editor.getCaretModel().removeCaretListener(caretListenerHashMap.get(fqn));
                editor.getCaretModel().getCurrentCaret().moveToLogicalPosition(new LogicalPosition(line-1,1));
                editor.getSelectionModel().selectLineAtCaret();
                editor.getScrollingModel().scrollToCaret(ScrollType.CENTER_UP);
                if (caretListenerHashMap.containsKey(fqn))
                    editor.getCaretModel().addCaretListener(caretListenerHashMap.get(fqn));

            }
        });
    }

    /**
     * Strips the source-dir prefix, turns both kinds of separator into dots, then drops the
     * leading dot and the last five characters (".java"). For example, with sourceDir "/w/src",
     * the path "/w/src/a/b/C.java" becomes "/a/b/C.java", then ".a.b.C.java", then "a.b.C". The
     * path must lie under the source dir.
     */
    public static String getFQNFromPath(String path) {
        String sourcePath = getSourceDir();
        String filePath = path.substring(sourcePath.length());
        String fqn;
        fqn = filePath.replace("\\",".");
        fqn = fqn.replace("/",".");
        fqn = fqn.substring(1,fqn.length()-5);
        return  fqn;
    }

    /**
     * Does the reverse of getFQNFromPath using the platform separator. For example, "a.b.C"
     * becomes "/w/src/a/b/C.java" when sourceDir is "/w/src" on a slash-separated system.
     */
    public static String getPathFromFQN(String fqn) {
        String racine = getSourceDir();
        String filePath = fqn.replace(".", File.separator);
        filePath = racine + File.separator + filePath + ".java";
        return filePath;
    }

    /**
     * Each call opens a new message-bus connection, which is never disconnected, and registers
     * another file listener, so the handlers run once for every call made.
     */
    public static void startIDEListener(){
        MessageBus messageBus = getIntelliJProject().getMessageBus();
        messageBus.connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerAdapter() {
            @Override
            public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                super.fileOpened(source, file);
                try {
                    PsiClass ps = findClass(file,getIntelliJProject());
                    String path = file.getPath();
                    TalbeTecStarter.updateAndSend(path,ps.getQualifiedName());
                } catch (Exception e) {
                    Logger.getRootLogger().warn("IDEUtils - startIDEListener - fileOpened", e);
                }
            }

            @Override
            public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                super.fileClosed(source, file);
                if (file.getExtension() != null && "java".equals(file.getExtension())){
                    String javaLoc = getLocationFromFile(file,getIntelliJProject());
                    TalbeTecMessages.sendRemoveClassMessage(javaLoc);
                    try {
                        TalbeTecFilter.getFilter(getProject().getName()).remove(javaLoc);
                    } catch (Exception e){
                        Logger.getRootLogger().warn("IDEUtils - fileClosed Exception", e);
                    }
                    try {
                        if (caretHashMap.containsKey(javaLoc)) {
                            caretHashMap.get(javaLoc).removeCaretListener(caretListenerHashMap.get(javaLoc));
                            caretListenerHashMap.remove(javaLoc);
                            caretHashMap.remove(javaLoc);
                        }
                    } catch (Exception e) {
                        Logger.getRootLogger().warn("IDEUtils - fileClosed - caret Exception", e);
                    }
                }
            }

            @Override
            public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                super.selectionChanged(event);
                if (event.getNewFile() != null && event.getNewFile().getExtension() != null && "java".equals(event.getNewFile().getExtension())) {

                    PsiClass ps = findClass(event.getNewFile(), getIntelliJProject());

                    String path = event.getNewFile().getPath();

                    if(ps!=null && event.getNewEditor() instanceof TextEditor) {
                        String fqn = ps.getQualifiedName();
                        if (!caretHashMap.containsKey(fqn)) {
                            TextEditor te = (TextEditor) event.getNewEditor();
                            CaretModel caretModel = te.getEditor().getCaretModel();

                            if (caretModel != null) {
                                CaretListener caretListener = new CaretListener() {
                                    // Walks up from the element at the caret to its enclosing
                                    // method. The method's entry in the class's JSON is then
                                    // matched by name and declaration line. When several entries
                                    // match, the last one wins, because the loop never breaks. The
                                    // message is sent whenever the class is in the global JSON,
                                    // even if no method matched. The key is the file's first
                                    // class, not the outer fqn.
                                    public void caretPositionChanged(CaretEvent caretEvent) {
                                        PsiDocumentManager pdm = PsiDocumentManager.getInstance(getIntelliJProject());
                                        PsiFile pf = pdm.getPsiFile(caretEvent.getEditor().getDocument());

                                        LogicalPosition lp = caretEvent.getNewPosition();
                                        int line = lp.line;

                                        PsiElement pe;
                                        if (pf != null && pf instanceof PsiJavaFile) {
                                            PsiJavaFile pjf = ((PsiJavaFile) pf);
                                            String fqn = pjf.getClasses()[0].getQualifiedName();

                                            // walk up to the method enclosing the caret
                                            pe = pjf.findElementAt(caretEvent.getCaret().getOffset());
                                            // The walk stops at null when the caret is outside any
                                            // method, for example in a field or an import. No
                                            // message is sent in that case.
                                            while ( ! (pe==null || pe instanceof PsiMethod) ){
                                                pe = pe.getParent();
                                            }
                                            if (pe != null && pe instanceof PsiMethod) {
                                                PsiMethod method = ((PsiMethod) pe);
                                                String methodName = method.getName();
                                                // getTextOffset of a method points at its name.
                                                // getLineNumber is 0-based, so 1 is added to compare
                                                // against the "line" values in the JSON.
                                                int methodLine = caretEvent.getEditor().getDocument().getLineNumber(method.getTextOffset())+1;

                                                if (Starter.getGlobalJson() != null && Starter.getGlobalJson().has(fqn)) {
                                                    try {
                                                        JSONObject obj = Starter.getGlobalJson().getJSONObject(fqn);
                                                        JSONObject selectedMethod = null;
                                                        JSONArray methods = obj.getJSONObject("classInfo").getJSONArray("methods");
                                                        for (int i = 0; i < methods.length(); i++) {
                                                            JSONObject m = methods.getJSONObject(i);
                                                            if (m.getString("name").equals(methodName) && m.getInt("line") == methodLine) {
                                                                selectedMethod = m;
                                                            }
                                                        }
                                                        if (selectedMethod != null) {
                                                            // The keys are written into the object that
                                                            // getJSONObject returned from the global JSON.
                                                            // org.json returns that object by reference, so the
                                                            // keys remain there for later messages. "line" holds
                                                            // the 0-based caret line.
                                                            obj.put("selectedMethod", selectedMethod);

                                                            obj.put("action", "highlightMethod");
                                                            obj.put("line", line);
                                                        }
                                                        TalbeTecStarter.getWse().sendMessage(obj, TalbeTecStarter.getInteractionSession());
                                                    } catch (JSONException e) {
                                                        Logger.getRootLogger().warn("caretPositionChanged Exception", e);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Adding or removing carets triggers nothing; only position
                                    // changes are handled.
                                    public void caretAdded(CaretEvent caretEvent) {}
                                    public void caretRemoved(CaretEvent caretEvent) {}
                                };
                                // Registering the listener and recording it in both maps under the
                                // same key is what fileClosed and scrollToLine rely on.
                                caretModel.addCaretListener(caretListener);
                                caretListenerHashMap.put(fqn, caretListener);
                                caretHashMap.put(fqn, caretModel);
                            }
                        }
                    }

                    // A null pointer raised during the update is logged instead of escaping the
                    // editor event.
                    try {
                        if (ps != null)
                            TalbeTecStarter.updateAndSend(path,ps.getQualifiedName());
                    } catch (NullPointerException npe) {
                        Logger.getRootLogger().warn("IDEUtils selectionChanged Exception", npe);
                    }
                }
            }
        });

        // Registered with the VirtualFileManager without a disposable, so it stays active after
        // this method returns. Of all the callbacks, only contentsChanged does any work.
        VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
            @Override
            public void propertyChanged(@NotNull VirtualFilePropertyEvent virtualFilePropertyEvent) {
                // Nothing
            }

            @Override
            public void contentsChanged(@NotNull VirtualFileEvent virtualFileEvent) {
                // Only changes that come from saving a document trigger an update, and only for
                // .java files.
                if (virtualFileEvent.isFromSave() && virtualFileEvent.getFile().getExtension() != null && "java".equals(virtualFileEvent.getFile().getExtension())){
                    PsiClass ps = findClass(virtualFileEvent.getFile(),getIntelliJProject());
                    String path = virtualFileEvent.getFile().getPath();
                    if (ps!= null && path != null){
                        System.out.println("Mise \u00e0 jour fichier " + path + " ... ");
                        TalbeTecStarter.updateAndSend(path,ps.getQualifiedName());
                        System.out.println("... OK");
                    }
                }
            }

            @Override
            public void fileCreated(@NotNull VirtualFileEvent virtualFileEvent) {
                // Nothing
            }

            @Override
            public void fileDeleted(@NotNull VirtualFileEvent virtualFileEvent) {
                // Nothing
            }

            @Override
            public void fileMoved(@NotNull VirtualFileMoveEvent virtualFileMoveEvent) {
                // Nothing
            }

            @Override
            public void fileCopied(@NotNull VirtualFileCopyEvent virtualFileCopyEvent) {
                // Nothing
            }

            @Override
            public void beforePropertyChange(@NotNull VirtualFilePropertyEvent virtualFilePropertyEvent) {
                // Nothing
            }

            @Override
            public void beforeContentsChange(@NotNull VirtualFileEvent virtualFileEvent) {
                // Nothing
            }

            @Override
            public void beforeFileDeletion(@NotNull VirtualFileEvent virtualFileEvent) {
                // Nothing
            }

            @Override
            public void beforeFileMovement(@NotNull VirtualFileMoveEvent virtualFileMoveEvent) {
                // Nothing
            }
        });
    }

    /**
     * The key is the package plus the file name. The psiClasses cache is checked first; on a miss,
     * the class is looked up in all scopes of getIntelliJProject() and cached if found. The
     * project argument is used only to read the package. A non-Java file yields its bare file name
     * as the key.
     */
    private static PsiClass findClass(VirtualFile virtualFile, Project project){
        String p = "";
        if (virtualFile.getExtension() != null && "java".equals(virtualFile.getExtension())
                && PsiManager.getInstance(project).findFile(virtualFile) != null){
            p = ((PsiJavaFile) PsiManager.getInstance(project).findFile(virtualFile)).getPackageName();
        }
        if (!p.isEmpty()) p = p + ".";

        String key = p +virtualFile.getNameWithoutExtension();
        PsiClass c = psiClasses.get(key);
        if (c == null) {
            c = JavaPsiFacade.getInstance(getIntelliJProject()).
                    findClass(key, GlobalSearchScope.allScope(IDEUtils.getIntelliJProject()));
            if (c != null)
                psiClasses.put(key,c);
        }

        return c;
    }

    /**
     * Builds the same package-plus-file-name key as findClass, but without any class lookup. For a
     * file without a Java PSI file, or when that step throws, the key comes from the path instead.
     * For example, with source dir "/w/src", the path "/w/src/a/B.java" becomes "a/B.java", and
     * then "a.B".
     */
    private static String getLocationFromFile(VirtualFile virtualFile, Project project){
        try {
            if (virtualFile.getExtension() != null && "java".equals(virtualFile.getExtension())
                    && PsiManager.getInstance(project).findFile(virtualFile) != null){
                String p = ((PsiJavaFile) PsiManager.getInstance(project).findFile(virtualFile)).getPackageName();
                if (!p.isEmpty()) p = p + ".";
                return p +virtualFile.getNameWithoutExtension();
            }
        } catch (Exception e){
            Logger.getRootLogger().warn("IDEUtils getLocationFromFile Exception", e);
        }

        String sourceDir = ContextualRemoteMessage.getSourceDir().getVirtualFile().getPath();
        String filePath = virtualFile.getPath();
        String javaLoc = filePath.substring(sourceDir.length()+1);
        // The substring length comes from the string before the replace, which keeps the length
        // unchanged, so this trims exactly ".java".
        javaLoc = javaLoc.replace("/",".").substring(0,javaLoc.length()-5);
        return javaLoc;
    }

    /**
     * Function to get all the classes of the IDE (in the base directory of the project)
     * @return the list of all java classes found in the IDE
     */
    public static HashMap<String, PsiClass> getAllClasses(){
        PsiDirectory directory = PsiManager.getInstance(getIntelliJProject())
                .findDirectory(getIntelliJProject().getBaseDir());
        return getClassesFromDirectory(directory);
    }

    /**
     * Function to get all the classes from a source directory
     * @param directory the directory to search recursively
     * @return the list of all java classes found in the directory
     */
    public static HashMap<String, PsiClass> getClassesFromDirectory(PsiDirectory directory) {
        // our classes search is recursive
        for (PsiDirectory dir : directory.getSubdirectories()) {
            psiClasses.putAll(getClassesFromDirectory(dir));
        }
        for (PsiFile file : directory.getFiles()) {
            if (file.isDirectory()) {
                psiClasses.putAll(getClassesFromDirectory((PsiDirectory) file));
            } else if (file instanceof PsiJavaFile) {
                for (PsiClass psiClass : ((PsiJavaFile) file).getClasses()) {
                    // if we found a java class, we put it in the psiClasses
                    psiClasses.put(psiClass.getQualifiedName(), psiClass);
                }
            }
        }
        return psiClasses;
    }

}
