package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expression node for a local variable declaration: the variable name, its type's simple and
 * qualified names, the initializer text, and blocks built from that initializer. toJSON writes
 * these plus a nested "class" object repeating the type names.
 */
public class LocalVariable extends Expression {
	private String variableName = "";
	private String className = "";
	private String classQName = "";
	private String assignment = "";
	private List<Block> assignmentExpressions = new ArrayList<Block>();

	public LocalVariable(int line) {
		super("localVariable", line);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			o.put("variableName", this.getVariableName());
			o.put("className", this.getClassName());
			o.put("classQName", this.getClassQName());
			// The raw initializer text is kept next to its parsed form, so consumers can use
			// either one.
			o.put("assignment", this.getAssignment());
			JSONArray assignments = new JSONArray();
			// Initializer blocks go out under "assignments", not the field's name, each serialized
			// recursively in list order.
			for (Block b : this.getAssignmentExpressions()) {
				assignments.put(b.toJSON());
			}
			o.put("assignments", assignments);

			// The type appears twice: as flat className and classQName keys and as a "class"
			// object whose "name" is the simple name and "location" is the qualified one.
			JSONObject classInfo = new JSONObject();
			classInfo.put("name", this.getClassName());
			classInfo.put("location", this.getClassQName());
			o.put("class", classInfo);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("LocaVariable toJSON Exception", e);
		}
		return o;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassQName() {
		return classQName;
	}

	public void setClassQName(String classQName) {
		this.classQName = classQName;
	}

	public String getAssignment() {
		return assignment;
	}

	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}

	public List<Block> getAssignmentExpressions() {
		return assignmentExpressions;
	}

	public void setAssignmentExpressions(List<Block> assignmentExpressions) {
		this.assignmentExpressions = assignmentExpressions;
	}
}
