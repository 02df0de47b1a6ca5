// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class CharWA {
	private char[] w;

	public CharWA(int size) {
		w = new char[size];
	}

	public char[] getArray() {
		return w;
	}

	void setArray(char[] array) {
		w = array;
	}
}
