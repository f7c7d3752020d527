/*
 * Brings up the whole client. start configures logging, launches the news and version threads, and
 * fixes the two session names. It then opens the WSE socket; once connected, it joins both
 * sessions, registers the listeners and sends the started and me messages. Next it seeds the
 * project's filter with the opened Java files and runs Starter.analyzeProject. A separate thread
 * attaches keyword tags from App to each opened file's entity and sends that entity to the project
 * session. analyzeFile and updateAndSend repeat this for a single file, and the static fields are
 * shared through the getters.
 */
package talbetec;

import fr.lifl.carbon.wse.WSE;
import fr.lifl.carbon.wse.WSESocketListener;

import io.cortical.retina.rest.ApiException;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.AsyncAppender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SMTPAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.processors.launcher.Starter;

import talbetec.structure.Entity;
import talbetec.structure.Tag;
import talbetec.tags.App;
import talbetec.tags.Clear;

import welbenia.IDEUtils;

public class TalbeTecStarter {

    private static URI url = null;
    private static String interactionSession = null;
    private static String projectSession = null;
    /**
     * This field stays null until start runs, and every sender in the package reaches the socket
     * through getWse.
     */
    private static WSE wse = null;

    /**
     * start sets this flag and stop clears it, and it is read only through isStarted.
     */
    private static boolean isStarted = false;

    public static void start(URI url) {
        // Logging is configured first, so warnings from the later steps already reach the console
        // and mail appenders.
        startLogs();

        TalbeTecNews.showNews();
        TalbeTecNews.checkVersion();

        // The flag is set before connecting, so isStarted reports true even when a later step
        // throws.
        isStarted = true;

        TalbeTecStarter.url = url;

        // Calling the lazy getters here creates both names before the connection callback and the
        // messages use them.
        getInteractionSession();
        getProjectSession();

        try {
            wse = new WSE(url);

            wse.onConnection(new WSESocketListener() {
                @Override
                public void action(Object... args) {
                    // Both sessions are joined and the listeners attached before started is sent,
                    // so replies to it already have a listener.
                    wse.joinSession(getInteractionSession());
                    wse.joinSession(getProjectSession());

                    wse.addListener(new TalbeTecInteractionListener(), getInteractionSession());

                    wse.addListener(new TalbeTecProjectListener(), getProjectSession());

                    TalbeTecMessages.sendStartedMessage();

                    TalbeTecMessages.sendMeMessage();
                }
            });

            // Timeout, disconnect and reconnect events get empty handlers, so they have no effect
            // here.
            wse.onConnectionTimeout((args) -> {
            });

            wse.onDisconnect((args) -> {
            });

            wse.onReconnect((args) -> {
            });

            wse.onReconnecting((args) -> {
            });

            wse.onReconnectFailed((args) -> {
            });

            wse.connect();


            // Seeding the filter with every opened file means a client that starts later has these
            // classes replayed by the listener.
            HashSet<String> filter = TalbeTecFilter.getFilter(IDEUtils.getProject().getName());
            filter.addAll(IDEUtils.getOpenedJavaFiles());
            try {
                // An analysis failure is logged and start still carries on with the tagging thread
                // and the IDE listener.
                Starter.analyzeProject();
            } catch (URISyntaxException | JSONException e) {
                Logger.getRootLogger().warn("TalbeTecStarter start/analyzeProject Exception", e);
            }

            // For each opened file, Clear and App produce a tag array. The keywords under the
            // first element's "tags" become Tag objects with their "similarTerms", and these are
            // appended to the file's entity from getGlobalMap.
            new Thread(() -> {
                ArrayList<String> openedJavaFiles = IDEUtils.getOpenedJavaFiles();
                Entity entity = null;
                for (int i = 0; i < openedJavaFiles.size(); i++) {
                    // entity is reset for each file, so a file with no tags or no known entity
                    // sends nothing and never resends the previous file's entity.
                    entity = null;
                    Clear C = new Clear(IDEUtils.getPathFromFQN(openedJavaFiles.get(i)));
                    JSONArray tags = null;

                    try {
                        C.displayFile(C.currentDir);
                        App A = new App(IDEUtils.getPathFromFQN(openedJavaFiles.get(i)));
                        tags = A.FileContent(C.currentDir);

                        // An empty tag result leaves entity null, so nothing is sent for that
                        // file.
                        if (tags.length() != 0) {


                            JSONObject tag0 = tags.getJSONObject(0);
                            if (tag0 != null) {
                                JSONArray keywords = tag0.getJSONArray("tags");
                                for (int t = 0; t < keywords.length(); t++) {
                                    JSONObject term = keywords.getJSONObject(t);
                                    ArrayList<Tag> similarTerms = new ArrayList<>();
                                    JSONArray similarTags = term.getJSONArray("similarTerms");
                                    for (int j = 0; j < similarTags.length(); j++) {
                                        similarTerms.add(new Tag(similarTags.getString(j)));
                                    }
                                    // The same lookup is repeated for each keyword and gives this
                                    // file's entity every time.
                                    entity = Starter.getGlobalMap().getOrDefault(openedJavaFiles.get(i), null);
                                    if (entity != null) {
                                        entity.getTags().add(new Tag(term.getString("name"), similarTerms));
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        // Any failure for one file, including a null tags array, is printed and
                        // the loop moves on. An entity found before the failure is still sent.
                        e1.printStackTrace();
                    }

                    if (entity != null) {
                        getWse().sendMessage(entity.toJSON(), getProjectSession());
                    }
                }
            }).start();

            // The IDE listener is started last, after the initial analysis and the tagging thread.
            IDEUtils.startIDEListener();
        } catch (Exception e) {
            Logger.getRootLogger().warn("TalbeTecStarter start Exception", e);
        }
    }

    public static void stop() {
        isStarted = false;
    }

    public static URI getUrl() {
        return url;
    }

    public static String getInteractionSession() {
        if (interactionSession == null) {
            // 130 random bits written in base 32 give a string of at most 26 characters. The value
            // is created on the first call and then reused.
            interactionSession = new BigInteger(130, new SecureRandom()).toString(32);
        }
        return interactionSession;
    }

    public static String getProjectSession() {
        if (projectSession == null) {
            projectSession = IDEUtils.getProject().getName();
            // Each run of whitespace becomes one underscore, so "My  App" gives "My_App"; the
            // project name is read only on the first call.
            projectSession = projectSession.replaceAll("\\s+", "_");
        }
        return projectSession;
    }

    public static WSE getWse() {
        return wse;
    }

    public static boolean isStarted() {
        return isStarted;
    }

    /**
     * The file is re-analysed synchronously through Starter. A new thread then clears the entity's
     * tags, recomputes them with Clear and App, and sends the entity JSON to the project session.
     */
    public static void analyzeFile(String path, String fqn) {
        try {
            Starter.analyzeFile(path, fqn);
        } catch (URISyntaxException | JSONException e) {
            Logger.getRootLogger().warn("TalbeTecStarter analyzeFile Exception", e);
        }


        new Thread(() -> {
            try {
                Entity entity = Starter.getGlobalMap().getOrDefault(fqn, null);
                if (entity != null) {
                    // Old tags are cleared first, so repeated analyses of the same file do not
                    // pile up duplicate tags.
                    entity.getTags().clear();

                    Clear C = new Clear(path);
                    C.displayFile(C.currentDir);
                    App A = new App(path);
                    JSONArray tags = null;
                    try {
                        tags = A.FileContent(C.currentDir);
                    } catch (JSONException | ApiException e1) {
                        e1.printStackTrace();
                    }

                    // When tagging fails or returns nothing, the entity is still sent below, now
                    // with an empty tag list.
                    if (tags != null && tags.length() != 0) {

                        JSONObject tag0 = tags.getJSONObject(0);
                        if (tag0 != null) {
                            JSONArray keywords = null;
                            try {
                                keywords = tag0.getJSONArray("tags");

                                for (int t = 0; t < keywords.length(); t++) {
                                    JSONObject term = keywords.getJSONObject(t);
                                    ArrayList<Tag> similarTerms = new ArrayList<>();
                                    JSONArray similarTags = term.getJSONArray("similarTerms");
                                    for (int j = 0; j < similarTags.length(); j++) {
                                        similarTerms.add(new Tag(similarTags.getString(j)));
                                    }
                                    entity.getTags().add(new Tag(term.getString("name"), similarTerms));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                    // The entity is sent even if keyword parsing stopped part way, so it may carry
                    // only the keywords read before the error.
                    getWse().sendMessage(entity.toJSON(), getProjectSession());
                }
            } catch (JSONException | IOException e1) {
                Logger.getRootLogger().warn("TalbeTecStarter analyzeFile tags Exception", e1);
            }

        }).start();
    }

    /**
     * Adds the class to the filter, sends its stored JSON, re-analyses and re-tags the file, then
     * highlights the class.
     */
    public static void updateAndSend(String path, String fullyQualifiedName) {
        TalbeTecFilter.getFilter(IDEUtils.getProject().getName()).add(fullyQualifiedName);
        try {
            // The JSON sent here is the one stored before re-analysis. The highlight below reads
            // it again after Starter.analyzeFile has run.
            if (Starter.getGlobalJson().has(fullyQualifiedName)) {
                JSONObject createOrUpdateUMLMessage = Starter.getGlobalJson().getJSONObject(fullyQualifiedName);

                TalbeTecStarter.getWse().sendMessage(createOrUpdateUMLMessage, TalbeTecStarter.getProjectSession());
            }
        } catch (JSONException e) {
            Logger.getRootLogger().warn("TalbeTecStarter updateAndSend Exception", e);
        }

        analyzeFile(path, fullyQualifiedName);

        try {
            if (Starter.getGlobalJson().has(fullyQualifiedName)) {
                JSONObject message = Starter.getGlobalJson().getJSONObject(fullyQualifiedName);

                // Going through sendHighlightClassMessage also makes this class the
                // latestHighlightedClass that is replayed to clients that start later.
                TalbeTecMessages.sendHighlightClassMessage(message.getJSONObject("classInfo"));
            }
        } catch (JSONException e) {
            Logger.getRootLogger().warn("TalbeTecStarter updateAndSend Exception", e);
        }
    }

    /**
     * Logs go to standard error and, through an asynchronous wrapper, to a mail appender; each
     * BasicConfigurator.configure call adds one appender to the root logger.
     */
    private static void startLogs() {
        PatternLayout pl = new PatternLayout();
        // Each line shows the time to the millisecond, the logger name and the message.
        pl.setConversionPattern("%d{HH:mm:ss.SSS} %c - %m%n");

        ConsoleAppender a = new ConsoleAppender(pl, "System.err");

        SMTPAppender smtpAppender = new SMTPAppender();
        smtpAppender.setSMTPProtocol("smtps");
        smtpAppender.setSMTPHost("smtp.gmail.com");
        smtpAppender.setSMTPPort(465);

        smtpAppender.setSMTPUsername("logs@talbetec.example");
        smtpAppender.setSMTPPassword("<SMTP_PASSWORD>");

        // The subject carries the machine identifier and the project session, so mails from
        // different installs can be told apart.
        smtpAppender.setSubject("[TalbeTec-Logs] " + TalbeTecUtils.getMacAddress() + " - " + getProjectSession());
        smtpAppender.setFrom("logs@talbetec.example");
        smtpAppender.setTo("logs@talbetec.example");
        smtpAppender.setCc("maintainer@talbetec.example");
        // The appender keeps up to 50 recent events. Because the evaluator returns true for every
        // logger outside the excluded list, each such event, at any level, mails the buffer.
        smtpAppender.setBufferSize(50);
        smtpAppender.setLayout(pl);

        // Spoon's own loggers never trigger a mail
        ArrayList<String> excludedNames = new ArrayList<>();
        excludedNames.add("spoon.Launcher");
        excludedNames.add("spoon.support.StandardEnvironment");
        smtpAppender.setEvaluator(new TriggeringEventEvaluator() {
            @Override
            public boolean isTriggeringEvent(LoggingEvent loggingEvent) {
                return !excludedNames.contains(loggingEvent.getLogger().getName());
            }
        });

        // activateOptions runs after all the setters so the settings above take effect.
        smtpAppender.activateOptions();

        AsyncAppender asyncAppender = new AsyncAppender();
        // Wrapping the mail appender in an AsyncAppender keeps mail sending off the thread that
        // logs.
        asyncAppender.addAppender(smtpAppender);

        BasicConfigurator.configure(a);
        BasicConfigurator.configure(asyncAppender);
    }
}
