/*
 * Carries a type's last-modified text, line count and snub value, which toJSON writes under keys
 * of the same names. The no-argument constructor leaves lastModified null and both numbers at 0.
 */
package talbetec.structure;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class Stats {

    /**
     * When this is null, org.json's put removes the key, so "lastModified" is absent from the
     * output.
     */
    private String lastModified;
    private int lines;
    private int snub;

    public Stats() {

    }

    public Stats(String lastModified, int lines, int snub) {
        this.lastModified = lastModified;
        this.lines = lines;
        this.snub = snub;
    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("lines",getLines());
            o.put("lastModified",getLastModified());
            o.put("snub",getSnub());
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Stats toJSON Exception",e);
        }
        return o;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getSnub() {
        return snub;
    }

    public void setSnub(int snub) {
        this.snub = snub;
    }

}
