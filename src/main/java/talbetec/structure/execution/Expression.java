package talbetec.structure.execution;

/**
 * Abstract base of expression nodes; subclasses pass their type tag and line.
 */
public abstract class Expression extends Execution {

	public Expression(String type, int line) {
		super(type, line);
	}

}
