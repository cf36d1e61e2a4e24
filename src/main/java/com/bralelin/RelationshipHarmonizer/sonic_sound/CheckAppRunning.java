/*
 * Callback contract with two no-argument notifications, one for failure and one for completion;
 * implementers decide what each does.
 */
package com.bralelin.RelationshipHarmonizer.sonic_sound;

public interface CheckAppRunning {

    void  onFailure();
    void  onComplete();
}
