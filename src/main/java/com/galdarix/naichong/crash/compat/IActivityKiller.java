package com.galdarix.naichong.crash.compat;

import android.os.Message;

/**
 * 活动管理接口
 */
public interface IActivityKiller {
    /**
     * finishPauseActivity
     */
    void finishPauseActivity(Message msg);


    /**
     * finishResumeActivity
     */
    void finishResumeActivity(Message msg);


    /**
     * finishStopActivity
     */
    void finishStopActivity(Message msg);


    /**
     * finishLaunchActivity
     */
    void finishLaunchActivity(Message msg);


}
