/*
 * Holds a handshake request's version, a supported-function value and a nested record of model ID,
 * serial number and password. With no setters or constructor, the fields are filled only by
 * reflection in this code, and toString is their only reader.
 */
package net.fennora.sytaren.ble.bean;

public class HandShakeReqInfo {

    @Override
    public String toString() {
        // Wraps the nested record's text in braces and prints null inside them when the record is
        // absent.
        return "HandShakeReqInfo{" +
                "version=" + version +
                ", supportFunction=" + supportFunction +
                ", hudProgramInfo " +
                "{" +
                (hudProgramInfo != null ? hudProgramInfo.toString() : null)
                +
                '}' +
                '}';
    }

    private int version;
    private int supportFunction;
    private ProgramInfo hudProgramInfo;

    class ProgramInfo{
        /**         * 厂商标识modelID         */
        String modelid;
        /**         * 系列号SN         */
        String sn;
        String pwd;

        @Override
        public String toString() {
            return "modelid='" + modelid + '\'' +
                    ", sn='" + sn + '\'' +
                    ", pwd='" + pwd + '\'' ;
        }
    }


}
