/*
 * Switch node that stores the selector as text and, optionally, as a parsed Expression, plus its
 * case blocks. toJSON writes the selector text under two keys and serializes each CaseBlock in
 * order under "cases".
 */
package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBlock extends Block {
	private String selectorString = "";
	/**
	 * Starts null and is never written to JSON; only the selector text is serialized.
	 */
	private Expression selector = null;
	private List<CaseBlock> casesBlocks = new ArrayList<CaseBlock>();

	public SwitchBlock(int line, String selectorString) {
		super("switch", line);
		this.selectorString = selectorString;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			// Both "selector" and "selectorString" carry the same text, so consumers reading
			// either key get the selector.
			o.put("selector", this.getSelectorString());
			o.put("selectorString", this.getSelectorString());
			JSONArray caseBlocksJSON = new JSONArray();
			// Iterating as Block still calls each CaseBlock's own toJSON through dynamic dispatch,
			// so case labels and nested blocks come out in full.
			for (Block b : this.getCasesBlocks()) {
				caseBlocksJSON.put(b.toJSON());
			}
			o.put("cases", caseBlocksJSON);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("SwitchBlock toJSON Exception", e);
		}
		return o;
	}

	public String getSelectorString() {
		return selectorString;
	}

	public void setSelectorString(String selectorString) {
		this.selectorString = selectorString;
	}

	public Expression getSelector() {
		return selector;
	}

	public void setSelector(Expression selector) {
		this.selector = selector;
	}

	public List<CaseBlock> getCasesBlocks() {
		return casesBlocks;
	}

	public void setCasesBlocks(List<CaseBlock> casesBlocks) {
		this.casesBlocks = casesBlocks;
	}
}
