/*
 * Abstract base of block nodes; subclasses pass their type tag and line.
 */
package talbetec.structure.execution;

public abstract class Block extends Execution {

	public Block(String type, int line) {
		super(type, line);
	}

}
