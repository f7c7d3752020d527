/*
 * Holds one annotation's name, its position text and its values as strings, and renders them as a
 * JSON object under "name", "line" and "values".
 */
package talbetec.structure;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An annotation with its name, the line or position it was found at, and its values printed as
 * strings.
 */
public class Annotation {

    private String name = "";
    private String line = "";
    private HashMap<String, String> values = new HashMap<>();

    /**
     * Without values the map stays empty, so "values" serializes as an empty object.
     */
    public Annotation(String name, String line) {
        setName(name);
        setLine(line);
    }

    /**
     * The map is kept by reference, so later changes the caller makes to it show in getValues and
     * toJSON.
     */
    public Annotation(String name, String line, HashMap<String, String> values) {
        setName(name);
        setLine(line);
        setValues(values);
    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", getName());
            o.put("line", getLine());
            o.put("values", new JSONObject(getValues()));
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Annotation toJSON Exception",e);
        }
        return o;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
