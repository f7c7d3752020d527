package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Block with no control structure of its own, tagged "free", that holds a flat sequence of
 * expressions. toJSON emits them under "expressions" in insertion order.
 */
public class FreeBlock extends Block {
	private List<Expression> expressions = new ArrayList<Expression>();

	public FreeBlock(int line) {
		super("free", line);
	}
	
	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			JSONArray expressions = new JSONArray();
			// Each expression supplies its own JSON through dynamic dispatch, so Invocation,
			// Return and the other subclasses keep their extra keys.
			for (Expression e : this.getExpressions()){
				expressions.put(e.toJSON());
			}
			o.put("expressions", expressions);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("FreeBlock toJSON Exception",e);
		}
		return o;
	}

	public void addExpression(Expression e) {
		// After setExpressions(null) the expression is dropped silently instead of throwing.
		if (this.getExpressions() != null) {
			this.getExpressions().add(e);
		}
	}

	public List<Expression> getExpressions() {
		return expressions;
	}

	public void setExpressions(List<Expression> expressions) {
		this.expressions = expressions;
	}
}
