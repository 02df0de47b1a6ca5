// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class FloatWA {
	private float[] w;

	public FloatWA(int size) {
		w = new float[size];
	}

	public float[] getArray() {
		return w;
	}

	void setArray(float[] array) {
		w = array;
	}
}
