/*
 * Callback for the end of a rotation, receiving its result text.
 */
package com.example.choujiang;

public interface RotateListener {
	 
    /**
     * 旋转结束回调函数
     * */
   abstract void showEndRotate(String text);
 
}
