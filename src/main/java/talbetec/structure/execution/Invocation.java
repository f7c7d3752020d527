/*
 * Expression node for a method call: the called method's name, argument texts, receiver object
 * name, called class, and the returned type in short and fully qualified forms. toJSON maps these
 * fields to differently named keys; for example, invocationName is written as "calledMethodName"
 * and objectName as "objectUsedName".
 */
package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invocation extends Expression {
	private String invocationName = "";
	private List<String> parameters = new ArrayList<String>();
	private String objectName = "";
	private String calledClassName = "";
	private String variableName = "";
	private String returnedTypeFQN = "";
	private String returnedTypeName = "";

	public Invocation(int line) {
		super("invocation", line);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			o.put("invocation", "");
			// The parameter strings are copied into a JSON array in argument order; an empty list
			// gives [].
			o.put("parameters", new JSONArray(this.getParameters()));
			o.put("calledMethodName", this.getInvocationName());
			// Only the short returned type name goes into the JSON; returnedTypeFQN stays on the
			// object and is not serialized.
			o.put("returnedType", this.getReturnedTypeName());
			o.put("objectUsedName", this.getObjectName());
			o.put("calledClassName", this.getCalledClassName());
			o.put("variableName", "");
		} catch (JSONException e) {
			Logger.getRootLogger().warn("Invocation toJSON Exception", e);
		}
		return o;
	}

	public String getInvocationName() {
		return invocationName;
	}

	public void setInvocationName(String invocationName) {
		this.invocationName = invocationName;
	}

	public List<String> getParameters() {
		return parameters;
	}

	public void setParameters(List<String> parameters) {
		this.parameters = parameters;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getCalledClassName() {
		return calledClassName;
	}

	public void setCalledClassName(String calledClassName) {
		this.calledClassName = calledClassName;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getReturnedTypeFQN() {
		return returnedTypeFQN;
	}

	public void setReturnedTypeFQN(String returnedTypeFQN) {
		this.returnedTypeFQN = returnedTypeFQN;
	}

	public String getReturnedTypeName() {
		return returnedTypeName;
	}

	public void setReturnedTypeName(String returnedTypeName) {
		this.returnedTypeName = returnedTypeName;
	}

}
