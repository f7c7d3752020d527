/*
 * Describes a type reference in serializable form. It is built from a Spoon CtTypeReference, or
 * created empty and filled through setters. toJSON writes the two names, the isList and isArray
 * flags, and the type-argument name lists.
 */
package talbetec.structure;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import spoon.reflect.reference.CtArrayTypeReference;
import spoon.reflect.reference.CtTypeReference;

public class Type {

    private String simpleName = "";
    private String qualifiedName = "";
    private boolean isArray = false;
    private boolean isList = false;
    /**
     * Parallel to actualTypesQualifiedNames: index i in both lists describes the same type
     * argument.
     */
    private List<String> actualTypesSimpleNames = new ArrayList<>();
    private List<String> actualTypesQualifiedNames = new ArrayList<>();

    public Type() {

    }

    /**
     * Any type arguments set isList, not only those of lists: java.util.Map<String, Integer> gives
     * simpleName "Map", isList true and simple argument names [String, Integer]. For an array,
     * both names are replaced by the component's, so String[] gives simpleName "String" and
     * isArray true. The generic test comes first, so the constructor sets at most one flag.
     */
    public Type(CtTypeReference typeReference) {
        setSimpleName(typeReference.getSimpleName());
        setQualifiedName(typeReference.getQualifiedName());
        if (typeReference.getActualTypeArguments() != null && !typeReference.getActualTypeArguments().isEmpty()) {
            setList(true);
            for (int i=0; i<typeReference.getActualTypeArguments().size(); i++) {
                CtTypeReference at = (CtTypeReference) typeReference.getActualTypeArguments().get(i);
                getActualTypesSimpleNames().add(at.getSimpleName());
                getActualTypesQualifiedNames().add(at.getQualifiedName());
            }
        }
        else if (typeReference instanceof CtArrayTypeReference) {
            setArray(true);
            CtArrayTypeReference arrType = (CtArrayTypeReference) typeReference;
            setSimpleName(arrType.getArrayType().getSimpleName());
            setQualifiedName(arrType.getArrayType().getQualifiedName());
        }
    }

    /**
     * On a JSONException the exception is logged and the partial object is returned.
     */
    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("simpleName", getSimpleName());
            o.put("qualifiedName", getQualifiedName());
            o.put("isList", isList());
            o.put("isArray", isArray());
            o.put("actualTypesSimpleNames", new JSONArray(getActualTypesSimpleNames()));
            o.put("actualTypesQualifiedNames", new JSONArray(getActualTypesQualifiedNames()));
        } catch (JSONException e) {
            Logger.getRootLogger().warn("Type toJSON Exception",e);
        }
        return o;
    }

    public String getSimpleName() {
        return simpleName;
    }
    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }
    public String getQualifiedName() {
        return qualifiedName;
    }
    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }
    public boolean isArray() {
        return isArray;
    }
    public void setArray(boolean array) {
        isArray = array;
    }
    public boolean isList() {
        return isList;
    }
    public void setList(boolean list) {
        isList = list;
    }
    public List<String> getActualTypesSimpleNames() {
        return actualTypesSimpleNames;
    }
    public void setActualTypesSimpleNames(List<String> actualTypesSimpleNames) {
        this.actualTypesSimpleNames = actualTypesSimpleNames;
    }
    public List<String> getActualTypesQualifiedNames() {
        return actualTypesQualifiedNames;
    }
    public void setActualTypesQualifiedNames(List<String> actualTypesQualifiedNames) {
        this.actualTypesQualifiedNames = actualTypesQualifiedNames;
    }
}
