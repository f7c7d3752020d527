/*
 * Holds one parameter's name, its type's simple name and its structured type, all set once in the
 * constructor with no setters, and serializes them under "name", "type" and "typeO".
 */
package talbetec.structure;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One parameter of a method or constructor: its name, its type's simple name and its structured
 * type.
 */
public class Parameter {

    private String name = "";
    private String type = "";
    private Type typeO = new Type();

    /**
     * Whatever is passed replaces the defaults, null included; typeO must be non-null because
     * toJSON calls its toJSON.
     */
    public Parameter(String name, String type, Type typeO) {
        this.name = name;
        this.type = type;
        this.typeO = typeO;
    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", getName());
            o.put("type", getType());
            o.put("typeO", getTypeO().toJSON());
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Parameter toJSON Exception",e);
        }
        return o;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Type getTypeO() {
        return typeO;
    }
}
