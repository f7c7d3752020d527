/*
 * Node for one catch clause, holding the caught exception type names as strings and the blocks in
 * its body. toJSON writes the names as a JSON array and the body blocks recursively.
 */
package talbetec.structure.execution;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatchBlock extends Block {
	private List<String> exceptions = new ArrayList<String>();
	private List<Block> blocks = new ArrayList<Block>();

	public CatchBlock(int line, List<String> exceptions) {
		super("catch", line);
		// The list passed in is stored as given, so later changes the caller makes to it show up
		// in this node.
		this.setExceptions(exceptions);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject o = super.toJSON();
		try {
			o.put("exceptions", new JSONArray(this.getExceptions()));
			JSONArray blocksJSON = new JSONArray();
			// Body blocks are serialized in list order by their own toJSON, so nested control
			// structures nest in the output.
			for (Block b : this.getBlocks()) {
				blocksJSON.put(b.toJSON());
			}
			o.put("blocks", blocksJSON);
		} catch (JSONException e) {
			Logger.getRootLogger().warn("CatchBlock toJSON Exception", e);
		}
		return o;
	}

	public List<String> getExceptions() {
		return exceptions;
	}

	public void setExceptions(List<String> exceptions) {
		this.exceptions = exceptions;
	}

	public List<Block> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
	}

}
