/*
 * Exception for remote API failures, built either from a plain message or from a numeric return
 * code whose set bits are each turned into a fixed text fragment by resolveErrorcodeToMessage.
 */
package de.telsavio.giese.coppeliawrapper;

public class VRepException extends Exception {

    private static final long serialVersionUID = -4790708407340494384L;
    private static final String VREP_ERROR_MESSAGE = "Remote API function call returned with error: ";
    /**
     * Holds the raw code only for the code constructor; exceptions built from a message keep the
     * default 0.
     */
    private int _errCode;

    public VRepException(String message) {
        super(message);
    }

    public VRepException(int errCode) {
        super(VREP_ERROR_MESSAGE + resolveErrorcodeToMessage(errCode));
        _errCode = errCode;
    }

    private static String resolveErrorcodeToMessage(int errorCode) {
        // For example, code 9 has bits 0 and 3 set, giving "9 (Input buffer doesn't contain the
        // specified command. command caused an error on the server side. )".
        String flag1 = (errorCode & (1 << 0)) == 0 ? "" : "Input buffer doesn't contain the specified command. ";
        String flag2 = (errorCode & (1 << 1)) == 0 ? "" : "Command reply not received in time for simx_opmode_blocking operation mode. ";
        String flag3 = (errorCode & (1 << 2)) == 0 ? "" : "Command doesn't support the specified operation mode. ";
        String flag4 = (errorCode & (1 << 3)) == 0 ? "" : "command caused an error on the server side. ";
        String flag5 = (errorCode & (1 << 4)) == 0 ? "" : "previous similar command not yet fully processed (applies to simx_opmode_oneshot_split operation modes). ";
        String flag6 = (errorCode & (1 << 5)) == 0 ? "" : "command caused an error on the client side. ";
        String flag7 = (errorCode & (1 << 6)) == 0 ? "" : "simxStart was not yet called. ";

        String result = errorCode + " (" + flag1 + flag2 + flag3 + flag4 + flag5 + flag6 + flag7 + ")";
        if (!result.isEmpty()) return result;
        else return "Unknown error code returned: " + errorCode;
    }

    public int getRetVal() {
        return _errCode;
    }
}
