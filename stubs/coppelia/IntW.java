// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class IntW {
	private int w;

	public IntW(int value) {
		w = value;
	}

	public int getValue() {
		return w;
	}

	public void setValue(int value) {
		w = value;
	}
}
