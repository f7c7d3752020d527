/*
 * Builds and sends the outgoing messages. Each one starts from getBaseMessage, which stamps the
 * application name, a machine identifier from TalbeTecUtils.getMacAddress and the version. The
 * sender then adds an "action" and its payload and sends the message through TalbeTecStarter's
 * WSE. TalbeTecStarter.start must have run first, because getWse returns null until it does. The
 * started message goes to the project session and the others go to the interaction session.
 */
package talbetec;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import welbenia.IDEUtils;

public class TalbeTecMessages {

    /**
     * Map keys !!
     */
    public static final String APPLICATION = "application";
    /**
     * This key is filled with the identifier from TalbeTecUtils.getMacAddress.
     */
    public static final String UNIQUEID = "uniqueId";
    public static final String VERSION = "version";
    /**
     * Holds one of the TalbeTecInteraction names, and the listener ignores any message that lacks
     * it.
     */
    public static final String ACTION = "action";


    /**
     * Latest highlighted class !!
     */
    public static JSONObject latestHighlightedClass = null;


    /**
     * Private constructor ...
     */
    private TalbeTecMessages() {
    }

    /**
     * Get map containing basic info necessary for each message
     */
    private static JSONObject getBaseMessage() {
        JSONObject data = new JSONObject();
        try {
            // A failed put is logged and the partly filled object is still returned, so callers
            // always get a non-null message to extend.
            data.put(APPLICATION, IDEUtils.getApplicationName());
            data.put(UNIQUEID, TalbeTecUtils.getMacAddress());
            data.put(VERSION, TalbeTecUtils.getVersion());
        } catch (JSONException je) {
            Logger.getRootLogger().warn("getBaseMessage Exception", je);
        }
        return data;
    }

    /**
     * This method sends the removeClass message to the server
     */
    public static void sendRemoveClassMessage(String fqn) {
        // The class to remove is sent under the "remove" key, next to the base fields.
        JSONObject data = getBaseMessage();

        try {
            data.put(ACTION, TalbeTecInteraction.REMOVE_CLASS);
            data.put("remove", fqn);
        } catch (JSONException je) {
            Logger.getRootLogger().warn("sendRemoveClassMessage Exception", je);
        }

        TalbeTecStarter.getWse().sendMessage(data, TalbeTecStarter.getInteractionSession());
    }

    /**
     * This method sends the started message to the server
     */
    public static void sendStartedMessage() {
        JSONObject data = getBaseMessage();

        try {
            data.put(ACTION, TalbeTecInteraction.STARTED);
            // Both session names are included, so the message states which interaction and project
            // sessions this side has joined.
            data.put("interactionSession", TalbeTecStarter.getInteractionSession());
            data.put("projectSession", TalbeTecStarter.getProjectSession());
        } catch (JSONException je) {
            Logger.getRootLogger().warn("sendStartedMessage Exception", je);
        }
        // Unlike the other senders, this one sends on the project session.
        TalbeTecStarter.getWse().sendMessage(data, TalbeTecStarter.getProjectSession());
    }

    /**
     * This method sends the me message to the server
     */
    public static void sendMeMessage() {
        JSONObject data = getBaseMessage();

        try {
            data.put(ACTION, TalbeTecInteraction.ME);
            data.put("interactionSession", TalbeTecStarter.getInteractionSession());
            data.put("projectSession", TalbeTecStarter.getProjectSession());
        } catch (JSONException je) {
            Logger.getRootLogger().warn("sendMeMessage Exception", je);
        }
        // The me reply goes to the interaction session, the same session where the listener
        // receives started messages.
        TalbeTecStarter.getWse().sendMessage(data, TalbeTecStarter.getInteractionSession());
    }

    /**
     * This method sends the highlightClass message to the server
     *
     * @param classInfo - details about the class element to highlight
     */
    public static void sendHighlightClassMessage(JSONObject classInfo) {

        // The class is remembered before sending so that the listener can replay it to a client
        // that starts later.
        latestHighlightedClass = classInfo;

        JSONObject data = getBaseMessage();

        try {
            data.put(ACTION, TalbeTecInteraction.HIGHLIGHT_CLASS);
            data.put("classInfo", classInfo);
        } catch (JSONException je) {
            Logger.getRootLogger().warn("sendHighlightClassMessage Exception", je);
        }

        TalbeTecStarter.getWse().sendMessage(data, TalbeTecStarter.getInteractionSession());
    }

}
