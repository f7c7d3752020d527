/*
 * Dispatches each message that arrives on the interaction session by its "action" field. A started
 * message from a TalbeTec client gets a me reply, a replay of the filtered class JSON and the last
 * highlighted class. The navigation actions take a class location from "classInfo" and drive
 * IDEUtils to open, highlight, close or scroll. Any other action is passed to MessagesImplemented.
 * JSON errors are logged rather than rethrown, so a malformed message stops only its own handling.
 */
package talbetec;

import fr.lifl.carbon.wse.WSEListener;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.processors.launcher.Starter;

import welbenia.IDEUtils;

import wse.messageTreatment.MessagesImplemented;

/**
 * TalbeTecStarter registers this listener on the interaction session once the socket connects.
 */
public class TalbeTecInteractionListener extends WSEListener {

    @Override
    public void onMessage(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");

            // A message without an action is dropped here instead of being forwarded to
            // MessagesImplemented.
            if (!data.has(TalbeTecMessages.ACTION)) {
                return;
            }

            String action = data.getString(TalbeTecMessages.ACTION);
            // Stops "me" announcements here so they never reach the fallback handler below.
            if (action.equals(TalbeTecInteraction.ME)) {
                return;
            }

            /**
             * A TalbeTec client has started: answer it and resend the known classes
             */
            if (action.equals(TalbeTecInteraction.STARTED)) {
                try {
                    // Only a client reporting the application name "TalbeTec" is answered, and a
                    // missing name is treated the same as a different one.
                    if (!data.has(TalbeTecMessages.APPLICATION) ||
                            !"TalbeTec".equals(data.getString(TalbeTecMessages.APPLICATION))) {
                        return;
                    }

                    TalbeTecMessages.sendMeMessage();

                    /**
                     * We don't care about remote
                     */
                    if (data.has("applicationPage") &&
                            "ContextualRemote".equals(data.getString("applicationPage"))) {
                        // A client on the "ContextualRemote" page gets the me reply but no class
                        // replay and no highlight.
                        return;
                    }

                    /**
                     * Send UML json info if already started !!
                     */
                    if (Starter.getGlobalJson() != null) {
                        // Replays only the classes in this project's filter. For each key the
                        // stored JSON from getGlobalJson is preferred, and the entity in
                        // getGlobalMap is serialized only when that JSON has no entry, so a class
                        // known to neither is skipped.
                        for (String mapKey : TalbeTecFilter.getFilter(IDEUtils.getProject().getName())) {
                            JSONObject jsonClass = null;

                            if (Starter.getGlobalJson().has(mapKey)) {
                                jsonClass = Starter.getGlobalJson().getJSONObject(mapKey);
                            } else if (Starter.getGlobalMap().containsKey(mapKey)) {
                                jsonClass = Starter.getGlobalMap().get(mapKey).toJSON();
                            }

                            if (jsonClass != null) {
                                // Class JSON goes to the project session, while me and highlight
                                // messages go to the interaction session.
                                TalbeTecStarter.getWse().sendMessage(jsonClass, TalbeTecStarter.getProjectSession());
                            }
                        }
                    }

                    /**
                     * Highlight last clicked class !!
                     */
                    if (TalbeTecMessages.latestHighlightedClass != null) {
                        // Resending the remembered highlight means the new client starts with the
                        // class that was last highlighted.
                        TalbeTecMessages.sendHighlightClassMessage(TalbeTecMessages.latestHighlightedClass);
                    }

                    return;
                } catch (JSONException e) {
                    // A JSON error while answering a started message is logged here and still ends
                    // handling, so that message is never passed to MessagesImplemented.
                    Logger.getRootLogger().warn("TalbeTecStartedMessage treat Exception", e);
                }
                return;
            }

            if (action.equals(TalbeTecInteraction.SWITCH_TO_CLASS)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                // The class's "location" string is handed to IDEUtils as is.
                String fqn = classInfo.getString("location");
                IDEUtils.openJavaFile(fqn);
                return;
            }

            if (action.equals(TalbeTecInteraction.HIGHLIGHT_METHOD)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");

                JSONObject method = data.getJSONObject("selectedMethod");
                String methodName = method.getString("name");
                JSONArray parameters = method.getJSONArray("parameters");
                // Only each parameter's "name" is kept, in array order: parameters
                // [{name:"a"},{name:"b"}] give ["a","b"], and an empty array gives a zero-length
                // array. Matching this against an overload is left to IDEUtils.
                String[] methodParams = new String[parameters.length()];
                for (int i = 0; i < parameters.length(); i++) {
                    methodParams[i] = parameters.getJSONObject(i).getString("name");
                }

                IDEUtils.highlightMethod(fqn, methodName, methodParams);
                return;
            }

            if (action.equals(TalbeTecInteraction.HIGHLIGHT_ATTRIBUTE)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");

                String attributeName = data.getJSONObject("selectedAttribute").getString("name");

                IDEUtils.highlightAttribute(fqn, attributeName);
                return;
            }

            if (action.equals(TalbeTecInteraction.CLOSE_ELEMENT)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");
                IDEUtils.closeElement(fqn);
                return;
            }

            if (action.equals(TalbeTecInteraction.SWITCH_TO_METHOD)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");

                // The three scroll actions differ only in where the line number sits:
                // "invocation.line", "group.line" or a top-level "line".
                int line = data.getJSONObject("invocation").getInt("line");
                IDEUtils.scrollToLine(fqn, line);
                return;
            }

            if (action.equals(TalbeTecInteraction.SWITCH_TO_GROUP)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");

                int line = data.getJSONObject("group").getInt("line");
                IDEUtils.scrollToLine(fqn, line);
                return;
            }

            if (action.equals(TalbeTecInteraction.SWITCH_TO_LINE)) {
                JSONObject classInfo = data.getJSONObject("classInfo");
                String fqn = classInfo.getString("location");

                int line = data.getInt("line");
                IDEUtils.scrollToLine(fqn, line);
                return;
            }

            try {
                // Anything not handled above goes to the shared MessagesImplemented handler, and
                // any exception it throws is logged so that it cannot escape onMessage.
                MessagesImplemented.getInstance().treatMessage(msg);
            } catch (Exception e) {
                Logger.getRootLogger().warn("InteractionListener treatMessage Exception", e);
            }
        } catch (JSONException e) {
            // A missing "data" object, or a missing or mistyped field in any branch, ends up here
            // and abandons only this message.
            Logger.getRootLogger().warn("InteractionListener Exception", e);
        }
    }
}
