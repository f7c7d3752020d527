/*
 * Node for one switch case: it keeps the case label as text and an optional parsed Expression,
 * plus the nested blocks run under it. toJSON writes the label text and recursively serializes the
 * nested blocks in list order.
 */
package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseBlock extends Block {
	private String caseExpressionString;
	private Expression caseExpression;
	private List<Block> blocks = new ArrayList<Block>();

	public CaseBlock(int line, String caseExpressionString) {
		super("case", line);
		this.caseExpressionString = caseExpressionString;
	}

	@Override
	public JSONObject toJSON() {
		// Starts from the object built by Execution, so the shared type and line data are already
		// present before these keys are added.
		JSONObject o = super.toJSON();
		try {
			o.put("caseExpression", this.getCaseExpressionString());
			o.put("caseExpressionString", this.getCaseExpressionString());
			JSONArray blocksJSON = new JSONArray();
			// Each nested block serializes itself, so the array keeps insertion order; an empty
			// list gives an empty array, and a list set to null throws NullPointerException, which
			// is not caught here.
			for (Block b : this.getBlocks()) {
				blocksJSON.put(b.toJSON());
			}
			o.put("blocks", blocksJSON);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("CaseBlock toJSON Exception", e);
		}
		return o;
	}

	public String getCaseExpressionString() {
		return caseExpressionString;
	}

	public void setCaseExpressionString(String caseExpressionString) {
		this.caseExpressionString = caseExpressionString;
	}

	public Expression getCaseExpression() {
		return caseExpression;
	}

	public void setCaseExpression(Expression caseExpression) {
		this.caseExpression = caseExpression;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}

}
