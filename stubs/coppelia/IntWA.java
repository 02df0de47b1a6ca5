// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class IntWA {
	private int[] w;

	public IntWA(int size) {
		w = new int[size];
	}

	public int[] getArray() {
		return w;
	}

	void setArray(int[] array) {
		w = array;
	}
}
