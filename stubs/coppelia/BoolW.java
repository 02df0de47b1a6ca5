// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class BoolW {
	private boolean w;

	public BoolW(boolean value) {
		w = value;
	}

	public boolean getValue() {
		return w;
	}

	public void setValue(boolean value) {
		w = value;
	}
}
