// Stands in for Zego's live-room engine (com.zego.zegoliveroom.ZegoLiveRoom), which no registry
// serves: it exists once the SDK is initialised; ZGBaseHelper answers for the room.
package com.zego.zegoliveroom;

/**
 * The live-room engine that ZGBaseHelper makes when the SDK is initialised.
 */
public class ZegoLiveRoom {
}
