/*
 * Holds what the analysis records about one method or constructor: modifiers, the return type as
 * text and as a Type, parameters, annotations, comments, javadoc, position and execution blocks.
 * toJSON flattens these into one object and delegates to Type, Parameter, Annotation and Block for
 * their parts. The collection setters store the given list itself rather than a copy.
 */
package talbetec.structure;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import talbetec.structure.execution.Block;

public class Method {

    /**
     * Read and written only through getR and setR; toJSON leaves it out.
     */
    int r = 0;

    /**
     * Kept as text. toJSON writes it under both "line" and "position".
     */
    private String line = "";
    private int lines = 0;
    private String javadoc = "";
    private boolean isStatic;
    private String visibility = "";
    private boolean isConstructor;

    private String name = "";
    private boolean isSynchronised;
    private boolean isFinal;
    /**
     * The return type is emitted twice: "type" is this text, and "typeO" is the structured form.
     */
    private String type = "";
    /**
     * Starts as an empty Type rather than null, so toJSON can call its toJSON even when no type
     * was set.
     */
    private Type typeO = new Type();
    private boolean isAbstract;

    private List<Parameter> parameters = new ArrayList<>();
    private List<Annotation> annotations = new ArrayList<>();

    private List<String> comments = new ArrayList<>();

    /**
     * Serialized under the key "execution", one entry per block in list order.
     */
    private List<Block> blocks = new ArrayList<>();

    public Method() {

    }

    /**
     * On a JSONException the exception is logged and the object is returned with only the keys put
     * so far. Comments become a JSON array of strings in list order.
     */
    public JSONObject toJSON() {
        JSONObject method = new JSONObject();
        try {
            method.put("javadoc",getJavadoc());
            method.put("comments", new JSONArray(getComments()));
            method.put("line",getLine());
            method.put("lines",getLines());
            method.put("visibility",getVisibility());
            method.put("isConstructor",isConstructor());
            method.put("isStatic",isStatic());
            method.put("isFinal",isFinal());
            method.put("isAbstract",isAbstract());
            method.put("isSynchronised",isSynchronised());
            method.put("type",getType());
            method.put("typeO",getTypeO().toJSON());
            method.put("name",getName());
            JSONArray parameters = new JSONArray();
            for (Parameter p : getParameters()) {
                parameters.put(p.toJSON());
            }
            method.put("parameters",parameters);
            JSONArray annotations = new JSONArray();
            for (Annotation a : getAnnotations()) {
                annotations.put(a.toJSON());
            }
            method.put("annotations",annotations);
            JSONArray blocks = new JSONArray();
            for (Block b : this.blocks) {
                blocks.put(b.toJSON());
            }
            method.put("execution",blocks);
            method.put("position", getLine());

        } catch (JSONException e) {
            Logger.getRootLogger().warn("Method toJSON Exception",e);
        }
        return method;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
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

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public boolean isConstructor() {
        return isConstructor;
    }

    public void setConstructor(boolean constructor) {
        isConstructor = constructor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSynchronised() {
        return isSynchronised;
    }

    public void setSynchronised(boolean synchronised) {
        isSynchronised = synchronised;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean anAbstract) {
        isAbstract = anAbstract;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }

    public Type getTypeO() {
        return typeO;
    }

    public void setTypeO(Type typeO) {
        this.typeO = typeO;
    }

}
