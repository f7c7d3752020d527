// Stand-in for the WSE client library's session message listener (fr.lifl.carbon.wse).
package fr.lifl.carbon.wse;

import org.json.JSONObject;

/**
 * Receives every message of the session it was added for, whole: {"session": s, "data": message}.
 */
public abstract class WSEListener {
    public abstract void onMessage(JSONObject message);
}
