/*
 * Exercises the remote API wrapper against a simulator on local port 19997, one behaviour per
 * test. Before each test, connect opens a client and loads a three-object scene written to a
 * temporary file. Tests then drive the API through small helpers that look up handles, list
 * objects and build vectors. Failures are checked by the return value carried in the thrown
 * VRepException, where 8 marks a server-side error and 64 a client that was never started or was
 * already finished.
 */
package de.telsavio.giese.coppeliawrapper;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import coppelia.*;

public class VRepRemoteAPITest {
	private static final int MODE = remoteApi.simx_opmode_oneshot_wait;
	private final VRepRemoteAPI api = VRepRemoteAPI.INSTANCE;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private int clientID;

	@Before
	public void connect() throws Exception {
		clientID = api.simxStart("127.0.0.1", 19997, true, true, 5000, 5);
		// Each line names an object and optionally its parent, so the scene holds base, joint
		// under base, and box.
		api.simxLoadScene(clientID, file("base", "joint base", "box"), 0, MODE);
	}

	@Test
	public void connectsAndDisconnects() throws Exception {
		api.simxFinish(clientID);
		// After simxFinish the same ID counts as not started, so a lookup fails with 64 rather
		// than 8.
		assertFails(64, () -> handle("box"));
		// Only port 19997 is served, so a start on 19999 yields no client and the wrapper throws.
		assertThrows(VRepException.class, () -> api.simxStart("127.0.0.1", 19999, true, true, 5000, 5));
	}

	@Test
	public void loadsAndClosesScene() throws Exception {
		assertEquals(3, objects().length);
		api.simxCloseScene(clientID, MODE);
		assertEquals(0, objects().length);
		assertFails(8, () -> api.simxLoadScene(clientID, "missing.txt", 0, MODE));
		api.simxFinish(clientID);
		assertFails(64, () -> api.simxCloseScene(clientID, MODE));
	}

	@Test
	public void runsSimulationAndReadsState() throws Exception {
		IntW state = new IntW(-1);
		api.simxStartSimulation(clientID, MODE);
		api.simxPauseSimulation(clientID, MODE);
		api.simxGetInMessageInfo(clientID, remoteApi.simx_headeroffset_server_state, state);
		// 3 is the running bit (1) plus the paused bit (2); stopping clears both to 0.
		assertEquals(3, state.getValue());
		api.simxStopSimulation(clientID, MODE);
		api.simxGetInMessageInfo(clientID, remoteApi.simx_headeroffset_server_state, state);
		assertEquals(0, state.getValue());
	}

	@Test
	public void stepsSynchronously() throws Exception {
		// Synchronous mode must be on while the simulation runs, or the trigger fails with 8 as
		// reportsErrors shows.
		startSynchronous();
		api.simxSetJointTargetVelocity(clientID, handle("joint"), 2f, MODE);
		api.simxSynchronousTrigger(clientID);
		FloatW position = new FloatW(0);
		api.simxGetJointPosition(clientID, handle("joint"), position, MODE);
		// One trigger at velocity 2 moves the joint from 0 by 2 × 0.05 = 0.1.
		assertEquals(0.1f, position.getValue(), 1e-6f);
	}

	@Test
	public void drivesJoints() throws Exception {
		api.simxSetJointPosition(clientID, handle("joint"), 0.3f, MODE);
		startSynchronous();
		api.simxSetJointTargetVelocity(clientID, handle("joint"), 2f, MODE);
		// The target position set last replaces the velocity target, so the step jumps from 0.3
		// straight to 1.
		api.simxSetJointTargetPosition(clientID, handle("joint"), 1f, MODE);
		api.simxSynchronousTrigger(clientID);
		FloatW force = new FloatW(0);
		api.simxGetJointForce(clientID, handle("joint"), force, MODE);
		// Expects 0.7, the joint's change over that step, 1 − 0.3.
		assertEquals(0.7f, force.getValue(), 1e-6f);
	}

	@Test
	public void findsObjects() throws Exception {
		IntW child = new IntW(-1);
		api.simxGetObjectChild(clientID, handle("base"), 0, child, MODE);
		assertEquals(handle("joint"), child.getValue());
		api.simxGetObjectChild(clientID, handle("base"), 1, child, MODE);
		// An index past the last child is not an error; the child comes back as -1.
		assertEquals(-1, child.getValue());
	}

	@Test
	public void movesObjectPose() throws Exception {
		api.simxSetObjectOrientation(clientID, handle("box"), -1, floats(0, 0, 1.5f), MODE);
		api.simxSetObjectPosition(clientID, handle("base"), -1, floats(1, 0, 0), MODE);
		api.simxSetObjectPosition(clientID, handle("box"), -1, floats(1, 2, 3), MODE);
		FloatWA pose = new FloatWA(3);
		api.simxGetObjectPosition(clientID, handle("box"), handle("base"), pose, MODE);
		// The box at (1, 2, 3) seen from base at (1, 0, 0) is (0, 2, 3).
		assertArrayEquals(new float[] { 0, 2, 3 }, pose.getArray(), 1e-6f);
		api.simxGetObjectOrientation(clientID, handle("box"), -1, pose, MODE);
		assertArrayEquals(new float[] { 0, 0, 1.5f }, pose.getArray(), 1e-6f);
	}

	@Test
	public void addsAndRemovesObjectsAndModels() throws Exception {
		IntW handle = new IntW(-1);
		api.simxCreateDummy(clientID, 0.1f, new CharWA(0), handle, MODE);
		api.simxRemoveObject(clientID, handle.getValue(), MODE);
		// The model file adds robot with arm as its child, and the returned handle is the model's
		// base, robot.
		api.simxLoadModel(clientID, file("robot", "arm robot"), 0, handle, MODE);
		assertEquals(handle("robot"), handle.getValue());
		api.simxRemoveModel(clientID, handle.getValue(), MODE);
		// Removing the model also removes its child arm, and the dummy is already gone, leaving
		// the three scene objects.
		assertEquals(3, objects().length);
	}

	@Test
	public void readsSensors() throws Exception {
		// Loading a scene replaces the one from connect, so only sensor and box remain.
		api.simxLoadScene(clientID, file("sensor", "box"), 0, MODE);
		api.simxSetObjectPosition(clientID, handle("box"), -1, floats(0, 0, 0.5f), MODE);
		BoolW detected = new BoolW(false);
		IntW object = new IntW(-1);
		api.simxReadProximitySensor(clientID, handle("sensor"), detected, new FloatWA(3), object, new FloatWA(3), MODE);
		assertEquals(handle("box"), object.getValue());
		api.simxGetCollisionHandle(clientID, "sensor", object, MODE);
		api.simxReadCollision(clientID, object.getValue(), detected, MODE);
		// The same 0.5 gap that the proximity sensor detects is expected to be too wide for a
		// collision.
		assertFalse(detected.getValue());
	}

	@Test
	public void readsAndSetsParameters() throws Exception {
		IntW value = new IntW(0);
		api.simxSetBooleanParameter(clientID, 5, true, MODE);
		api.simxGetIntegerParameter(clientID, 5, value, MODE);
		assertEquals(1, value.getValue());
		FloatW size = new FloatW(0);
		api.simxCreateDummy(clientID, 0.2f, new CharWA(0), value, MODE);
		api.simxGetObjectFloatParameter(clientID, value.getValue(), remoteApi.sim_dummyfloatparam_size, size, MODE);
		assertEquals(0.2f, size.getValue(), 1e-6f);
	}

	@Test
	public void callsScriptFunction() throws Exception {
		IntWA inInts = new IntWA(1), outInts = new IntWA(0);
		inInts.getArray()[0] = 7;
		api.simxCallScriptFunction(clientID, "box", 6, "echo", inInts, new FloatWA(0), new StringWA(0), new CharWA(0), outInts, new FloatWA(0), new StringWA(0), new CharWA(0), MODE);
		assertArrayEquals(new int[] { 7 }, outInts.getArray());
	}

	@Test
	public void talksToSimulator() throws Exception {
		api.simxAddStatusbarMessage(clientID, "hello", MODE);
		api.simxGetPingTime(clientID, new IntW(-1));
		api.simxPauseCommunication(clientID, true);
	}

	@Test
	public void reportsErrors() throws Exception {
		VRepException e = new VRepException(8 | 64);
		// Return values are bit flags, so 8 | 64 combines to 72.
		assertEquals(72, e.getRetVal());
		assertTrue(e.getMessage().contains("server side. simxStart was not yet called."));
		assertEquals("lost", new VRepException("lost").getMessage());
		// An ID that simxStart never returned counts as not started.
		assertTrue(assertFails(64, () -> api.simxGetPingTime(clientID + 100, new IntW(0))).getMessage().contains("simxStart was not yet called"));
		assertFails(8, () -> handle("nothing"));
		assertFails(8, () -> api.simxGetJointPosition(clientID, 999, new FloatW(0), MODE));
		api.simxSynchronous(clientID, false);
		api.simxStartSimulation(clientID, MODE);
		// With synchronous mode off, a trigger fails even while the simulation runs.
		assertFails(8, () -> api.simxSynchronousTrigger(clientID));
	}

	private VRepException assertFails(int retVal, ThrowingRunnable call) {
		VRepException e = assertThrows(VRepException.class, call);
		assertEquals(retVal, e.getRetVal());
		return e;
	}

	private void startSynchronous() throws VRepException {
		api.simxSynchronous(clientID, true);
		api.simxStartSimulation(clientID, MODE);
	}

	/**
	 * Writes each argument as one line of a new temporary file and returns its path, the format
	 * simxLoadScene and simxLoadModel read.
	 */
	private String file(String... lines) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file.getPath();
	}

	/**
	 * An unknown name throws with 8 instead of returning -1, as reportsErrors checks.
	 */
	private int handle(String name) throws VRepException {
		IntW handle = new IntW(-1);
		api.simxGetObjectHandle(clientID, name, handle, MODE);
		return handle.getValue();
	}

	private int[] objects() throws VRepException {
		IntWA handles = new IntWA(0);
		api.simxGetObjects(clientID, remoteApi.sim_handle_all, handles, MODE);
		return handles.getArray();
	}

	private FloatWA floats(float x, float y, float z) {
		FloatWA value = new FloatWA(3);
		System.arraycopy(new float[] { x, y, z }, 0, value.getArray(), 0, 3);
		return value;
	}
}
