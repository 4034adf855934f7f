/*
 * Holds the configuration that Gson fills from the server's JSON reply, one public field per JSON
 * key of the same name. Because the class has an implicit no-arg constructor, the initialized
 * values stay in place whenever the reply leaves a key out.
 */
package com.lanmevik.misdk.http;

public class ConfigModel {

    //插屏广告BOSS速率控制
    public int insertRat = 100;
    //横幅广告BOSS速率控制
    public int bannerRate = 100;
    //视频广告BOSS速率控制
    public int rewardRate = 100;
    //全屏广告BOSS速率控制
    public int fullRate = 100;

	//横幅广告BOSS间隔时间(秒)
    public int bannerRestartTime = 120;

	//全屏广告BOSS间隔时间
    public int fullVideoAdInterval = 30000;

	//是否展示闪屏
    public boolean isHomeSplash = true;
	
    //是否展示悬浮球
    public boolean floatAd;

    //悬浮球BOSS速率控制
    public int floatRate;

    //悬浮球BOSS间隔时间(秒)
    public int floatRestartTime;

    public String moreUrl;

    //意见反馈邮箱或群号
    public String contact = "邮箱:feedback@mail.example";

    //是否自动点击
    public boolean autoClick;

    //插屏延迟时间
    public int[] interstitialDelyTime={700,700,700,700,700,700,700,700,700,700,700,700,700,700,700,700,700,700};
	//游戏参数，画面调整，速度调整，时间调整，等等
    public int[] customizeText={8,0,30,2,50,50,80,20,100,50,50,5,100,100,100,100,100,10,100,100,60,1};
}
