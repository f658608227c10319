/*
 * Declares the operations a host offers to the ad layer: timed banner, interstitial, full-screen
 * and video display requests, banner hiding and placement, payment by price string, and app exit.
 */
package com.mirilia.interfaces;

public interface ICommonMethod {
    public void post_show_banner(int type, long time);
    public void post_show_inter(int type, long time);
    public void post_show_full_video(long time);
    public void post_show_video(int type, long time);
    public void post_hide_banner_invisible(int type, long time);
    public void post_set_banner_position(boolean banner_show_in_top_or_bottom, int banner_show_in_left_center_right);
    public void do_pay(String price);
    public void on_app_exit();
}
