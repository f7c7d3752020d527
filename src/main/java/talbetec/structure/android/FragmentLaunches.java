package talbetec.structure.android;

public class FragmentLaunches {
	private String xmlPlaceId = "";
	private String fragmentName = "";

	public FragmentLaunches() {
	}

	/**
	 * Builds one JSON object by hand, indented for nesting inside an array. Double quotes in the
	 * values are backslash-escaped. Both fields must be non-null, since replace is called on them.
	 */
	public String toWSEString() {
		String chaine = "";

		chaine += "\t\t\t{\n";
		chaine += "\t\t\t\t\"xmlPlaceId\" : \"" + xmlPlaceId.replace("\"", "\\\"") + "\",\n";
		chaine += "\t\t\t\t\"fragmentName\" : \"" + fragmentName.replace("\"", "\\\"") + "\"\n";
		chaine += "\t\t\t}\n";

		return chaine;
	}

	/**
	 * @return the xmlIdPlace
	 */
	public String getXmlIdPlace() {
		return xmlPlaceId;
	}

	/**
	 * @param xmlIdPlace the xmlIdPlace to set
	 */
	public void setXmlIdPlace(String xmlIdPlace) {
		this.xmlPlaceId = xmlIdPlace;
	}

	/**
	 * @return the fragmentName
	 */
	public String getFragmentName() {
		return fragmentName;
	}

	/**
	 * @param fragmentName the fragmentName to set
	 */
	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}

}
