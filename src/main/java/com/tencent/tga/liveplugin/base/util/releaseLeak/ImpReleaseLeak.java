/*
 * Declares releaseLeak, for an object that drops its own references when asked.
 */
package com.tencent.tga.liveplugin.base.util.releaseLeak;

public interface ImpReleaseLeak {
    void releaseLeak();
}
