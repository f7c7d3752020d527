package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conditional node tagged "cond", storing the condition as text and separate block lists for the
 * then and else branches. toJSON builds {condition, if: {condition, blocks}, else: {blocks}}, with
 * each branch's blocks serialized recursively.
 */
public class IfBlock extends Block {
	private String condition = "";
	private List<Block> ifBlocks = new ArrayList<Block>();
	private List<Block> elseBlocks = new ArrayList<Block>();

	public IfBlock(int line, String condition) {
		super("cond", line);
		this.setCondition(condition);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		JSONObject ifO = new JSONObject();
		JSONObject elseO = new JSONObject();
		try {
			// The condition is written twice, at the top level and inside the "if" object, so
			// readers of either level find it.
			o.put("condition", this.getCondition());
			
			ifO.put("condition", this.getCondition());
			JSONArray ifBlocksJSON = new JSONArray();
			for (Block b : this.getIfBlocks()) {
				ifBlocksJSON.put(b.toJSON());
			}
			ifO.put("blocks", ifBlocksJSON);
			
			JSONArray elseBlocksJSON = new JSONArray();
			for (Block b : this.getElseBlocks()) {
				elseBlocksJSON.put(b.toJSON());
			}
			// The else object only ever holds "blocks"; with no else branch it is {"blocks": []},
			// not absent.
			elseO.put("blocks", elseBlocksJSON);
			
			// The branch objects are attached only after both arrays are built, so an exception
			// earlier leaves "if" and "else" out of the result entirely.
			o.put("if", ifO);
			o.put("else",elseO);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("IfBlock toJSON Exception", e);
		}
		return o;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public List<Block> getIfBlocks() {
		return ifBlocks;
	}

	public void setIfBlocks(List<Block> ifBlocks) {
		this.ifBlocks = ifBlocks;
	}

	public List<Block> getElseBlocks() {
		return elseBlocks;
	}

	public void setElseBlocks(List<Block> elseBlocks) {
		this.elseBlocks = elseBlocks;
	}
}
