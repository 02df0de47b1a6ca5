// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class StringWA {
	private String[] w;

	public StringWA(int size) {
		w = new String[size];
	}

	public String[] getArray() {
		return w;
	}

	void setArray(String[] array) {
		w = array;
	}
}
