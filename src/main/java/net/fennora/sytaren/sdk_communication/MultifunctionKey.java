/*
 * Holds one key event: a function code from the ECP_BTN_KEY_* constants, an action code converted
 * from the ECP_BTN_TYPE_* values, and the creation time in milliseconds. setKeyType stores any int
 * unchecked. setAction accepts only click and long press and returns -1 for anything else.
 */
package net.fennora.sytaren.sdk_communication;

public class MultifunctionKey {
    /**
     * When these bytes are stored into the int action they sign-extend, so getAction returns -93
     * for a long press and -95 for a single click.
     */
    public static final byte KEY_ACTION_LONG_PRESS = (byte) 0xA3;
    public static final byte KEY_ACTION_SINGLE = (byte)0xA1;

    /**
     * Function code read back by getKeyFuntion.
     */
    private int keyType;
    /**
     * Wall-clock time of construction in milliseconds; it is set once and has no setter.
     */
    private long mTimeSpan;
    /**
     * Holds one of the two byte codes above, or 0 until setAction succeeds.
     */
    private int action;
    
    // 导航
    public static final int                      ECP_BTN_KEY_NAVIGATION = 0x1020;
    
    // 对讲
    public static final int                      ECP_BTN_KEY_TALKIE     = 0x1010;
    public static final int                      ECP_BTN_KEY_TALKIE_GROUP_MUTE = 0x1011;
    public static final int                      ECP_BTN_KEY_TALKIE_GROUP_CANCEL_MUTE = 0x1012;
    public static final int                      ECP_BTN_KEY_TALKIE_GROUP_SWITCH_MUTE = 0x1013;

    // 语音助手
	public static final int ECP_BTN_KEY_VOICE_ASSISTANT = 0x1030;

    // 音量
    public static final int ECP_BTN_KEY_VOLUME_UP = 0x1050;                // 音量+
    public static final int ECP_BTN_KEY_VOLUME_DOWN = 0x1051;              // 音量-

    // 媒体控制事件
    public static final int                      ECP_BTN_KEY_MEDIA_NEXT = 0x1041;
    public static final int                      ECP_BTN_KEY_MEDIA_PREVIOUS = 0x1042;
    public static final int                      ECP_BTN_KEY_MEDIA_PAUSE = 0x1043;
    public static final int                      ECP_BTN_KEY_MEDIA_STOP = 0x1044;
    public static final int                      ECP_BTN_KEY_MEDIA_REWIND = 0x1045;//快退
    public static final int                      ECP_BTN_KEY_MEDIA_FAST_FORWARD = 0x1046;//快进
    public static final int                      ECP_BTN_KEY_MEDIA_PLAY_PAUSE = 0x1047;
    public static final int                      ECP_BTN_KEY_MEDIA_PLAY = 0x1040;

    // 返回
    public static final int                      ECP_BTN_KEY_BACK       = 0x1080;
    public static final int                      ECP_BTN_KEY_MODE       = 0x1070;

    // 方向盘按钮
    public static final int                      ECP_BTN_KEY_TOPLEFT    = 0x1060;
    public static final int                      ECP_BTN_KEY_TOPRIGHT   = 0x1061;
    public static final int                      ECP_BTN_KEY_BOTTOMLEFT = 0x1062;
    public static final int                      ECP_BTN_KEY_BOTTOMRIGHT= 0x1063;

    /*
    * 点击，双击，长按的key
    */
    public static final int ECP_BTN_TYPE_CLICK = 0x02; //点击
    public static final int ECP_BTN_TYPE_DOUBLE_CLICK = 0x03; //双击
    public static final int ECP_BTN_TYPE_LONG_PRESS = 0x04; //长按

    public static final int ECP_BTN_CANCEL_LANDSCAPE = 0x1091;
    public static final int ECP_BTN_ENFORCE_LANDSCAPE = 0x1090;
    public static final int ECP_BTN_ENFORCE_OR_CANCEL_LANDSCAPE = 0x1092;

    /*
     * 平世界MENU事件
     */
    public static final int ECP_BTN_KEY_PARALLEL_WORLD_MENU = 0x1200;
	/*
	 * 平世界HOME事件
	 */
	public static final int ECP_BTN_KEY_PARALLEL_WORLD_HOME = 0x1201;
	/*
	 * 平世界BACK事件
	 */
	public static final int ECP_BTN_KEY_PARALLEL_WORLD_BACK = 0x1202;

    // 焦点转换
    public static final int                      ECP_BTN_KEY_FOCUS_FORWARD            = 0x1102;       // 下一个焦点
    public static final int                      ECP_BTN_KEY_FOCUS_BACKWARD           = 0x1101;       // 上一个焦点
    public static final int                      ECP_BTN_KEY_FOCUS_LEFT               = 0x1103;       // 焦点向左
    public static final int                      ECP_BTN_KEY_FOCUS_RIGHT              = 0x1104;       // 焦点向右
    public static final int                      ECP_BTN_KEY_FOCUS_UP                 = 0x1105;       // 焦点向上
    public static final int                      ECP_BTN_KEY_FOCUS_DOWN               = 0x1106;       // 焦点向下
    public static final int                      ECP_BTN_KEY_FOCUS_ENTER              = 0x1107;       // 焦点确认

    /**
     * Returns the value last given to setKeyType, or 0 if it was never set.
     */
    public int getKeyFuntion() {
        return keyType;
    }
    
    public int getAction() {
    	return action;
    }

    /**
     * No range check is made, and the result is always 0.
     */
    public int setKeyType(int key) {
        keyType = key;
        return 0;
    }

	/**
	 * Maps ECP_BTN_TYPE_CLICK (0x02) to KEY_ACTION_SINGLE and ECP_BTN_TYPE_LONG_PRESS (0x04) to
	 * KEY_ACTION_LONG_PRESS, then returns 0. Any other value, ECP_BTN_TYPE_DOUBLE_CLICK included,
	 * returns -1 and leaves the previous action as it was.
	 */
	public int setAction(int action) {
		switch(action) {
			case ECP_BTN_TYPE_CLICK:
				this.action = KEY_ACTION_SINGLE;
				break;
			case ECP_BTN_TYPE_LONG_PRESS:
				this.action = KEY_ACTION_LONG_PRESS;
				break;
			default:
				return -1;
		}
		return 0;
	}

    public MultifunctionKey() {
        super();
        // Timestamped when the object is built, not when the key fields are set.
        mTimeSpan = System.currentTimeMillis();
    }
    
    @Override
    public String toString() {
        // Prints the raw int action, e.g. "-95" for a single click.
        return (super.toString() + " " + keyType + " ,action:" + action);
    }
    
    public long getTimeSpan() {
        return mTimeSpan;
    }
}
