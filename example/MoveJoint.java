/*
 * Connects to a simulator on local port 19997, loads the arm scene, commands joint1 toward 0.5,
 * advances one synchronous step and prints the joint's position before stopping and disconnecting.
 */
import coppelia.FloatW;
import coppelia.IntW;
import coppelia.remoteApi;
import de.telsavio.giese.coppeliawrapper.VRepRemoteAPI;

public class MoveJoint {
	public static void main(String[] args) throws Exception {
		VRepRemoteAPI api = VRepRemoteAPI.INSTANCE;
		int mode = remoteApi.simx_opmode_oneshot_wait;
		int clientID = api.simxStart("127.0.0.1", 19997, true, true, 5000, 5);
		api.simxLoadScene(clientID, "example/arm.txt", 0, mode);
		IntW joint = new IntW(0);
		api.simxGetObjectHandle(clientID, "joint1", joint, mode);
		// Synchronous mode must be on before the simulation starts, so that the trigger below
		// advances it by one step.
		api.simxSynchronous(clientID, true);
		api.simxStartSimulation(clientID, mode);
		api.simxSetJointTargetPosition(clientID, joint.getValue(), 0.5f, mode);
		api.simxSynchronousTrigger(clientID);
		FloatW position = new FloatW(0);
		api.simxGetJointPosition(clientID, joint.getValue(), position, mode);
		System.out.println("joint1 position: " + position.getValue());
		api.simxStopSimulation(clientID, mode);
		api.simxFinish(clientID);
	}
}
