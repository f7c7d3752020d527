/*
 * Carries out editor actions that arrive as JSON messages. A context change records the new
 * context and mode. A contextual remote action creates classes, interfaces, enums or package
 * folders in the open IntelliJ project, or deletes, safely deletes or moves classes and packages
 * there. The source root is resolved once and cached in a static field that every instance shares,
 * and creation builds below it. PSI lookups run in read actions and edits in write command
 * actions, while refactoring handlers and editor closing are queued on the Swing event thread.
 */
package wse.messageTreatment.JSMessageImpl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringActionHandlerFactory;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talbetec.TalbeTecProject;

import welbenia.IDEUtils;

import wse.messageTreatment.JSMessage;

public class ContextualRemoteMessage implements JSMessage {
	/**
	 * Cached source root, shared by every instance and null until findSourceDir first sets it;
	 * once set, the lookup is skipped.
	 */
	private static PsiDirectory sourceDir = null;
	/**
	 * Last context and mode received in a contextChange message; both start empty and are shared
	 * across instances.
	 */
	private static String currentContext = "";
	private static String currentMode = "";
	
	/**
	 * Suffix for default names of created elements. It grows on every create message, named or
	 * not, so the first unnamed class is New_class0 and the next unnamed interface is
	 * New_interface1.
	 */
	private static int count = 0;
	
	/**
	 * Resolves the source root once. Tries "src" first, then "app/src/main/java". If neither
	 * exists, the project base stands for the root, as in Starter.analyzeProject.
	 */
	public static void findSourceDir(TalbeTecProject project) {
		// The null check runs outside the read action, while the directory lookups inside it need
		// read access to the PSI.
		if (sourceDir == null) {
			ApplicationManager.getApplication().runReadAction(() -> {
				VirtualFile baseDir = ((Project) project.getActualProject()).getBaseDir();
				PsiDirectory basePsiDir = PsiManager.getInstance((Project) project.getActualProject()).findDirectory(baseDir);
				PsiDirectory dir = basePsiDir.findSubdirectory("src");
				if (dir == null) {
					// Any missing level in the chained lookup throws here. The exception is logged
					// and the project base is used.
					try {
						dir = basePsiDir.findSubdirectory("app").findSubdirectory("src").findSubdirectory("main").findSubdirectory("java");
					} catch (Exception e) {
						Logger.getRootLogger().warn("ContextualRemoteMessage findSourceDir Exception", e);
					}
				}
				sourceDir = dir != null ? dir : basePsiDir;
			});
		}
	}
	
	/**
	 * Returns null until findSourceDir has run.
	 */
	public static PsiDirectory getSourceDir() {
		return sourceDir;
	}
	
	@Override
	public boolean treatMessage(JSONObject message) {
		// The project is fetched from IDEUtils on every call. The source root is resolved before
		// any action so that create has a directory to start from.
		Project actualProject = (Project) IDEUtils.getProject().getActualProject();
		findSourceDir(IDEUtils.getProject());
		try {
			if (message.has("data")) {
				if (message.getJSONObject("data").has("action")) {
					JSONObject data = message.getJSONObject("data");
					String action = data.getString("action");
					
					// A context change only stores the two values and claims the message. If
					// newMode is missing, newContext has already been stored when the
					// JSONException is caught below and false is returned.
					if ("contextChange".equals(action)) {
						currentContext = data.getString("newContext");
						currentMode = data.getString("newMode");
						return true;
					} else if ("contextualRemoteAction".equals(action)) {
						// type, subtype and params are read for every type, so a delete without
						// subtype fails with a JSONException and returns false. A missing
						// selection becomes an empty array, so delete and repackage then select
						// nothing.
						String type = data.getString("type");
						String subtype = data.getString("subtype");
						JSONObject params = data.getJSONObject("params");
						JSONArray selection = (params.has("selection") ? params.getJSONArray("selection") : new JSONArray());
						
						switch (type) {
							case "create" :
								String elementName = "New_" + subtype + (count++);
								if (params.has("name")) {
									elementName = params.getString("name");
								}
								// elementName is reassigned above, so a final copy is needed for
								// the anonymous Runnable to capture it.
								final String finalElementName = elementName;
								
								// Runs synchronously as one undoable write command, which PSI
								// creation requires.
								WriteCommandAction.runWriteCommandAction(actualProject, new Runnable() {
									@Override
									public void run() {
										// Starts at the cached root and stays there when params
										// has no package.
										PsiDirectory dir = sourceDir;
										if (params.has("package")) {
											try {
												String location = params.getJSONObject("package").getString("location");
												// A location of "a.b" descends from the source root
												// into "a" and then "b", creating the folders that are
												// missing. If the package object has no location, the
												// exception is logged and the file is created in the
												// source root.
												String[] packages = location.split("\\.");
												for (int i = 0; i < packages.length; i++) {
													PsiDirectory sub = dir.findSubdirectory(packages[i]);
													dir = sub != null ? sub : dir.createSubdirectory(packages[i]);
												}
											} catch (JSONException e) {
												Logger.getRootLogger().warn("ContextualRemoteMessage treat JSONException", e);
											}
										}
										
										// Only class, interface and enumeration produce a
										// PsiClass. For package, a folder named after the element
										// is added, and any other subtype creates nothing.
										PsiClass pc = null;
										if ("class".equals(subtype)) {
											pc = JavaDirectoryService.getInstance().createClass(dir, finalElementName);
										} else if ("interface".equals(subtype)) {
											pc = JavaDirectoryService.getInstance().createInterface(dir, finalElementName);
										} else if ("enumeration".equals(subtype)) {
											pc = JavaDirectoryService.getInstance().createEnum(dir, finalElementName);
										} else if ("package".equals(subtype)) {
											dir.createSubdirectory(finalElementName);
										}
										// The new type's file is opened and its editor focused; a
										// created folder opens nothing.
										if (pc != null) {
											FileEditorManager.getInstance(actualProject).openFile(pc.getContainingFile().getVirtualFile(), true);
										}
									}
								});
							break;
							case "delete" :
							case "safe_delete" : 
								// Each selected entry is resolved and deleted on its own, so an
								// entry that cannot be found does not stop the rest.
								for (int i = 0; i < selection.length(); i++) {
									PsiElement o = null; //PsiClass or PsiPackage
									JSONObject objS = selection.getJSONObject(i);
									// A classInfo location is looked up as a fully qualified class
									// name in project scope only. A package entry needs the
									// category umlPackage, and all other entries are skipped.
									if (objS.has("classInfo")) {
										String location = objS.getJSONObject("classInfo").getString("location");
										PsiClass psiClass = JavaPsiFacade.getInstance(actualProject).findClass(location, GlobalSearchScope.projectScope(actualProject));
										if (psiClass != null) {
											VirtualFile vf = psiClass.getContainingFile().getVirtualFile();
											// Closing the class's editor is queued on the Swing
											// event thread rather than done here.
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													FileEditorManager.getInstance(actualProject).closeFile(vf);
												}
											});
											o = psiClass;
										}
									} else if (objS.has("location") && objS.has("category") && "umlPackage".equals(objS.getString("category"))) {
										String location = objS.getString("location");
										o = JavaPsiFacade.getInstance(actualProject).findPackage(location);
									}
									if (o != null) {
										// Wrapped in a one-element array because the refactoring
										// handler takes an array.
										final PsiElement[] psiElements = { o };
										// Safe delete goes through the IDE's safe delete handler,
										// queued on the event thread. Plain delete removes the
										// element at once inside a write command.
										if ("safe_delete".equals(type)) {
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													RefactoringActionHandler rah = RefactoringActionHandlerFactory.getInstance().createSafeDeleteHandler();
													rah.invoke(actualProject, psiElements, DataContext.EMPTY_CONTEXT);
												}
											});
										} else {
											WriteCommandAction.runWriteCommandAction(actualProject, new Runnable() {
												public void run() {
													for (PsiElement psiElement : psiElements) {
														psiElement.delete();
													}
												}
											});
										}
									}
								}
							break;
							case "repackage" : 
								// Filled inside the read action and then copied to an array. An
								// exception ends the scan but keeps the entries already found.
								final ArrayList<PsiElement> elements = new ArrayList<>();
								ApplicationManager.getApplication().runReadAction(new Runnable() {
									public void run() {
										try {
											for (int i = 0; i < selection.length(); i++) {
												JSONObject objS = selection.getJSONObject(i);
												if (objS.has("classInfo")) {
													String location = objS.getJSONObject("classInfo").getString("location");
													PsiClass pc = JavaPsiFacade.getInstance(actualProject).findClass(location, GlobalSearchScope.projectScope(actualProject));
													if (pc != null) {
														elements.add(pc);
													}
												} else if (objS.has("location") && objS.has("category") && "umlPackage".equals(objS.getString("category"))) {
													String location = objS.getString("location");
													PsiPackage psiP = JavaPsiFacade.getInstance(actualProject).findPackage(location);
													if (psiP != null) {
														elements.add(psiP);
													}
												}
											}
										} catch (Exception e) {
											Logger.getRootLogger().warn("ContextualRemoteMessage run treat Exception", e);
										}
									}
								});
								
								final PsiElement[] psiElements = elements.toArray(new PsiElement[elements.size()]);
								// All found elements go to a single move refactoring invocation,
								// queued on the event thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										RefactoringActionHandler rah = RefactoringActionHandlerFactory.getInstance().createMoveHandler();
										rah.invoke(actualProject, psiElements, DataContext.EMPTY_CONTEXT);
									}
								});
							break;
						}
						// Any contextualRemoteAction claims the message, even one with an unknown
						// type, and true is returned before the work queued on the event thread
						// has run.
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Missing or mistyped keys end here: the failure is logged and the message is not
			// claimed.
			Logger.getRootLogger().warn("ContextualRemoteMessage treat Exception", e);
			return false;
		}
		// A message with no data, no action or another action is left for the next handler in
		// MessagesImplemented.
		return false;
	}
	
}
