/*
 * A named tag with a list of related tags and a visibility flag. toJSON serializes it recursively,
 * each entry of similarTerms through its own toJSON.
 */
package talbetec.structure;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tag {

    private String name = "";
    private List<Tag> similarTerms = new ArrayList<>();
    private boolean visible = true;

    /**
     * The shorter constructors default to an empty term list and a visible tag.
     */
    public Tag(String name) {
        setName(name);
        setSimilarTerms(new ArrayList<>());
        setVisible(true);
    }

    public Tag(String name, List<Tag> similarTerms) {
        setName(name);
        setSimilarTerms(similarTerms);
        setVisible(true);
    }

    public Tag(String name, List<Tag> similarTerms, boolean visible) {
        setName(name);
        setSimilarTerms(similarTerms);
        setVisible(visible);
    }

    /**
     * The recursion follows similarTerms, so the tags must not form a cycle. A tag reachable from
     * itself would recurse until the stack is exhausted. Terms keep their list order.
     */
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("name", getName());
            JSONArray similarTerms = new JSONArray();
            for (int i=0; i<getSimilarTerms().size(); i++) {
                similarTerms.put(getSimilarTerms().get(i).toJSON());
            }
            o.put("similarTerms", similarTerms);
            o.put("visible", isVisible());
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Tag toJSON Exception",e);
        }
        return o;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<Tag> getSimilarTerms() {
        return similarTerms;
    }
    public void setSimilarTerms(List<Tag> similarTerms) {
        this.similarTerms = similarTerms;
    }
    public boolean isVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
