// Stands in for Zego's stream description (com.zego.zegoliveroom.entity.ZegoStreamInfo).
package com.zego.zegoliveroom.entity;

/**
 * A stream in the room.
 */
public class ZegoStreamInfo {
    /**
     * Only the id; Zego's also names the publishing user.
     */
    public String streamID;
}
