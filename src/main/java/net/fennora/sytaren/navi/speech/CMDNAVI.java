package net.fennora.sytaren.navi.speech;

/**
 * Speech commands for navigation. The number returned by getValue is the command's code.
 */
public enum  CMDNAVI {
    EXIT_NAVI(10), //退出导航
    OPEN_TTS(11), //开启语音播报
    CLOSE_TTS(12), //关闭语音播报
    OPEN_TRAFFIC(13), //开启实时交通
    CLOSE_TRAFFIC(14), //关闭实时交通
    AGAIN_PLAN(15),//重新规划路线
    MAP_ENLARGE(16),//放大地图
    MAP_REDUCE(17),//缩小地图
    SWITCH_NIGHT(18),//切换夜间模式
    SWITCH_DAY(19),//切换白天模式
    PREVIEW_TIME_DISTANCE(20),//选择预估时间和剩余路程
    VOLUME_ENLARGE(21),//音量增大
    VOLUME_REDUCE(22),//音量调小
    HEAD_UP(23),
    NORTH_UP(24),
    /**
     * NAV_3D_MODEL and INTE_RECOMM both use 36, so a lookup by value cannot tell them apart. The
     * enum's ordering does not follow the numbers either.
     */
    NAV_3D_MODEL(36),//车首朝上
    PREVIEW_ROUTE(25),//预览路线
    AGAIN_PLAN_AVOID_JAM(26),//重新规划路线-躲避拥堵
    AGAIN_PLAN_AVOID_HIGH_SPEED(27),//重新规划路线-不走高速
    AGAIN_PLAN_HIGH_SPEED(28),//重新规划路线-使用高速
    AGAIN_PLAN_AVOID_COST(29),//重新规划路线-避免收费
    NAVI_AUTO_MODE(30),//自动模式
    READ_NAVI_INFO(31),//读取导航信息
    CLOSE_NAVI(32),//结束导航
    QUERY_CURRENT_LOCATION(33),//查询当前位置
    COLLECT_CURRENT_POI(34),//收藏当前POI
    COLLECT_END_POI(35), //收藏终点
    INTE_RECOMM(36), //智能推荐
    TIME_PRIORITY(37), //时间优先
    AVOID_REVERSAL(38);// 避免调头

    int value;

    CMDNAVI(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
