/*
 * Wraps the remote API client library so that failures arrive as VRepException instead of integer
 * return codes. Each method forwards its arguments to the same-named call on one shared remoteApi
 * object and throws when that call returns nonzero, passing the code on so its bits are spelled
 * out in the message. Results come back through holder arguments (IntW, FloatW, FloatWA and the
 * rest), which the library fills in place and which are meaningful only when no exception was
 * thrown. simxStart must come first, since its client ID identifies the connection for every later
 * call.
 */
package de.telsavio.giese.coppeliawrapper;

import coppelia.BoolW;
import coppelia.CharWA;
import coppelia.FloatW;
import coppelia.FloatWA;
import coppelia.IntW;
import coppelia.IntWA;
import coppelia.StringWA;
import coppelia.remoteApi;

/**
 * A single-constant enum, so INSTANCE is created once and every caller in the program shares it.
 */
public enum VRepRemoteAPI {
	INSTANCE;
	
	/**
	 * Created together with INSTANCE and never reassigned here, so all connections and threads
	 * using the wrapper go through this one library object.
	 */
	private remoteApi _nativeLib = new remoteApi(); 
	
	/**
	 * Has no error path: nothing from the library call is checked, so it never throws.
	 */
	public void simxFinish(int clientID) {
		_nativeLib.simxFinish(clientID);
	}

	/**
	 * Success here is a client ID rather than zero; -1 means the connection failed and becomes a
	 * message-only VRepException whose getRetVal is 0, while any other value is returned for later
	 * calls.
	 */
	public int simxStart(String connectionAddress, int connectionPort,boolean waitUntilConnected, boolean doNotReconnectOnceDisconnected, int timeOutInMs, int commThreadCycleInMs) throws VRepException{
		int clientID = _nativeLib.simxStart(connectionAddress, connectionPort, waitUntilConnected, doNotReconnectOnceDisconnected, timeOutInMs, commThreadCycleInMs);
		if (clientID == -1) throw new VRepException("Failed connecting to remote API server");
		return clientID;
	}
	
	/**
	 * The pattern used by the methods below: any nonzero code is thrown as it stands, so a code of
	 * 3 gives an exception listing the first two flag texts, with getRetVal returning 3.
	 */
	public void simxLoadScene(int clientID, String scenePathAndName, int options, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxLoadScene(clientID, scenePathAndName, options, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}

	public void simxCloseScene(int clientID, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxCloseScene(clientID, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * The in* holders are sent as the script function's arguments, and the out* holders receive
	 * its return values only when no exception is thrown.
	 */
	public void simxCallScriptFunction(int clientID, java.lang.String scriptDescription, int scriptHandleOrType, java.lang.String functionName, IntWA inInts, FloatWA inFloats, StringWA inStrings, CharWA inBuffer, IntWA outInts, FloatWA outFloats, StringWA outStrings, CharWA outBuffer, int operationMode) throws VRepException {
		int errVal = _nativeLib.simxCallScriptFunction(clientID, scriptDescription, scriptHandleOrType, functionName, inInts, inFloats, inStrings, inBuffer, outInts, outFloats, outStrings, outBuffer, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetObjects(int clientID, int objectType, IntWA objectHandles, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjects(clientID, remoteApi.sim_handle_all, objectHandles, remoteApi.simx_opmode_oneshot_wait);
		if (errVal != 0) throw new VRepException(errVal);
	}

	public void simxGetObjectChild(int clientID, int parentObjectHandle, int childIndex, IntW childObjectHandle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjectChild(clientID, parentObjectHandle, childIndex, childObjectHandle, remoteApi.simx_opmode_oneshot_wait);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Writes the named object's handle into handle; that handle is what the position, joint and
	 * removal methods below take as objectHandle or jointHandle.
	 */
	public void simxGetObjectHandle(int clientID, java.lang.String objectName, IntW handle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjectHandle(clientID, objectName, handle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * With a streaming or buffer operation mode, a read made before the first value arrives
	 * returns flag 1, which is thrown like any other code, so callers polling the buffer must
	 * catch it.
	 */
	public void simxGetObjectPosition(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA position, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjectPosition(clientID, objectHandle, relativeToObjectHandle, position, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}

	public void simxGetObjectOrientation(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA eulerAngles, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjectOrientation(clientID, objectHandle, relativeToObjectHandle, eulerAngles, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetObjectFloatParameter(int clientID, int objectHandle, int parameterID, FloatW parameterValue, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetObjectFloatParameter(clientID, objectHandle, parameterID, parameterValue, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetIntegerParameter(int clientID, int paramIdentifier, IntW paramValue, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetIntegerParameter(clientID, paramIdentifier, paramValue, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxAddStatusbarMessage(int clientID, java.lang.String message, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxAddStatusbarMessage(clientID, message, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Takes no operationMode; pingTime receives the round trip to the server in milliseconds.
	 */
	public void simxGetPingTime(int clientID, IntW pingTime) throws VRepException{
		int errVal = _nativeLib.simxGetPingTime(clientID, pingTime);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Sets the joint position directly, whereas simxSetJointTargetPosition below gives the joint's
	 * controller a target to move toward.
	 */
	public void simxSetJointPosition(int clientID, int jointHandle, float targetPosition, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetJointPosition(clientID, jointHandle, targetPosition, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetJointPosition(int clientID, int jointHandle, FloatW position, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetJointPosition(clientID, jointHandle, position, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxSetJointTargetPosition(int clientID, int jointHandle, float targetPosition, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetJointTargetPosition(clientID, jointHandle, targetPosition, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxSetJointTargetVelocity(int clientID, int jointHandle, float targetVelocity, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetJointTargetVelocity(clientID, jointHandle, targetVelocity, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetJointForce(int clientID, int jointHandle, FloatW force,int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetJointForce(clientID, jointHandle, force, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Start, pause and stop are plain forwards; the wrapper keeps no simulation state, so whether
	 * a call fits the current state is decided by the server through the return code.
	 */
	public void simxStopSimulation(int clientID, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxStopSimulation(clientID, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxStartSimulation(int clientID, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxStartSimulation(clientID, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxPauseSimulation(int clientID, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxPauseSimulation(clientID, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}

	/**
	 * Like simxGetPingTime, takes no operationMode; info receives the value selected by infoType.
	 */
	public void simxGetInMessageInfo(int clientID, int infoType, IntW info) throws VRepException{
		int errVal = _nativeLib.simxGetInMessageInfo(clientID, infoType, info);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * While synchronous mode is enabled, each simxSynchronousTrigger call below asks the server to
	 * advance the simulation by one step.
	 */
	public void simxSynchronous(int clientID, boolean enable) throws VRepException{
		int errVal = _nativeLib.simxSynchronous(clientID, enable);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxSynchronousTrigger(int clientID) throws VRepException{
		int errVal = _nativeLib.simxSynchronousTrigger(clientID);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Fills four holders in one call: detection state, detected point, detected object handle and
	 * surface normal, all valid together only after a return without exception.
	 */
	public void simxReadProximitySensor(int clientID, int sensorHandle, BoolW detectionState, FloatWA detectedPoint, IntW detectedObjectHandle, FloatWA detectedSurfaceNormalVector, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxReadProximitySensor(clientID, sensorHandle, detectionState, detectedPoint, detectedObjectHandle, detectedSurfaceNormalVector, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
		
	public void simxCreateDummy(int clientID, float size, CharWA colors, IntW dummyHandle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxCreateDummy(clientID, size, colors, dummyHandle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
		
	/**
	 * Here the holder is an input: its values are sent as the new position relative to
	 * relativeToObjectHandle.
	 */
	public void simxSetObjectPosition(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA position, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetObjectPosition(clientID, objectHandle, relativeToObjectHandle, position, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}

	public void simxSetObjectOrientation(int clientID, int objectHandle, int relativeToObjectHandle, FloatWA eulerAngles, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetObjectOrientation(clientID, objectHandle, relativeToObjectHandle, eulerAngles, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxSetBooleanParameter(int clientID, int paramIdentifier, boolean paramValue, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxSetBooleanParameter(clientID, paramIdentifier, paramValue, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Pausing holds commands on the client until pause is set back to false, when they are sent
	 * together, so the two calls must be paired.
	 */
	public void simxPauseCommunication(int clientID, boolean pause) throws VRepException{
		int errVal = _nativeLib.simxPauseCommunication(clientID, pause);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxGetCollisionHandle(int clientID, java.lang.String collisionObjectName, IntW handle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxGetCollisionHandle(clientID, collisionObjectName, handle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxReadCollision(int clientID, int collisionObjectHandle, BoolW collisionState, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxReadCollision(clientID, collisionObjectHandle, collisionState, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	public void simxRemoveObject(int clientID, int objectHandle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxRemoveObject(clientID, objectHandle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}

	public void simxLoadModel(int clientID, java.lang.String modelPathAndName, int options, IntW baseHandle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxLoadModel(clientID, modelPathAndName, options, baseHandle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
	
	/**
	 * Removes the whole model based at objectHandle, such as the baseHandle filled by
	 * simxLoadModel, whereas simxRemoveObject removes a single object.
	 */
	public void simxRemoveModel(int clientID, int objectHandle, int operationMode) throws VRepException{
		int errVal = _nativeLib.simxRemoveModel(clientID, objectHandle, operationMode);
		if (errVal != 0) throw new VRepException(errVal);
	}
}
