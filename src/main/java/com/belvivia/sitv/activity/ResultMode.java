package com.belvivia.sitv.activity;

/**
 * 结果页面的界面布局
 */
enum ResultMode {
    chat, // 互动语列表
    targets, // 相关按钮列表
    /**
     * Listeners set chat or targets when a switch animation ends.
     */
    flipping // 切换过程中
}
