package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Try statement node tagged "try", with three lists: blocks of the try body, catch clauses, and
 * blocks of the finally body. toJSON produces {try: {blocks}, catches: [...], finally: {blocks}},
 * serializing every list recursively in insertion order.
 */
public class TryBlock extends Block {
	private List<Block> tryBlocks = new ArrayList<Block>();
	private List<CatchBlock> catchesBlocks = new ArrayList<CatchBlock>();
	private List<Block> finallyBlocks = new ArrayList<Block>();

	public TryBlock(int line) {
		super("try", line);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		JSONObject tryO = new JSONObject();
		JSONObject finallyO = new JSONObject();
		try {
			JSONArray tryBlocksJSON = new JSONArray();
			for (Block b : this.getTryBlocks()) {
				tryBlocksJSON.put(b.toJSON());
			}
			tryO.put("blocks",tryBlocksJSON);
			
			JSONArray catchBlocksJSON = new JSONArray();
			// Catch clauses go into a flat array, unlike the try and finally parts, which are
			// wrapped in objects with a "blocks" key.
			for (Block b : this.getCatchesBlocks()) {
				catchBlocksJSON.put(b.toJSON());
			}
			
			JSONArray finallyBlocksJSON = new JSONArray();
			for (Block b : this.getFinallyBlocks()) {
				finallyBlocksJSON.put(b.toJSON());
			}
			// With no finally clause this is still {"blocks": []}, so the "finally" key is always
			// present when serialization succeeds.
			finallyO.put("blocks",finallyBlocksJSON);
			
			// The three parts are attached only after every array is built, so an exception in any
			// list leaves all of them out of the result.
			o.put("try", tryO);
			o.put("catches",catchBlocksJSON);
			o.put("finally",finallyO);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("TryBlock toJSON Exception", e);
		}
		return o;
	}

	public List<Block> getTryBlocks() {
		return tryBlocks;
	}

	public void setTryBlocks(List<Block> tryBlocks) {
		this.tryBlocks = tryBlocks;
	}

	public List<CatchBlock> getCatchesBlocks() {
		return catchesBlocks;
	}

	public void setCatchesBlocks(List<CatchBlock> catchesBlocks) {
		this.catchesBlocks = catchesBlocks;
	}

	public List<Block> getFinallyBlocks() {
		return finallyBlocks;
	}

	public void setFinallyBlocks(List<Block> finallyBlocks) {
		this.finallyBlocks = finallyBlocks;
	}
}
