/*
 * Holds the action-name strings that TalbeTecMessages writes into the "action" field of outgoing
 * messages and that TalbeTecInteractionListener compares incoming actions against, so both sides
 * must use exactly the same spelling or a message falls through unmatched.
 */
package talbetec;

public final class TalbeTecInteraction {

    /**
     * Action names exchanged with the server
     */
    public static final String STARTED = "started";
    /**
     * The listener returns at once for this action, so "me" announcements never reach the fallback
     * handler.
     */
    public static final String ME = "me";
    public static final String CREATE_OR_UPDATE_UML = "createOrUpdateUML";
    public static final String HIGHLIGHT_CLASS = "highlightClass";
    public static final String REMOVE_CLASS = "removeClass";
    public static final String SWITCH_TO_CLASS = "switchToClass";
    public static final String HIGHLIGHT_ATTRIBUTE = "highlightAttribute";
    public static final String HIGHLIGHT_METHOD = "highlightMethod";
    public static final String CLOSE_ELEMENT = "closeElement";
    public static final String SWITCH_TO_LIFELINE = "switchToLifeLine";
    public static final String SWITCH_TO_METHOD = "switchToMethod";
    public static final String SWITCH_TO_GROUP = "switchToGroup";
    public static final String SWITCH_TO_LINE = "switchToLine";

}
