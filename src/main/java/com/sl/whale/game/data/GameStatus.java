/*
 * Collects the int codes for the game's states, from the initial state and song choice through
 * recording, upload, reward popups and passing, to exit. With source retention it can tag int
 * fields and parameters but leaves nothing at runtime. Codes group by phase: 90 to 100 for
 * choosing songs, 2xx for recording, 3xx for upload, 4xx for the red packet and 6xx for passing.
 */
package com.sl.whale.game.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GameStatus {

    // 初始状态
    public static final int init = -100;
    // 初始化录制
    public static final int recordingInit = 240;
    // 录制倒计时
    public static final int recordingCountDown = 200;
    // 录制中
    public static final int recording = 210;
    // 停止录制状态
    public static final int recordingStop = 220;
    // 语音导唱播放
    public static final int playingGuide = 230;
    // 上传中
    public static final int uploading = 300;
    // 上传成功
    public static final int uploadingSuccess = 310;
    // 上传失败
    public static final int uploadingFailed = 320;
    // 等级tips弹窗过程中
    public static final int levelUpgrade = 500;
    // 通关
    public static final int gamePass = 600;
    // 通过挑战
    public static final int songPass = 601;
    // 红包弹窗
    public static final int luckMoney = 400;
    // 领完红包了
    public static final int luckMoneyExit = 401;
    // 退出
    public static final int exit = 9999;
    // 选歌页
    public static final int chooseSong = 100;
    // 悬浮选歌
    public static final int miniChooseSong = 90;
}
