// Stand-in for the phone maker's ad SDK (ad services are not rebuilt): the reward of a finished video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
