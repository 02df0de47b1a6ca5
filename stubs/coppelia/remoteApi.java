// Stand-in for CoppeliaSim's Java remote API binding and the simulator behind it, a scene in memory.
package coppelia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

/**
 * Each call here acts at once on a scene held in memory and ignores operationMode, unlike
 * CoppeliaSim's binding, which sends commands to a running simulator and honours the mode.
 */
public class remoteApi {
	public static final int sim_handle_all = -2;
	public static final int simx_opmode_oneshot_wait = 0x010000;
	public static final int simx_headeroffset_server_state = 17;
	public static final int sim_dummyfloatparam_size = 10000;
	private static final int OK = 0, SERVER_ERROR = 8, NOT_STARTED = 64;
	private static final int PORT = 19997;
	private static final float STEP = 0.05f;

	private static class SceneObject {
		String name;
		int parent;
		float[] position = new float[3], orientation = new float[3];
		float size, jointPosition, lastChange, target = Float.NaN;
		boolean velocityMode;
	}

	private final Set<Integer> clients = new HashSet<>();
	private final Map<Integer, SceneObject> scene = new LinkedHashMap<>();
	private final Map<Integer, Integer> parameters = new HashMap<>();
	private int nextClient, nextHandle;
	private boolean running, paused, synchronous, communicationPaused;

	public int simxStart(String connectionAddress, int connectionPort, boolean waitUntilConnected, boolean doNotReconnectOnceDisconnected, int timeOutInMs, int commThreadCycleInMs) {
		if (!("127.0.0.1".equals(connectionAddress) || "localhost".equals(connectionAddress)) || connectionPort != PORT) return -1;
		clients.add(nextClient);
		return nextClient++;
	}

	public void simxFinish(int clientID) {
		clients.remove(clientID);
	}

	/**
	 * Reads a text file with one object name and optional parent per line instead of a scene file;
	 * options is ignored.
	 */
	public int simxLoadScene(int clientID, String scenePathAndName, int options, int operationMode) {
		return load(clientID, scenePathAndName, true, new IntW(-1));
	}

	public int simxCloseScene(int clientID, int operationMode) {
		return run(clientID, scene::clear);
	}

	public int simxLoadModel(int clientID, String modelPathAndName, int options, IntW baseHandle, int operationMode) {
		return load(clientID, modelPathAndName, false, baseHandle);
	}

	public int simxRemoveModel(int clientID, int objectHandle, int operationMode) {
		return run(clientID, () -> removeTree(objectHandle), objectHandle);
	}

	public int simxCreateDummy(int clientID, float size, CharWA colors, IntW dummyHandle, int operationMode) {
		return run(clientID, () -> {
			dummyHandle.setValue(add("Dummy" + nextHandle, -1));
			scene.get(dummyHandle.getValue()).size = size;
		});
	}

	public int simxRemoveObject(int clientID, int objectHandle, int operationMode) {
		return run(clientID, () -> scene.remove(objectHandle), objectHandle);
	}

	public int simxGetObjectHandle(int clientID, String objectName, IntW handle, int operationMode) {
		int found = handleOf(objectName);
		return run(clientID, () -> handle.setValue(found), found);
	}

	public int simxGetCollisionHandle(int clientID, String collisionObjectName, IntW handle, int operationMode) {
		return simxGetObjectHandle(clientID, collisionObjectName, handle, operationMode);
	}

	/**
	 * objectType is ignored, so every object is listed whatever type is asked for.
	 */
	public int simxGetObjects(int clientID, int objectType, IntWA objectHandles, int operationMode) {
		return run(clientID, () -> objectHandles.setArray(scene.keySet().stream().mapToInt(Integer::intValue).toArray()));
	}

	public int simxGetObjectChild(int clientID, int parentObjectHandle, int childIndex, IntW childObjectHandle, int operationMode) {
		List<Integer> children = children(parentObjectHandle);
		return run(clientID, () -> childObjectHandle.setValue(childIndex < children.size() ? children.get(childIndex) : -1), parentObjectHandle);
	}

	public int simxGetObjectPosition(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA position, int operationMode) {
		return pose(clientID, objectHandle, relativeToObjectHandle, position, false, false);
	}

	public int simxSetObjectPosition(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA position, int operationMode) {
		return pose(clientID, objectHandle, relativeToObjectHandle, position, false, true);
	}

	public int simxGetObjectOrientation(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA eulerAngles, int operationMode) {
		return pose(clientID, objectHandle, relativeToObjectHandle, eulerAngles, true, false);
	}

	public int simxSetObjectOrientation(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA eulerAngles, int operationMode) {
		return pose(clientID, objectHandle, relativeToObjectHandle, eulerAngles, true, true);
	}

	public int simxSetJointPosition(int clientID, int jointHandle, float position, int operationMode) {
		return run(clientID, () -> scene.get(jointHandle).jointPosition = position, jointHandle);
	}

	public int simxGetJointPosition(int clientID, int jointHandle, FloatW position, int operationMode) {
		return run(clientID, () -> position.setValue(scene.get(jointHandle).jointPosition), jointHandle);
	}

	public int simxSetJointTargetPosition(int clientID, int jointHandle, float targetPosition, int operationMode) {
		return drive(clientID, jointHandle, targetPosition, false);
	}

	public int simxSetJointTargetVelocity(int clientID, int jointHandle, float targetVelocity, int operationMode) {
		return drive(clientID, jointHandle, targetVelocity, true);
	}

	/**
	 * Gives the joint's position change over the last trigger, not a force or torque.
	 */
	public int simxGetJointForce(int clientID, int jointHandle, FloatW force, int operationMode) {
		return run(clientID, () -> force.setValue(scene.get(jointHandle).lastChange), jointHandle);
	}

	public int simxStartSimulation(int clientID, int operationMode) {
		return simulation(clientID, true, false);
	}

	public int simxPauseSimulation(int clientID, int operationMode) {
		return simulation(clientID, running, running);
	}

	public int simxStopSimulation(int clientID, int operationMode) {
		return simulation(clientID, false, false);
	}

	public int simxGetInMessageInfo(int clientID, int infoType, IntW info) {
		return run(clientID, infoType == simx_headeroffset_server_state, () -> info.setValue((running ? 1 : 0) | (paused ? 2 : 0)));
	}

	public int simxSynchronous(int clientID, boolean enable) {
		return run(clientID, () -> synchronous = enable);
	}

	public int simxSynchronousTrigger(int clientID) {
		return run(clientID, synchronous && running && !paused, () -> {
			for (SceneObject o : scene.values()) {
				float next = o.velocityMode ? o.jointPosition + o.target * STEP : Float.isNaN(o.target) ? o.jointPosition : o.target;
				o.lastChange = next - o.jointPosition;
				o.jointPosition = next;
			}
		});
	}

	/**
	 * Reports the nearest other object within 1 unit of the sensor's position, regardless of
	 * sensor shape or orientation.
	 */
	public int simxReadProximitySensor(int clientID, int sensorHandle, BoolW detectionState, FloatWA detectedPoint, IntW detectedObjectHandle, FloatWA detectedSurfaceNormalVector, int operationMode) {
		return run(clientID, () -> {
			int detected = nearest(sensorHandle, 1f);
			detectionState.setValue(detected != -1);
			detectedObjectHandle.setValue(detected);
			if (detected == -1) return;
			float[] sensor = scene.get(sensorHandle).position, object = scene.get(detected).position;
			float[] point = new float[3], normal = new float[3];
			float distance = distance(sensor, object);
			for (int i = 0; i < 3; i++) {
				point[i] = object[i] - sensor[i];
				normal[i] = -point[i] / distance;
			}
			detectedPoint.setArray(point);
			detectedSurfaceNormalVector.setArray(normal);
		}, sensorHandle);
	}

	/**
	 * Counts any other object within 0.1 units as a collision instead of testing geometry.
	 */
	public int simxReadCollision(int clientID, int collisionObjectHandle, BoolW collisionState, int operationMode) {
		return run(clientID, () -> collisionState.setValue(nearest(collisionObjectHandle, 0.1f) != -1), collisionObjectHandle);
	}

	public int simxSetBooleanParameter(int clientID, int paramIdentifier, boolean paramValue, int operationMode) {
		return run(clientID, () -> parameters.put(paramIdentifier, paramValue ? 1 : 0));
	}

	public int simxGetIntegerParameter(int clientID, int paramIdentifier, IntW paramValue, int operationMode) {
		return run(clientID, parameters.containsKey(paramIdentifier), () -> paramValue.setValue(parameters.get(paramIdentifier)));
	}

	public int simxGetObjectFloatParameter(int clientID, int objectHandle, int parameterID, FloatW parameterValue, int operationMode) {
		return run(clientID, parameterID == sim_dummyfloatparam_size, () -> parameterValue.setValue(scene.get(objectHandle).size), objectHandle);
	}

	/**
	 * Echoes each input array to its output and ignores the script type and function name; it only
	 * checks that an object named by scriptDescription exists.
	 */
	public int simxCallScriptFunction(int clientID, String scriptDescription, int scriptHandleOrType, String functionName, IntWA inInts, FloatWA inFloats, StringWA inStrings, CharWA inBuffer, IntWA outInts, FloatWA outFloats, StringWA outStrings, CharWA outBuffer, int operationMode) {
		return run(clientID, () -> {
			outInts.setArray(inInts.getArray());
			outFloats.setArray(inFloats.getArray());
			outStrings.setArray(inStrings.getArray());
			outBuffer.setArray(inBuffer.getArray());
		}, handleOf(scriptDescription));
	}

	/**
	 * Prints to standard output instead of the simulator's status bar.
	 */
	public int simxAddStatusbarMessage(int clientID, String message, int operationMode) {
		return run(clientID, () -> System.out.println(message));
	}

	/**
	 * Measures only the local time of the call, with no round trip.
	 */
	public int simxGetPingTime(int clientID, IntW pingTime) {
		long start = System.currentTimeMillis();
		return run(clientID, () -> pingTime.setValue((int) (System.currentTimeMillis() - start)));
	}

	public int simxPauseCommunication(int clientID, boolean pause) {
		return run(clientID, () -> communicationPaused = pause);
	}

	private int run(int clientID, Runnable action, int... handles) {
		return run(clientID, true, action, handles);
	}

	private int run(int clientID, boolean valid, Runnable action, int... handles) {
		if (!clients.contains(clientID)) return NOT_STARTED;
		for (int handle : handles) if (!scene.containsKey(handle)) valid = false;
		if (!valid) return SERVER_ERROR;
		action.run();
		return OK;
	}

	private int load(int clientID, String path, boolean replace, IntW baseHandle) {
		try {
			List<String> lines = Files.readAllLines(Paths.get(path));
			return run(clientID, () -> {
				if (replace) scene.clear();
				baseHandle.setValue(add(lines));
			});
		} catch (IOException e) {
			return run(clientID, false, null);
		}
	}

	private int drive(int clientID, int jointHandle, float target, boolean velocityMode) {
		return run(clientID, () -> {
			scene.get(jointHandle).target = target;
			scene.get(jointHandle).velocityMode = velocityMode;
		}, jointHandle);
	}

	private int simulation(int clientID, boolean run, boolean pause) {
		return run(clientID, () -> {
			running = run;
			paused = pause;
		});
	}

	private int add(List<String> lines) {
		int first = nextHandle;
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			add(words[0], words.length > 1 ? handleOf(words[1]) : -1);
		}
		return first;
	}

	private int add(String name, int parent) {
		SceneObject o = new SceneObject();
		o.name = name;
		o.parent = parent;
		scene.put(nextHandle, o);
		return nextHandle++;
	}

	private void removeTree(int handle) {
		for (int child : children(handle)) removeTree(child);
		scene.remove(handle);
	}

	private int handleOf(String name) {
		for (Map.Entry<Integer, SceneObject> e : scene.entrySet()) if (e.getValue().name.equals(name)) return e.getKey();
		return -1;
	}

	private List<Integer> children(int parent) {
		List<Integer> children = new ArrayList<>();
		for (Map.Entry<Integer, SceneObject> e : scene.entrySet()) if (e.getValue().parent == parent) children.add(e.getKey());
		return children;
	}

	private int nearest(int handle, float range) {
		int nearest = -1;
		for (Map.Entry<Integer, SceneObject> e : scene.entrySet()) {
			float d = distance(scene.get(handle).position, e.getValue().position);
			if (e.getKey() == handle || d > range) continue;
			nearest = e.getKey();
			range = d;
		}
		return nearest;
	}

	private float distance(float[] a, float[] b) {
		return (float) Math.hypot(Math.hypot(a[0] - b[0], a[1] - b[1]), a[2] - b[2]);
	}

	private int pose(int clientID, int handle, int relativeTo, FloatWA value, boolean orientation, boolean set) {
		return run(clientID, () -> {
			float[] own = vector(handle, orientation), from = relativeTo == -1 ? new float[3] : vector(relativeTo, orientation), out = new float[3];
			for (int i = 0; i < 3; i++) {
				if (set) own[i] = from[i] + value.getArray()[i];
				out[i] = own[i] - from[i];
			}
			value.setArray(out);
		}, handle, relativeTo == -1 ? handle : relativeTo);
	}

	private float[] vector(int handle, boolean orientation) {
		return orientation ? scene.get(handle).orientation : scene.get(handle).position;
	}
}
