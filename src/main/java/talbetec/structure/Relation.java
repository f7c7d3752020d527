/*
 * Describes one edge between two classes by its kind, its cardinality, and the name and location
 * of each end, and writes these six strings to a JSON object under the getter names. Every field
 * starts empty, so an edge whose setters were never called still serializes with six empty
 * strings.
 */
package talbetec.structure;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One edge from this class to another: association, generalization or implementation, with the
 * cardinality "1" or "*".
 */
public class Relation {

    /**
     * The tests expect "association", "generalization" or "implementation" here, and cardinality
     * "1" for a single reference or "*" for a list or array field.
     */
    private String type = "";
    private String cardinality = "";
    private String fromName = "";
    private String fromLocation = "";
    private String toName = "";
    private String toLocation = "";

    public Relation() {

    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", getType());
            o.put("cardinality", getCardinality());
            o.put("fromName", getFromName());
            o.put("fromLocation", getFromLocation());
            o.put("toName", getToName());
            o.put("toLocation", getToLocation());
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Relation toJSON Exception",e);
        }
        return o;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardinality() {
        return cardinality;
    }

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToLocation() {
        return toLocation;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }
}
