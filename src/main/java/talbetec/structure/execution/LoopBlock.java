package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loop node tagged "loop"; loopType is a free-form string that tells loop kinds apart, and the
 * condition is kept as text. toJSON writes both strings and the body blocks recursively under
 * "blocks".
 */
public class LoopBlock extends Block {
	private String condition = "";
	private String loopType = "";
	private List<Block> blocks = new ArrayList<Block>();

	public LoopBlock(int line, String condition, String loopType) {
		super("loop", line);
		this.setCondition(condition);
		this.setLoopType(loopType);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			o.put("condition", this.getCondition());
			o.put("loopType", this.getLoopType());
			JSONArray blocksJSON = new JSONArray();
			// Body blocks keep insertion order in the array, so callers must add them in source
			// order.
			for (Block b : this.getBlocks()) {
				blocksJSON.put(b.toJSON());
			}
			o.put("blocks", blocksJSON);

		} catch (JSONException e) {
			Logger.getRootLogger().warn("LoopBlock toJSON Exception", e);
		}
		return o;
	}

	public void addBlock(Block b) {
		// If setBlocks(null) was called, the block is dropped without error; toJSON would then
		// fail on the null list.
		if (blocks != null) {
			blocks.add(b);
		}
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getLoopType() {
		return loopType;
	}

	public void setLoopType(String loopType) {
		this.loopType = loopType;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}
}
