// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it.
package coppelia;

public class FloatW {
	private float w;

	public FloatW(float value) {
		w = value;
	}

	public float getValue() {
		return w;
	}

	public void setValue(float value) {
		w = value;
	}
}
