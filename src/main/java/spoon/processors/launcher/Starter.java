/*
 * Starts Spoon analyses of the whole project or of one file on background threads. Six processors
 * fill a map from qualified name to Entity; each entity is then turned into JSON, stored in the
 * static globalMap and globalJson, and, when the project filter allows, sent over the WSE project
 * session. analyzeProject hands globalMap itself to its processors and holds its lock for the
 * whole build, process and export. analyzeFile works on a private map and takes the lock only to
 * merge. Both methods return before the analysis ends.
 */
package spoon.processors.launcher;

import fr.lifl.carbon.wse.WSE;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.Launcher;
import spoon.processors.my_processors.AndroidProcessor;
import spoon.processors.my_processors.AnnotationProcessor;
import spoon.processors.my_processors.ClassProcessor;
import spoon.processors.my_processors.IntentProcessor;
import spoon.processors.my_processors.InterfaceProcessor;
import spoon.processors.my_processors.MethodProcessor;

import talbetec.TalbeTecFilter;
import talbetec.TalbeTecProject;
import talbetec.TalbeTecStarter;
import talbetec.structure.Entity;

import welbenia.IDEUtils;

/**
 * Controller of the launcher of analysis
 */
public class Starter {
    /**
     * Private constructor; the class is used only through its static members.
     */
    private Starter() {
    }

    /**
     * One map and JSON object shared across calls; the launcher is the one the latest
     * analyzeProject call started. analyzeFile merges its results into the map and JSON, replacing
     * entries with the same qualified name. The threads below fill and walk them holding the map's
     * lock.
     */
    protected static Launcher globalLauncher = new Launcher();

    /**
     * Besides holding results, this map is the lock object for both worker threads, and
     * analyzeProject's processors write into it directly.
     */
    protected static final HashMap<String, Entity> globalMap = new HashMap<>();

    /**
     * Keyed like globalMap, but it only gets entries whose toJSON result is non-null.
     */
    protected static final JSONObject globalJson = new JSONObject();

    /**
     * configure and launch analysis processors of the whole project
     *
     * @throws URISyntaxException
     */
    public static void analyzeProject() throws URISyntaxException, JSONException {

        // Fetched on the calling thread and captured by the worker, as is project.
        WSE wse = TalbeTecStarter.getWse();

        IDEUtils.notify("TalbeTec", "Project analysis in progress ...", IDEUtils.NotificationType.INFO);

        TalbeTecProject project = IDEUtils.getProject();

        String sourceDir = project.getPath();

        // A source directory set in the IDE replaces the project path as Spoon's input.
        if (IDEUtils.getSourceDir() != null)
            sourceDir = IDEUtils.getSourceDir();

        // Because globalMap itself is passed, entries from earlier runs stay and are overwritten
        // only when the same qualified name is produced again.
        ClassProcessor classProcessor = new ClassProcessor(globalMap, project);
        InterfaceProcessor interfaceProcessor = new InterfaceProcessor(globalMap, project);
        AnnotationProcessor annotationProcessor = new AnnotationProcessor(globalMap, project);
        MethodProcessor methodProcessor = new MethodProcessor(globalMap);
        AndroidProcessor androidProcessor = new AndroidProcessor(globalMap);
        IntentProcessor intentProcessor = new IntentProcessor(globalMap);

        // A launcher processes only once, so each call takes a fresh one, and its thread keeps it.
        Launcher globalLauncher = Starter.globalLauncher = new Launcher();

        // AndroidProcessor only updates entries already present in the map, so it is added after
        // the class and interface processors.
        globalLauncher.addProcessor(classProcessor);
        globalLauncher.addProcessor(interfaceProcessor);
        globalLauncher.addProcessor(methodProcessor);
        globalLauncher.addProcessor(androidProcessor);
        globalLauncher.addProcessor(intentProcessor);
        globalLauncher.addProcessor(annotationProcessor);


        // "--level OFF" silences Spoon's logging, "nooutput" stops it from writing sources, and
        // "-i" names the input directory.
        String[] arguments = new String[]{"--level", "OFF", "--output-type", "nooutput", "-r", "-x", "-c", "-i", sourceDir};
        globalLauncher.setArgs(arguments);
        //Thread process
        try {
            // The outer catch covers only thread creation and start; failures during analysis are
            // handled inside run.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Holding the lock for the whole run makes any concurrent analyzeFile
                            // merge wait until the project export has finished.
                            synchronized (globalMap) {
                                try {
                                    globalLauncher.buildModel();
                                    globalLauncher.process();
                                } catch (Exception e) {
                                    // A failed build or process is only logged; the finally block
                                    // still exports whatever the map holds, including entries from
                                    // earlier runs.
                                    Logger.getRootLogger().warn("analyzeProject() Exception", e);
                                } finally {
                                    IDEUtils.notify("TalbeTec", "Project analysis completed", IDEUtils.NotificationType.INFO);

                                    for (Map.Entry<String, Entity> entry : globalMap.entrySet()) {
                                        String mapKey = entry.getKey();
                                        Entity mapValue = entry.getValue();

                                        // A null result keeps the entity in the map, but it is
                                        // neither stored in JSON nor sent.
                                        JSONObject jsonClass = mapValue.toJSON();

                                        try {
                                            if (jsonClass != null) {
                                                // This replaces the value under an existing key,
                                                // which HashMap does not count as a structural
                                                // change, so the ongoing entrySet iteration
                                                // continues.
                                                globalMap.put(mapKey, entry.getValue());
                                                globalJson.put(mapKey, jsonClass);
                                            }
                                        } catch (JSONException e) {
                                            Logger.getRootLogger().warn("analyzeProject() JSONException", e);
                                        }

                                        //send the classes kept by the project filter
                                        if (TalbeTecFilter.getFilter(project.getName()).contains(mapKey)) {
                                            if (jsonClass != null) {
                                                wse.sendMessage(jsonClass, TalbeTecStarter.getProjectSession());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

            ).start();
        } catch (Exception e) {
            Logger.getRootLogger().warn("analyzeProject() exception", e);
        }
    }

    /**
     * file is the Spoon input. fqn picks the single class among the results to send to the client.
     */
    public static void analyzeFile(String file, String fqn) throws URISyntaxException, JSONException {
        WSE wse = TalbeTecStarter.getWse();

        //declare launcher
        Launcher launcher = new Launcher();
        //declare map
        HashMap<String, Entity> map = new HashMap<>();

        //get project
        TalbeTecProject project = IDEUtils.getProject();

        //build arguments and start
        String[] arguments = new String[]{"--level", "OFF", "--output-type", "nooutput", "-c", "-x", "-r", "-i", file};

        //configure AST processors
        ClassProcessor classProcessor = new ClassProcessor(map, project);
        // These processors see only the private map, so the entries they find or update come from
        // this file alone.
        InterfaceProcessor interfaceProcessor = new InterfaceProcessor(map, project);
        AnnotationProcessor annotationProcessor = new AnnotationProcessor(map, project);
        MethodProcessor methodProcessor = new MethodProcessor(map);
        AndroidProcessor androidProcessor = new AndroidProcessor(map);
        IntentProcessor intentProcessor = new IntentProcessor(map);
        //Add processors to spoon launcher
        launcher.addProcessor(classProcessor);
        launcher.addProcessor(interfaceProcessor);
        launcher.addProcessor(methodProcessor);
        launcher.addProcessor(androidProcessor);
        launcher.addProcessor(intentProcessor);
        launcher.addProcessor(annotationProcessor);

        launcher.setArgs(arguments);

        try {
            // An exception from buildModel or process ends this thread before any merge, and the
            // surrounding catch does not see it.
            Thread thread = new Thread(() -> {
                launcher.buildModel();
                launcher.process();

                for (Map.Entry<String, Entity> entry : map.entrySet()) {
                    String mapKey = entry.getKey();
                    Entity mapValue = entry.getValue();

                    JSONObject jsonClass = mapValue.toJSON();

                    try {
                        if (jsonClass != null) {
                            // The lock is taken per entry, so while analyzeProject is running,
                            // each merge waits for it to finish.
                            synchronized (globalMap) {
                                globalMap.put(mapKey, entry.getValue());
                                globalJson.put(mapKey, jsonClass);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.getRootLogger().warn("analyzeFile() JSONException", e);
                    }

                    //send current classe to the client
                    if (mapKey.equals(fqn)) {
                        if (TalbeTecFilter.getFilter(project.getName()).contains(mapKey)) {
                            if (jsonClass != null) {
                                wse.sendMessage(jsonClass, TalbeTecStarter.getProjectSession());
                            }
                        }
                    }
                }

            });
            thread.start();
        } catch (Exception e) {

            Logger.getRootLogger().warn("analyzeFile() exception", e);
        }
    }

    /**
     * Returns the launcher of the latest analyzeProject call, or an unprocessed one if that method
     * has not yet run.
     */
    public static Launcher getGlobalLauncher() {
        return globalLauncher;
    }


    /**
     * Returns the live map, not a copy; readers should synchronize on it, as the worker threads
     * do.
     */
    public static Map<String, Entity> getGlobalMap() {
        return globalMap;
    }

    public static JSONObject getGlobalJson() {
        return globalJson;
    }
}
