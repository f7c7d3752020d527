package talbetec.structure.execution;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expression node for a return statement, holding the returned expression as text and its type in
 * short and fully qualified forms. All three default to "" and toJSON writes each one, so keys are
 * present even when nothing was set.
 */
public class Return extends Expression {
	private String returnedTypeName = "";
	private String returnedTypeFQN = "";
	private String returnedExpression = "";

	public Return(int line) {
		super("return", line);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			o.put("returnedTypeFQN", this.getReturnedTypeFQN());
			o.put("returnedTypeName", this.getReturnedTypeName());
			o.put("returnedExpression", this.getReturnedExpression());
		} catch (JSONException e) {
			Logger.getRootLogger().warn("Return toJSON Exception", e);
		}
		return o;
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

	public String getReturnedExpression() {
		return returnedExpression;
	}

	public void setReturnedExpression(String returnedExpression) {
		this.returnedExpression = returnedExpression;
	}
}
