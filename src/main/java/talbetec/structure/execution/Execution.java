/*
 * Base class for the nodes of a method's execution: each has a type tag and a source line, both
 * fixed when it is built, plus code text, annotations and comments. toJSON writes these shared
 * keys into a fresh object that it hands back.
 */
package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talbetec.structure.Annotation;

/**
 * Common base of every block and expression: its type tag, source line, source code, annotations
 * and comments. Subclasses add their own keys to the object this toJSON returns.
 */
public abstract class Execution {
	private String type = "";
	private int line = 0;
	private String code = "";
	private List<Annotation> annotations = new ArrayList<Annotation>();
	private List<String> comments = new ArrayList<String>();

	/**
	 * type and line have no setters; code stays empty until setCode is called.
	 */
	public Execution(String type, int line) {
		this.type = type;
		this.line = line;
	}

	public JSONObject toJSON() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", this.getType());
			o.put("line", this.getLine());
			o.put("code", this.getCode());
			// Each annotation becomes its own JSON object, in list order, so the array matches
			// getAnnotations one to one.
			JSONArray annotationsJSON = new JSONArray();
			for (Annotation a : this.getAnnotations()) {
				annotationsJSON.put(a.toJSON());
			}
			o.put("annotations", annotationsJSON);
			o.put("comments", new JSONArray(this.getComments()));
		} catch (JSONException e) {
			Logger.getRootLogger().warn("Execution toJSON Exception", e);
		}
		return o;
	}

	public String getType() {
		return type;
	}

	public int getLine() {
		return line;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public List<String> getComments() {
		return comments;
	}
}
