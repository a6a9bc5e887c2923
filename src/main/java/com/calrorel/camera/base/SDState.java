package com.calrorel.camera.base;

public interface SDState {

    //无卡
    int NO_CARD = -1;
    //错误
    int ERROR = 1;
    //正常
    int NORMAL = 0;
    //正在格式化
    int FORMATTING = 2;
    //存储卡已满
    int FULL = 3;
}
