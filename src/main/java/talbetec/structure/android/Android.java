/*
 * Collects Android-related data: a layout string, intents keyed by widget name, fragment launches,
 * a database description, widgets and a database open-handler flag. Callers fill it through the
 * add and set methods, then call toJSON, which builds JSON from the public getters.
 */
package talbetec.structure.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Android {
	private String layout = "";
	private HashMap<String, Intent> intents = new HashMap<String, Intent>();
	private List<FragmentLaunches> fragments = new ArrayList<FragmentLaunches>();
	private boolean isDataBaseOpenHandler;
	private Database database = new Database();
	private List<Widget> widgets = new ArrayList<Widget>();

	public JSONObject toJSON() {
		// The org.json bean constructor takes its keys from getter names, so layout is written
		// under the getMonXML name and fragments under getMyFragments.
		return new JSONObject(this);
	}

	public void addWidget(Widget w) {
		widgets.add(w);
	}

	public List<Widget> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<Widget> widgets) {
		this.widgets = widgets;
	}
	
	public boolean isDataBaseOpenHandler() {
		return isDataBaseOpenHandler;
	}

	public void setDataBaseOpenHandler(boolean isDataBaseOpenHandler) {
		this.isDataBaseOpenHandler = isDataBaseOpenHandler;
	}

	public void addFragment(FragmentLaunches fragment) {
		fragments.add(fragment);
	}

	public List<FragmentLaunches> getMyFragments() {
		return fragments;
	}

	public void setMyFragments(List<FragmentLaunches> myFragments) {
		this.fragments = myFragments;
	}

	public String getMonXML() {
		return layout;
	}

	public void setMonXML(String monXML) {
		this.layout = monXML;
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	/**
	 * @return the intents
	 */
	public HashMap<String, Intent> getIntents() {
		return intents;
	}

	/**
	 * @param IntentCalls
	 *            the intents to set
	 */
	public void setIntents(HashMap<String, Intent> IntentCalls) {
		this.intents = IntentCalls;
	}

	public boolean addIntent(String widgetName, Intent intent) {
		// A second intent stored under the same widget name replaces the first, and the method
		// returns true in every case.
		this.intents.put(widgetName, intent);
		return true;
	}

}
