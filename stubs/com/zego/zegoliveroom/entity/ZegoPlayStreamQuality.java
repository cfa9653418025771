// Stands in for Zego's play quality report (com.zego.zegoliveroom.entity.ZegoPlayStreamQuality).
package com.zego.zegoliveroom.entity;

/**
 * The quality of a stream being played.
 */
public class ZegoPlayStreamQuality {
}
