package com.loulan.game.api;

public class Loulan {
    // 横幅显示策略 0: 原生banner优先, 失败时显示普通banner; 1: 只显示普通banner; 2: 只显示原生banner
    public static int need_show_banner_type = 0;
}
