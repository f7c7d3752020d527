package talbetec.structure.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The table found in a SQLiteOpenHelper subclass: its name and its column names. Android.toJSON
 * serializes it through these getters, as "name" and "columns".
 */
public class Database {
	private String name = "";
	private List<String> columns = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getColumns() {
		return columns;
	}

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
}
