/*
 * Lazily built singleton that offers each JSON message to its registered handlers in order,
 * stopping at the first that reports success. Both public methods are synchronized, so messages
 * are treated one at a time.
 */
package wse.messageTreatment;

import java.util.ArrayList;

import org.json.JSONObject;

import wse.messageTreatment.JSMessageImpl.ContextualRemoteMessage;

public class MessagesImplemented {
	private static MessagesImplemented instance = null;
	
	private ArrayList<JSMessage> list = new ArrayList<>();
	
	private MessagesImplemented() {
		list.add(new ContextualRemoteMessage());
	}
	
	public static synchronized MessagesImplemented getInstance() {
		if (instance == null) {
			instance = new MessagesImplemented();
		}
		return instance;
	}
	
	public synchronized boolean treatMessage(JSONObject message) {
		for (JSMessage jsm : list) {
			if (jsm.treatMessage(message)) { return true; }
		}
		return false;
	}
}
