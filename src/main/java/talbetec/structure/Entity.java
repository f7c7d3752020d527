/*
 * Models one Java type found by the analysis: its modifiers, names, superclass and interfaces as
 * Spoon references, and lists of methods, attributes, relations, annotations and tags, plus Stats
 * and Android parts. Callers fill it through setters and addMethod, then call toJSON. toJSON
 * builds a "classInfo" object that nests each part's own toJSON output. The top-level message also
 * carries the action, application name, host hardware address, sonar URL and project key, and tool
 * version taken from TalbeTecUtils, whose first calls may read project files.
 */
package talbetec.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.reflect.reference.CtTypeReference;

import talbetec.TalbeTecUtils;
import talbetec.structure.android.Android;

import welbenia.IDEUtils;

public class Entity {

    /**
     * Kept as Spoon references rather than names so that toJSON can emit both the simple and the
     * qualified name of each interface.
     */
    private List<CtTypeReference> interfaces = new ArrayList<>();
    private boolean isStatic = false;
    private String visibility = "";
    private String author = "";
    private List<Method> methods = new ArrayList<>();
    private List<Annotation> annotations = new ArrayList<>();
    private String type = "";
    private boolean isAbstract = false;
    private String project = "";
    private String superClassName = "";
    /**
     * May stay null. superClassName is set on its own and is emitted even when this reference is
     * missing.
     */
    private CtTypeReference superClass;
    private Stats stats = new Stats();
    private String name = "";
    private String jd = "";
    private String location = "";
    private List<Attribute> attributes = new ArrayList<>();
    private String toString = "";
    private String packageName = "";
    private boolean isFinal = false;
    private int lines = 0;
    private List<Relation> relations = new ArrayList<>();
    /**
     * Sent verbatim as the top-level "action" value unless setAction replaces it.
     */
    private String action = "createOrUpdateUML";
    private Android android = new Android();
    private List<Tag> tags = new ArrayList<>();

    public Entity() {

    }

    /**
     * Builds everything inside one try block. On a JSONException the exception is logged and the
     * object is returned with only the keys added so far. "classInfo" is attached near the end, so
     * an early failure leaves it out entirely.
     */
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        JSONObject classInfo = new JSONObject();
        try {
            JSONArray interfaces = new JSONArray();
            JSONArray interfacesO = new JSONArray();
            // Each interface is written twice: as a bare simple name in "interfaces", and as a
            // name/location pair in "interfacesO", where location is the qualified name.
            for (CtTypeReference i : getInterfaces()) {
                JSONObject jsonI = new JSONObject();
                jsonI.put("name",i.getSimpleName());
                jsonI.put("location",i.getQualifiedName());
                interfaces.put(i.getSimpleName());
                interfacesO.put(jsonI);
            }
            classInfo.put("interfaces",interfaces);
            classInfo.put("interfacesO",interfacesO);
            JSONObject superClassO = new JSONObject();
            superClassO.put("name",getSuperClassName());
            // Falls back to "" when no superclass reference was set, so the "location" key is
            // always present.
            superClassO.put("location",getSuperClass() != null ? getSuperClass().getQualifiedName() : "");
            classInfo.put("superClass",getSuperClassName());
            classInfo.put("superClassO",superClassO);
            classInfo.put("isStatic",isStatic());
            classInfo.put("isAbstract",isAbstract());
            classInfo.put("isFinal",isFinal());
            classInfo.put("visibility",getVisibility());
            classInfo.put("type",getType());
            classInfo.put("name",getName());
            classInfo.put("location",getLocation());
            classInfo.put("project",getProject());
            classInfo.put("packageName",getPackageName());
            classInfo.put("javadoc", "");
            classInfo.put("author",getAuthor());
            JSONArray methods = new JSONArray();
            // Array order follows list order, which is the order in which addMethod or setMethods
            // supplied the methods.
            for (Method m : getMethods()) {
                methods.put(m.toJSON());
            }
            classInfo.put("methods",methods);
            JSONArray attributes = new JSONArray();
            for (Attribute a : getAttributes()) {
                attributes.put(a.toJSON());
            }
            classInfo.put("attributes",attributes);
            JSONArray relations = new JSONArray();
            for (Relation r : getRelations()) {
                relations.put(r.toJSON());
            }
            classInfo.put("relations",relations);
            JSONArray annotations = new JSONArray();
            for (Annotation a : getAnnotations()) {
                annotations.put(a.toJSON());
            }
            classInfo.put("annotations",annotations);
            classInfo.put("stats",getStats().toJSON());
            classInfo.put("android",getAndroid().toJSON());
            JSONArray tags = new JSONArray();
            for (Tag t : getTags()) {
                tags.put(t.toJSON());
            }
            classInfo.put("tags", tags);

            o.put("classInfo",classInfo);
            o.put("action",action);
            // These values come from shared lookups, not from this entity. The MAC address may be
            // "", and the sonar values stay "" when the properties file lacks the keys.
            o.put("application", IDEUtils.getApplicationName());
            o.put("uniqueId", TalbeTecUtils.getMacAddress());
            JSONObject sonar = new JSONObject();
            sonar.put("url", TalbeTecUtils.getSonarURL());
            sonar.put("projectKey", TalbeTecUtils.getSonarProject());
            o.put("sonar", sonar);
            o.put("version", TalbeTecUtils.getVersion());

        } catch (JSONException e) {
            Logger.getRootLogger().warn("Entity toJSON Exception",e);
        }
        return o;
    }

    /**
     * A linear scan with an exact, case-sensitive comparison. The first match returns true, and an
     * empty list gives false.
     */
    public boolean existAttributeByName(String name) {
        for (Attribute attr : attributes) {
            if (attr.getName().equals(name))
                return true;
        }
        return false;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference show up in
     * toJSON.
     */
    public void setInterfaces(List<CtTypeReference> interfaces) {
        this.interfaces = interfaces;
    }

    public void addMethod(Method method) {
        methods.add(method);
    }

    public List<CtTypeReference> getInterfaces() {
        return interfaces;
    }

    /**
     * Unlike the List overload, this appends to the current list. Calling it twice with the same
     * set lists each interface twice.
     */
    public void setInterfaces(Set<CtTypeReference<?>> set) {
        this.interfaces.addAll(set);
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the live list, so changes made through it show up in later toJSON output.
     */
    public List<Method> getMethods() {
        return methods;
    }

    public void setMethods(List<Method> methods) {
        this.methods = methods;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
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

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSuperClassName() {
        return superClassName;
    }

    public void setSuperClassName(String superClassName) {
        this.superClassName = superClassName;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        this.name = string;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getToString() {
        return toString;
    }

    public void setToString(String toString) {
        this.toString = toString;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public List<Relation> getRelations() {
        return relations;
    }

    public void setRelations(List<Relation> relations) {
        this.relations = relations;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public CtTypeReference getSuperClass() {
        return superClass;
    }

    public void setSuperClass(CtTypeReference superClass) {
        this.superClass = superClass;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

}
