package talbetec.structure.android;

/**
 * One intent call: the class and method holding it, its position, and the class it calls.
 */
public class Intent {
	private String name = "";
	private String methodName = "";
	private String position = "";
	private String className = "";
	private String classCibleName = "";
	private String parentView = "";

	/**
	 * Permet d'initialiser la classe Intent
	 */
	public Intent() {
	}

	/**
	 * Retourne la chaine correspondant à la structure de l'objet
	 * 
	 * @return Retourne la chaine correspondant à la structure de l'objet
	 */
	public String toFormattedString() {
		// Writes one JSON object at three-tab indent, and every field must be non-null. The keys
		// "classCible" and "ParentView" differ from the field names, and readers of this text
		// depend on that spelling.
		String chaine = "";
		
		chaine += "\t\t\t{\n";
		chaine += "\t\t\t\t\"name\":\"" + name.replace("\"", "\\\"") + "\",\n";
		chaine += "\t\t\t\t\"methodName\":\"" + methodName.replace("\"", "\\\"") + "\",\n";
		// position is written without quote escaping, so it must not contain a double quote.
		chaine += "\t\t\t\t\"position\":\"" + position + "\",\n";
		chaine += "\t\t\t\t\"className\":\"" + className.replace("\"", "\\\"") + "\",\n";
		chaine += "\t\t\t\t\"classCible\":\"" + classCibleName.replace("\"", "\\\"") + "\",\n";
		chaine += "\t\t\t\t\"ParentView\":\"" + parentView.replace("\"", "\\\"") + "\"\n";
		chaine += "\t\t\t}\n";

		return chaine;
	}

	/**
	 * @return the parentView
	 */
	public String getParentView() {
		return parentView;
	}

	/**
	 * @param parentView
	 *            the parentView to set
	 */
	public void setParentView(String parentView) {
		this.parentView = parentView;
	}

	/**
	 * Retourne le nom de l'Intent
	 * 
	 * @return Retourne le nom de l'Intent
	 */
	public String getName() {
		return name;
	}

	/**
	 * Enregistre le nom de l'Intent
	 * 
	 * @param intentName
	 *            le nom à enregistrer
	 */
	public void setName(String intentName) {
		this.name = intentName;
	}

	/**
	 * Retourne le nom de la méthode qui contient l'appel de l'interface
	 * 
	 * @return Retourne le nom de la méthode qui contient l'appel de l'interface
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Enregistre le nom de la méthode qui contient l'appel de l'interface
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * Retourne la position du code de l'Intent
	 * 
	 * @return Retourne la position du code de l'Intent
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * Enregistre la position du code de l'Intent
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Retourne le nom de la classe qui contient l'appel à l'interface
	 * 
	 * @return retourne le nom de la classe contenant l'appel à l'interface
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Enregistre le nom de la classe qui contient l'appel à l'interface
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Retourne le nom de la classe appelée
	 * 
	 * @return Retourne le nom de la classe appelée
	 */
	public String getClassCibleName() {
		return classCibleName;
	}

	/**
	 * Enregistre le nom de la classe appelée
	 */
	public void setClassCibleName(String classCibleName) {
		this.classCibleName = classCibleName;
	}

}
