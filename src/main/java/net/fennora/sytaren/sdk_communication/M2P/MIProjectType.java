/*
 * Maps the integer project type sent by the peer to one of these constants, each tagged with its
 * wire value. UNKNOWN (-1) serves only as an initial value elsewhere, because convert never
 * returns it.
 */
package net.fennora.sytaren.sdk_communication.M2P;

public enum MIProjectType {
    //未知类型
    UNKNOWN(-1),
    /**
     * 未对接 android auto的燃油车
     */
    MI_PROJECT_TYPE_MOTOR(0),
    /*未对接androidauto的电动车*/
    MI_PROJECT_TYPE_MOTOR_ELEC(1),
    /*对接androidauto的燃油车*/
    MI_PROJECT_TYPE_AUTO(2),
    /*对接androidauto的电动车*/
    MI_PROJECT_TYPE_AUTO_ELEC(3);

    private final int type;

    MIProjectType(int type) {
        this.type = type;
    }

    /**
     * Compares against the four known wire values 0 to 3. Anything else, including -1, throws
     * IllegalArgumentException, which callers must catch.
     */
    public static MIProjectType convert(int project_type) throws IllegalArgumentException {
        if (project_type == MI_PROJECT_TYPE_MOTOR.type)
            return MI_PROJECT_TYPE_MOTOR;
        else if (project_type == MI_PROJECT_TYPE_MOTOR_ELEC.type)
            return MI_PROJECT_TYPE_MOTOR_ELEC;
        else if (project_type == MI_PROJECT_TYPE_AUTO.type)
            return MI_PROJECT_TYPE_AUTO;
        else if (project_type == MI_PROJECT_TYPE_AUTO_ELEC.type)
            return MI_PROJECT_TYPE_AUTO_ELEC;
        else
            throw new IllegalArgumentException(" not valid project_type:" + project_type);
    }
}
