package talbetec.structure.execution;

import org.json.JSONObject;

/**
 * Expression node for a break statement; it carries only the "break" tag and line.
 */
public class BreakExpression extends Expression {

	public BreakExpression(int line) {
		super("break", line);
	}

	@Override
	public JSONObject toJSON() {
		return super.toJSON();
	}

}
