package com.obleto.maji.tools;

/**
 * 公用常量接口，需要这些常量的类直接实现本接口
 */
public interface Constants {
}
