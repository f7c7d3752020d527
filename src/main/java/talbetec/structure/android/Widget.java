package talbetec.structure.android;

public class Widget {
	private String widgetType = "";
	private String variableName = "";

	/**
	 * Writes one JSON object at two-tab indent, one level shallower than intent entries. Both
	 * fields must be non-null, and double quotes in them are escaped.
	 */
	public String toFormattedString() {
		String chaine = "";

		chaine += "\t\t{\n";
		chaine += "\t\t\t\"widgetType\":\"" + widgetType.replace("\"", "\\\"") + "\",\n";
		chaine += "\t\t\t\"variableName\":\"" + variableName.replace("\"", "\\\"") + "\"\n";
		chaine += "\t\t}\n";

		return chaine;
	}

	/**
	 * @return the widgetType
	 */
	public String getWidgetType() {
		return widgetType;
	}

	/**
	 * @param widgetType
	 *            the widgetType to set
	 */
	public void setWidgetType(String widgetType) {
		this.widgetType = widgetType;
	}

	/**
	 * @return the variableName
	 */
	public String getVariableName() {
		return variableName;
	}

	/**
	 * @param variableName
	 *            the variableName to set
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
}
