/*
 * Describes one field of a class: its name, its type both as text and as a Type object, its
 * initial value, visibility, javadoc, four modifier flags and comments. toJSON writes each of
 * these under its own name. Everything starts empty or false, so a bare instance still yields
 * every key.
 */
package talbetec.structure;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of one field. Entity.toJSON serializes each one into the "attributes" array.
 */
public class Attribute {

    private String name = "";
    private String type = "";
    /**
     * toJSON calls toJSON on this object, so setTypeO must not be given null.
     */
    private Type typeO = new Type();
    private String value = "";
    private String visibility = "";
    private String javadoc = "";
    /**
     * The four flags default to false, so a modifier that was never set reads as absent.
     */
    private boolean isStatic;
    private boolean isFinal;
    private boolean isSynchronised;
    private boolean isVolatile;
    private List<String> comments = new ArrayList<>();

    public Attribute() {

    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", getName());
            o.put("type", getType());
            o.put("typeO", getTypeO().toJSON());
            o.put("value", getValue());
            o.put("visibility", getVisibility());
            o.put("javadoc", getJavadoc());
            o.put("isStatic", isStatic());
            o.put("isFinal", isFinal());
            o.put("isSynchronised", isSynchronised());
            o.put("isVolatile", isVolatile());
            // The comments go out as a JSON array of strings, in list order.
            o.put("comments", new JSONArray(getComments()));
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Attribute toJSON Exception",e);
        }
        return o;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Type getTypeO() {
        return typeO;
    }

    public void setTypeO(Type typeO) {
        this.typeO = typeO;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getJavadoc() {
        return javadoc;
    }

    public void setJavadoc(String javadoc) {
        this.javadoc = javadoc;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public boolean isSynchronised() {
        return isSynchronised;
    }

    public void setSynchronised(boolean synchronised) {
        isSynchronised = synchronised;
    }

    public boolean isVolatile() {
        return isVolatile;
    }

    public void setVolatile(boolean aVolatile) {
        isVolatile = aVolatile;
    }

    /**
     * The list is returned directly, and no setter exists, so this is the only way to change the
     * comments; changes made through it show up in toJSON.
     */
    public List<String> getComments() {
        return comments;
    }
}
