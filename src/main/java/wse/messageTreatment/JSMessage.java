/*
 * Contract for handlers that act on a JSON message and report whether they handled it.
 */
package wse.messageTreatment;

import org.json.JSONObject;

public interface JSMessage {
	public boolean treatMessage(JSONObject message);
}
